/*
 * Shows the community menu screen: initView looks up nine image tiles and the title and sends
 * every tile click to onClick, which either shows a placeholder toast or opens another screen.
 * Five tiles check CommonUtils.isLogin() first and open RegisterDialog when it is false. Two tiles
 * open the same Buy screen and differ only in the loadType extra. The back key is intercepted so
 * that a second press within two seconds sends the app to the home screen rather than finishing
 * this activity.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.activity.R;

public class CommunityActivity extends BaseActivity implements View.OnClickListener
{
	private static final String tag = CommunityActivity.class.getSimpleName();
	
	private ImageView ivZhongdiangong;
	
	private ImageView ivFangketongxing;
	
	private ImageView ivZhoubianshangjia;
	
	private ImageView ivKuaidichaxun;
	
	private ImageView ivTiaozaoshichang;
	
	private ImageView ivFangwuzushou;
	
	private ImageView ivTousujianyi;
	
	private ImageView ivLianxiwomen;
	
	private ImageView ivWoyaomai;
	
	private TextView tvTitle;
	
	/**
	 * Time in milliseconds of the last back press that showed the exit hint; it starts at 0, so
	 * the first press always shows the hint.
	 */
	private long preTime = 0;
	
	/**
	 * Shared by every branch of onClick; each branch assigns a new Intent before startActivity, so
	 * extras from an earlier click never carry over.
	 */
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void setUpViewAndData()
	{
		// The layout has to be set before initView, because every findViewById call there reads
		// from it.
		setContentView(R.layout.jz_activity_community);
		
		initView();
		
	}
	
	/**
	 * 初始化布局并设置点击监听
	 */
	private void initView()
	{
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("社区");
		
		ivZhongdiangong = (ImageView)this.findViewById(R.id.ivZhongDianGong);
		ivZhongdiangong.setOnClickListener(this);
		
		ivFangketongxing = (ImageView)this.findViewById(R.id.ivFangKeTongXing);
		ivFangketongxing.setOnClickListener(this);
		
		ivZhoubianshangjia = (ImageView)this.findViewById(R.id.ivZhouBianShangJia);
		ivZhoubianshangjia.setOnClickListener(this);
		
		ivKuaidichaxun = (ImageView)this.findViewById(R.id.ivKuaiDiChaXun);
		ivKuaidichaxun.setOnClickListener(this);
		
		ivTiaozaoshichang = (ImageView)this.findViewById(R.id.ivTiaoZaoShiChang);
		ivTiaozaoshichang.setOnClickListener(this);
		
		ivFangwuzushou = (ImageView)this.findViewById(R.id.ivFangWuZuShou);
		ivFangwuzushou.setOnClickListener(this);
		
		ivTousujianyi = (ImageView)this.findViewById(R.id.ivTouSuJianYi);
		ivTousujianyi.setOnClickListener(this);
		
		ivLianxiwomen = (ImageView)this.findViewById(R.id.ivLianXiWoMen);
		ivLianxiwomen.setOnClickListener(this);
		
		ivWoyaomai = (ImageView)this.findViewById(R.id.ivWoYaoMai);
		ivWoyaomai.setOnClickListener(this);
		
		
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ivZhongDianGong:
				// This tile opens nothing; it only shows a short toast.
				ToastUtil.toastShort(this.getApplicationContext(), "正在建设中...");
				break;
				
			case R.id.ivFangKeTongXing:
				// When the user is not logged in, this tile opens RegisterDialog instead of its
				// feature screen; the other login-gated tiles follow the same pattern.
				if (CommonUtils.isLogin())
				{
					intent = new Intent(this.getApplicationContext(), VisitorPassActivity.class);
				}
				else
				{
					intent = new Intent(this.getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
				
			case R.id.ivZhouBianShangJia:
				intent = new Intent(this.getApplicationContext(), Buy.class);
				// Buy is also opened by the ivWoYaoMai tile, and this extra is the only thing that
				// tells the two apart.
				intent.putExtra("loadType", "around_seller");
				startActivity(intent);
				break;
				
			case R.id.ivKuaiDiChaXun:
				if (CommonUtils.isLogin())
				{
					intent = new Intent(this.getApplicationContext(),
							DeliverQueryActivity.class);
				}
				else
				{
					intent = new Intent(this.getApplicationContext(),
							RegisterDialog.class);
				}
				startActivity(intent);
				break;
				
			case R.id.ivTiaoZaoShiChang:
				if(CommonUtils.isLogin()){
					intent = new Intent(this.getApplicationContext(), FleaMarketActivity.class);
				}else{
					intent = new Intent(this.getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
				
			case R.id.ivFangWuZuShou:
				
				  intent = new Intent(this.getApplicationContext(), HouseRentAndSellActivity.class);
				  startActivity(intent);
					break;
				
			case R.id.ivTouSuJianYi:
				if (CommonUtils.isLogin())
				{
					intent = new Intent(this.getApplicationContext(), Complaint.class);
				}
				else
				{
					intent = new Intent(this.getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
				
			case R.id.ivLianXiWoMen:
				
				  if (CommonUtils.isLogin())
				  { 
					 intent = new Intent(getApplicationContext(),ConvenientPhoneActivity.class); 
					 intent.putExtra("FormWhichAcivity", "ConvenientPhone"); 
				  }
				  else 
				  {
					 intent = new Intent(getApplicationContext(), RegisterDialog.class);
				  }
				  startActivity(intent); 
				 
				break;
				
			case R.id.ivWoYaoMai:
				intent = new Intent(this.getApplicationContext(), Buy.class);
				intent.putExtra("loadType", "goods_category");
				startActivity(intent);
				break;
				
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// Example: the first press at time t shows the hint and sets preTime to t; a second
			// press at t+1500 gives 1500, which is not over 2000, so the else branch runs; a press
			// at t+2500 only shows the hint again.
			if (System.currentTimeMillis() - preTime > 2000)
			{
				ToastUtil.toastShort(this.getApplicationContext(), "再点一次退出");
				preTime = System.currentTimeMillis();
			}
			else
			{
				// 回到桌面而不是结束页面
				Intent i= new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_HOME);
				// The home intent is started from an activity context but belongs to another task;
				// this activity stays alive underneath it.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
			// The back key is consumed in both branches, so the default finish never runs for it.
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
