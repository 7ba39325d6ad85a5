/*
 * Builds the account screen. On setup it finds the views, wires click listeners, registers a
 * receiver for "service_type_changed", and then decides which menu rows and up to three large
 * image buttons to show, based on two menu-code strings read from shared preferences. Each time
 * the screen resumes it starts two web-service calls on background threads. Their results are
 * written into StaticBean fields or packed into messages and posted to the handler, which redraws
 * the login header and the coupon and points counts on the thread that owns it. All clicks go
 * through one onClick switch; most targets open their screen when CommonUtils.isLogin() is true
 * and RegisterDialog otherwise.
 */
package com.mitevia.jzsq.framework.standard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.Apply_Complaint;
import com.mitevia.jzsq.activity.Arr_Prepay_Quiry;
import com.mitevia.jzsq.activity.AuthorManagerHistoryActivity;
import com.mitevia.jzsq.activity.BindClientCode;
import com.mitevia.jzsq.activity.Buy;
import com.mitevia.jzsq.activity.Head;
import com.mitevia.jzsq.activity.LoginActivity;
import com.mitevia.jzsq.activity.MyActivitySignupActivity;
import com.mitevia.jzsq.activity.MyPublishInfoActivity;
import com.mitevia.jzsq.activity.PaymentBillActivity;
import com.mitevia.jzsq.activity.Personal2;
import com.mitevia.jzsq.activity.PolyMoneyActivity;
import com.mitevia.jzsq.activity.RegisterActivity;
import com.mitevia.jzsq.activity.RegisterDialog;
import com.mitevia.jzsq.activity.SettingActivity;
import com.mitevia.jzsq.activity.VisitorPassHistoryActivity;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.activity.member.MemberListActivity;
import com.mitevia.jzsq.activity.park.MyCarManageActivity;
import com.mitevia.jzsq.activity.park.MyMonthCardActivity;
import com.mitevia.jzsq.activity.park.ParkFeeRecordActivity;
import com.mitevia.jzsq.bean.RecordUrl;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.BarUtils;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that acts as its own click listener, so every view registered with "this" ends up in
 * onClick and is told apart there by view id.
 */
public class MineActivityStandard extends BaseActivity implements View.OnClickListener {

	/**
	 * Shared by every click branch; each branch assigns a fresh Intent before starting it, so no
	 * extras carry over from an earlier click.
	 */
	private Intent intent;
	private ImageView iv1_am;
	private TextView tv;
	private RelativeLayout servicelayout,bindlayout,layout3_Member,shoppinglayout,personallayout,secondlayout,setuplayout,paymentlayout;
	private RelativeLayout visitorlayout,exerciselayout,couponlayout,moneylayout,laytssqd;
	private TextView tvuserphone, tvusername, tvregisit, numCoupon,tvlogin, tv_GoldBi, tv_zhrz,tv_NJRenZhen,layout5_HC_TV,layout5_YY_TV;
	private RelativeLayout layout5_HC,layout5_YY;
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them, reloading
	 * the avatar for 11 and redrawing the header for 10.
	 */
	private static final int RequestCode_Personnal_Info = 10;
	private static final int RequestCode_Head_Info = 11;
	private View Topview,rl_am,view;
	private View topline;
	private View layout_door,layPayParkFeeRecord, layMyMonthCard, layMyCarManage, layPayFeeRecord;
	private ImageButton top_img_back, top_img_menu;
	private LinearLayout layout_bigIv;
	private ImageView iv_big1, iv_big2,iv_big3;
	private View view_big2, view_big3;
	private View layDivideOne,layDivideTwo,layDivideThree,layDivideFour;
	private RelativeLayout layout_GoodsOrder;
	private String nameSpace;
	private String methodName;
	private View layTopMenu;
	/**
	 * Created and registered in setUpViewAndData and unregistered in onDestroy; the two calls must
	 * stay paired.
	 */
	private MyReceiver mReceiver;

	/**
	 * Handler built with the no-argument constructor, so it is bound to the looper of the thread
	 * that creates the activity; the worker threads in getValue and getValue1 post here so that
	 * view changes run on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Code 0 redraws the header from StaticBean.LOGINBOO and code 2 carries the counts;
			// any other code, including the 1 sent by getValue on failure, falls to default and is
			// dropped.
			switch (msg.what) {
			case 0:
				changeLoginState(StaticBean.LOGINBOO);
				break;
			case 2:
				// The array is built in getValue1 as {CouponCount, CustomerIntegral}, so index 0
				// feeds the coupon label and index 1 feeds the points text.
				int[] data = (int[]) msg.obj;
				numCoupon.setText("" + data[0] );
				tv_GoldBi.setText(getString(R.string.ji_fen,  data[1] + ""));
				// The points label is only ever made visible here, when code "25" occurs in either
				// menu string; e.g. centerMenu "14" and centerBigMenu "25,13" still shows it.
				if(!TextUtils.isEmpty(centerMenu) && centerMenu.contains("25")){
					tv_GoldBi.setVisibility(View.VISIBLE);
				}else if(!TextUtils.isEmpty(centerBigMenu) && centerBigMenu.contains("25")){
					tv_GoldBi.setVisibility(View.VISIBLE);
				}

				// This package-name check runs after the menu checks, so for that package the
				// points label ends up hidden whatever the menu codes say.
				if(CommonUtils.pageNameBl(getApplicationContext(),"com.lanvezo.NJactivity")){
					tv_GoldBi.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Drawable ids in the order their codes appear in centerBigMenu, rebuilt on each
	 * initCenterMenu call; only the first three are displayed, and each id is also stored as its
	 * image view's tag so a click can be dispatched by startActivityByIm.
	 */
	private List<Integer> BigimgsShow = new ArrayList<Integer>();//主页大按钮图片List，最多显示三个，随layout_ma按钮，隐藏与显示
    /**
     * Filled only for the package checked in initCenterMenu, from a JSON string kept in shared
     * preferences; its URLs become row tags and "Url" extras for the two record screens.
     */
    private List<RecordUrl> RecordUrls = new ArrayList<>();//会场预约、招商预约记录的地址
    /**
     * Raw menu-code strings loaded in initCenterMenu and read again by the handler and
     * changeLoginState. Membership is tested with String.contains, so a code counts wherever it
     * occurs as a substring of the stored text.
     */
    String centerMenu,centerBigMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order here matters: the layout must be inflated before initView can find views, initView
     * must assign the fields before initDate attaches listeners to them, and initCenterMenu runs
     * last because it reads and toggles those same views.
     */
    @Override
    protected void setUpViewAndData() {
		setContentView(R.layout.activity_mine);
		initView();
		initDate();
		// Each "service_type_changed" broadcast re-runs initCenterMenu, so the menu can change
		// while the screen stays open.
		mReceiver = new MyReceiver();
		// 注册广播
		IntentFilter filter = new IntentFilter("service_type_changed");
		registerReceiver(mReceiver, filter);
		initCenterMenu();
	}

    /**
     * Recomputes the whole menu: it reloads both code strings, optionally parses the record URLs
     * and shows the avatar, sets up the two top buttons, toggles each row and divider by code, and
     * rebuilds the large-button strip. It is called again on every broadcast, so each part resets
     * or overwrites what the previous call left.
     */
    private void initCenterMenu() {

		centerMenu=SharedUtil.getSharedCenterMenu(getApplicationContext(), null);
        centerBigMenu=SharedUtil.getSharedCenterMenuFirstDisplay(getApplicationContext(), null);
        if(CommonUtils.pageNameBl(getApplicationContext(),"com.lanvezo.NJactivity"))
        {
            try {
                //会场预约、招商预约记录的地址
                RecordUrls.clear();
                String RecordUrlString=SharedUtil.getSharedRecordUrls(getApplicationContext(), null);
                if(!TextUtils.isEmpty(RecordUrlString))
                {
                    // Expects a JSON array of objects with Code, Url and Name; optString gives ""
                    // for a missing key. A parse error stops the loop, and the entries added
                    // before it stay in the list.
                    JSONArray jArray = new JSONArray(RecordUrlString);
                    for (int i = 0; i < jArray.length(); i++)
                    {
                        JSONObject item = jArray.getJSONObject(i);
                        RecordUrl RecordUrlBe = new RecordUrl();
                        RecordUrlBe.setCode(item.optString("Code"));
                        RecordUrlBe.setUrl(item.optString("Url"));
                        RecordUrlBe.setName(item.optString("Name"));
                        RecordUrls.add(RecordUrlBe);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 我的界面头像显示
            try {
                // The avatar falls back to the local drawable both when no portrait URL is known
                // and when the image loader throws.
                if (!TextUtils.isEmpty(StaticBean.HeadPortrait)) {
                    ImageLoader.getInstance().displayImage(StaticBean.HeadPortrait, iv1_am, CommonUtils.getImageOptionRound(0));
                } else {
                    iv1_am.setImageResource(R.drawable.personal);
                }
            } catch (Exception e) {
                iv1_am.setImageResource(R.drawable.personal);
                e.printStackTrace();
            }
            // Only this branch attaches the avatar's listener (initView does not), so the iv1_am
            // case in onClick is reached only for this package.
            iv1_am.setOnClickListener(this);
        }
        // The top-right button is restyled as an edit button; its click opens Personal2 through
        // the shared case with layout2_ma in onClick.
        top_img_menu.setImageResource(R.drawable.top_edti);
        top_img_menu.setVisibility(View.VISIBLE);
        top_img_menu.setBackgroundResource(R.drawable.btn_back_bg);
        top_img_menu.setOnClickListener(this);

        // The top-left button is restyled as a settings button; its click opens SettingActivity
        // through the shared case with layout8_ma.
        top_img_back.setImageResource(R.drawable.top_set);
        top_img_back.setVisibility(View.VISIBLE);

        // Copies the button's current layout params into RelativeLayout params and sets a left
        // margin of 10 and a top margin of 5; setMargins takes pixels, so the gap scales with
        // screen density.
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(top_img_back.getLayoutParams());
        lp.setMargins(10, 5, 0,0);
        top_img_back.setLayoutParams(lp);
        top_img_back.setBackgroundResource(R.drawable.btn_back_bg);
        top_img_back.setOnClickListener(this);

        if(centerMenu.contains("11"))
		{
			personallayout.setVisibility(View.GONE);
		}else{
			personallayout.setVisibility(View.GONE);
		}
		// From here on, each row is visible only when its code occurs in centerMenu and gone
		// otherwise, so every call fully resets that row.
		if(centerMenu.contains("12"))
		{
			bindlayout.setVisibility(View.VISIBLE);
		}else{
			bindlayout.setVisibility(View.GONE);
		}
		if(centerMenu.contains("42"))
		{
			layout3_Member.setVisibility(View.VISIBLE);
		}else{
			layout3_Member.setVisibility(View.GONE);
		}
		if(centerMenu.contains("13"))
		{
			exerciselayout.setVisibility(View.VISIBLE);
		}else{
			exerciselayout.setVisibility(View.GONE);
		}
		if(centerMenu.contains("26"))
		{
			visitorlayout.setVisibility(View.VISIBLE);
		}else{
			visitorlayout.setVisibility(View.GONE);
		}
        if(CommonUtils.pageNameBl(getApplicationContext(),"com.lanvezo.NJactivity"))
        {
            // The two record rows change only when at least one record URL was parsed; with an
            // empty list they keep whatever visibility they already had.
            if(RecordUrls!=null&&RecordUrls.size()!=0)
            {
                layout5_HC.setVisibility(View.GONE);
                layout5_YY.setVisibility(View.GONE);
                // Both rows are hidden first, and each is shown again only if its code is in
                // centerMenu; the row title is set in code.
                if(centerMenu.contains("101"))//代表会场预约
                {
                    layout5_HC.setVisibility(View.VISIBLE);
                    layout5_HC_TV.setText("会场预约记录");
                }
                if(centerMenu.contains("102"))//招商预约
                {
                    layout5_YY.setVisibility(View.VISIBLE);
                    layout5_YY_TV.setText("招商预约记录");
                }
                // Tags each row with the URL of a record whose Code contains the row's code; when
                // several records match, the last one wins, and a Code containing both is assigned
                // to the "101" row because that test comes first.
                for(int i=0;i<RecordUrls.size();i++)
                {
                    if(RecordUrls.get(i).getCode().contains("101"))
                    {
                        layout5_HC.setTag(RecordUrls.get(i).getUrl());
                    }else if(RecordUrls.get(i).getCode().contains("102"))
                    {
                        layout5_YY.setTag(RecordUrls.get(i).getUrl());
                    }
                }
            }
        }
        if(centerMenu.contains("32"))
		{
			secondlayout.setVisibility(View.VISIBLE);
		}else{
			secondlayout.setVisibility(View.GONE);
		}
		if(centerMenu.contains("14"))
		{
			servicelayout.setVisibility(View.VISIBLE);
		}else{
			servicelayout.setVisibility(View.GONE);
		}
		if(centerMenu.contains("43"))
		{
			layout_GoodsOrder.setVisibility(View.VISIBLE);
		}else{
			layout_GoodsOrder.setVisibility(View.GONE);
		}
		// This row is only ever hidden here; when "25" is present its visibility is left as the
		// layout or an earlier call set it.
		if(!centerMenu.contains("25"))
		{
			couponlayout.setVisibility(View.GONE);
		}
		if(centerMenu.contains("15"))
		{
			paymentlayout.setVisibility(View.VISIBLE);
		}else{
			paymentlayout.setVisibility(View.GONE);
		}
		if(centerMenu.contains("45"))
		{
			laytssqd.setVisibility(View.VISIBLE);
		}else{
			laytssqd.setVisibility(View.GONE);
		}
		if(centerMenu.contains("03"))
		{
			layPayFeeRecord.setVisibility(View.VISIBLE);
		}else{
			layPayFeeRecord.setVisibility(View.GONE);
		}
		if(centerMenu.contains("16"))
		{
			layMyMonthCard.setVisibility(View.VISIBLE);
		}else{
			layMyMonthCard.setVisibility(View.GONE);
		}
		if(centerMenu.contains("17"))
		{
			layMyCarManage.setVisibility(View.VISIBLE);
		}else{
			layMyCarManage.setVisibility(View.GONE);
		}
		if(centerMenu.contains("18"))
		{
			layPayParkFeeRecord.setVisibility(View.VISIBLE);
		}else{
			layPayParkFeeRecord.setVisibility(View.GONE);
		}
		if(centerMenu.contains("29"))
		{
			layout_door.setVisibility(View.VISIBLE);
		}else{
			layout_door.setVisibility(View.GONE);
		}
		if(centerMenu.contains("19"))
		{
			setuplayout.setVisibility(View.GONE);
		}else{
			setuplayout.setVisibility(View.GONE);
		}
		// Each divider shows when any code of its group is present; for example centerMenu "14,17"
		// shows layDivideTwo and layDivideThree and hides layDivideOne and layDivideFour.
		if(centerMenu.contains("11")||centerMenu.contains("12")||centerMenu.contains("13")||centerMenu.contains("42")||centerMenu.contains("26"))
		{
			layDivideOne.setVisibility(View.VISIBLE);
		}else{
			layDivideOne.setVisibility(View.GONE);
		}
		if(centerMenu.contains("14")||centerMenu.contains("15")||centerMenu.contains("03")||centerMenu.contains("25")
				||centerMenu.contains("43")||centerMenu.contains("45"))
		{
			layDivideTwo.setVisibility(View.VISIBLE);
		}else{
			layDivideTwo.setVisibility(View.GONE);
		}
		if(centerMenu.contains("16")||centerMenu.contains("17")||centerMenu.contains("18"))
		{
			layDivideThree.setVisibility(View.VISIBLE);
		}else{
			layDivideThree.setVisibility(View.GONE);
		}
		if(centerMenu.contains("19")||centerMenu.contains("29"))
		{
			layDivideFour.setVisibility(View.VISIBLE);
		}else{
			layDivideFour.setVisibility(View.GONE);
		}


        // The big-button list is parsed by removing spaces and splitting on commas, and each entry
        // is mapped to the first matching drawable in if-else order; entries that match nothing
        // are skipped. Example: "13, 26,99" becomes ["13","26","99"], then [cube_wdhdbm,
        // cube_fktx], so two buttons are shown.
        if(!TextUtils.isEmpty(centerBigMenu)){
            List<String> Biglist = Arrays.asList(centerBigMenu.replace(" ", "").split(","));
            List<Integer> imgsShow = new ArrayList<Integer>();
            if (Biglist.size()>0) {
                BigimgsShow.clear();
                for (int i = 0; i < Biglist.size(); i++) {
                    if (Biglist.get(i).contains("12")) {//绑定客户号
                        BigimgsShow.add(BigimgsShow.size(), R.drawable.cube_bdkhh);
                    }else if (Biglist.get(i).contains("42")) {//企业员工管理
                        BigimgsShow.add(BigimgsShow.size(),  R.drawable.cube_qycy);
                    }else if (Biglist.get(i).contains("13")) {//活动报名
                        BigimgsShow.add(BigimgsShow.size(),  R.drawable.cube_wdhdbm);
                    } else if (Biglist.get(i).contains("26")) {//访客通行
                        BigimgsShow.add(BigimgsShow.size(),  R.drawable.cube_fktx);
                    }else if (Biglist.get(i).contains("14")) {//服务申请单
                        BigimgsShow.add(BigimgsShow.size(),  R.drawable.cube_fwsqd);
                    }  else if (Biglist.get(i).contains("43")) {//商品订单页面
                        BigimgsShow.add(BigimgsShow.size(),  R.drawable.cube_spdd);
                    }else if (Biglist.get(i).contains("15")) {//缴费订单
                        BigimgsShow.add(BigimgsShow.size(),  R.drawable.cube_jfdd);
                    }else if (Biglist.get(i).contains("03")) {//物业缴费记录
                        BigimgsShow.add(BigimgsShow.size(),  R.drawable.cube_wyjfjl);
                    }else if (Biglist.get(i).contains("16")) {//我的月卡
                        BigimgsShow.add(BigimgsShow.size(),  R.drawable.cube_wdyk);
                    }else if (Biglist.get(i).contains("17")) {//我的车辆
                        BigimgsShow.add(BigimgsShow.size(),  R.drawable.cube_wdcl);
                    }else if (Biglist.get(i).contains("18")) {//停车缴费记录
                        BigimgsShow.add(BigimgsShow.size(),  R.drawable.cube_tcjfjl);
                    } else if (Biglist.get(i).contains("29")) {//访客邀请
                        BigimgsShow.add(BigimgsShow.size(),  R.drawable.cube_fkyq);
                    }else if (Biglist.get(i).contains("45")) {//投诉申请单
                        BigimgsShow.add(BigimgsShow.size(),  R.drawable.cube_tssqd);
                    }else if (Biglist.get(i).contains("101")) {//会场预约记录
                        BigimgsShow.add(BigimgsShow.size(),  R.drawable.cube_hcyyjl);
                    }else if (Biglist.get(i).contains("102")) {//招商预约记录
                        BigimgsShow.add(BigimgsShow.size(),  R.drawable.cube_zsyyjl);
                    }

                }
            }
            // All three slots are reset to a plain background, tag 0 and GONE before they are
            // filled, so images from an earlier call never linger; tag 0 falls to the default
            // branch of startActivityByIm and does nothing.
            layout_bigIv.setVisibility(View.GONE);
            iv_big1.setImageResource(R.drawable.btn_back_bg);
            iv_big1.setTag(0);
 			iv_big1.setVisibility(View.GONE);
			iv_big2.setImageResource(R.drawable.btn_back_bg);
 			iv_big2.setTag(0);
 			iv_big2.setVisibility(View.GONE);
			view_big2.setVisibility(View.GONE);
			iv_big3.setImageResource(R.drawable.btn_back_bg);
 			iv_big3.setTag(0);
 			iv_big3.setVisibility(View.GONE);
			view_big3.setVisibility(View.GONE);
			// Fills min(size, 3) slots, and each separator shows together with the second or third
			// image; entries after the third are ignored.
			if(BigimgsShow.size()==1)
            {
            	layout_bigIv.setVisibility(View.VISIBLE);
                iv_big1.setImageResource(BigimgsShow.get(0));
                // The tag holds the drawable id as an Integer; onClick turns it back into an int
                // through toString to pick the destination.
                iv_big1.setTag(BigimgsShow.get(0));
				iv_big1.setVisibility(View.VISIBLE);
			}else if(BigimgsShow.size()==2)
			{
				layout_bigIv.setVisibility(View.VISIBLE);
				iv_big1.setImageResource(BigimgsShow.get(0));
				iv_big1.setTag(BigimgsShow.get(0));
				iv_big1.setVisibility(View.VISIBLE);

				iv_big2.setImageResource(BigimgsShow.get(1));
				iv_big2.setTag(BigimgsShow.get(1));
				iv_big2.setVisibility(View.VISIBLE);
				view_big2.setVisibility(View.VISIBLE);
			}else if(BigimgsShow.size()>=3) {
				layout_bigIv.setVisibility(View.VISIBLE);
				iv_big1.setImageResource(BigimgsShow.get(0));
				iv_big1.setTag(BigimgsShow.get(0));
				iv_big1.setVisibility(View.VISIBLE);

				iv_big2.setImageResource(BigimgsShow.get(1));
				iv_big2.setTag(BigimgsShow.get(1));
				iv_big2.setVisibility(View.VISIBLE);
				view_big2.setVisibility(View.VISIBLE);

				iv_big3.setImageResource(BigimgsShow.get(2));
				iv_big3.setTag(BigimgsShow.get(2));
				iv_big3.setVisibility(View.VISIBLE);
				view_big3.setVisibility(View.VISIBLE);
			}

        }else{
            layout_bigIv.setVisibility(View.GONE);
        }
        // For this package the certification label follows the login state and the points label is
        // always hidden, which overrides the earlier settings in this method.
        if(CommonUtils.pageNameBl(getApplicationContext(),"com.lanvezo.NJactivity")){
            if(StaticBean.LOGINBOO)
            {
                tv_NJRenZhen.setVisibility(View.VISIBLE);
            }else{
                tv_NJRenZhen.setVisibility(View.GONE);
            }
            tv_GoldBi.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps a drawable id read from a big button's tag to the same destination as the matching row
	 * click in onClick. Every case opens RegisterDialog when CommonUtils.isLogin() is false, and
	 * an unknown id such as the reset tag 0 starts nothing.
	 */
	private void startActivityByIm(int ImId) {
		switch (ImId)
		{
			case R.drawable.cube_bdkhh://绑定客户号
				if (CommonUtils.isLogin()) {
					intent = new Intent();
					intent.setClass(this, BindClientCode.class);
					// FLAG_ACTIVITY_CLEAR_TOP: if BindClientCode already exists in the task, the
					// activities above it are finished and that instance is brought forward
					// instead of a new one being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.drawable.cube_qycy://企业员工管理
				if(CommonUtils.isLogin()){
					intent=new Intent(this, MemberListActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.drawable.cube_wdhdbm://活动报名
				if (CommonUtils.isLogin()) {
					intent = new Intent(this, MyActivitySignupActivity.class);
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.drawable.cube_fktx://访客通行
				if(CommonUtils.isLogin()){
					intent = new Intent(this, VisitorPassHistoryActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.drawable.cube_fwsqd://服务申请单
				if (CommonUtils.isLogin()) {
					intent = new Intent();
					intent.setClass(this, Apply_Complaint.class);
					intent.putExtra("type", "服务申请单");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.drawable.cube_spdd://商品订单
				if (CommonUtils.isLogin()) {
					intent = new Intent(this, Buy.class);
					intent.putExtra("loadType", "goods_order");
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.drawable.cube_jfdd://缴费订单
				if(CommonUtils.isLogin()){
					intent=new Intent(this, PaymentBillActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.drawable.cube_wyjfjl://物业缴费记录
				if(CommonUtils.isLogin()){
					intent=new Intent(getApplicationContext(), Arr_Prepay_Quiry.class);
					intent.putExtra("name", "物业缴费记录");
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.drawable.cube_wdyk://我的月卡
				if(CommonUtils.isLogin()){
					intent=new Intent(this, MyMonthCardActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.drawable.cube_tcjfjl://停车缴费记录
				if(CommonUtils.isLogin()){
					intent=new Intent(this, ParkFeeRecordActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.drawable.cube_fkyq://访客邀请
				if(CommonUtils.isLogin()){
					intent = new Intent(this, AuthorManagerHistoryActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.drawable.cube_wdcl://我的车辆
				if(CommonUtils.isLogin()){
					intent = new Intent(this, MyCarManageActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.drawable.cube_tssqd://投诉申请单
				if (CommonUtils.isLogin()) {
					intent = new Intent(this, Apply_Complaint.class);
					intent.putExtra("type", "投诉/建议历史查询");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.drawable.cube_hcyyjl://会场预约记录
				if (CommonUtils.isLogin()) {
					intent = new Intent(getApplicationContext(), Buy.class);
					intent.putExtra("loadType", "");
					intent.putExtra("Tital", "会场预约记录");
					// Puts the URL of the last record whose Code contains "101"; if no record
					// matches, no "Url" extra is added at all.
					for(int i=0;i<RecordUrls.size();i++)
					{
						if(RecordUrls.get(i).getCode().contains("101"))
						{
							intent.putExtra("Url", RecordUrls.get(i).getUrl());
						}
					}
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.drawable.cube_zsyyjl://招商预约记录
				if (CommonUtils.isLogin()) {
					intent=new Intent(getApplicationContext(), Buy.class);
					intent.putExtra("loadType", "");
					intent.putExtra("Tital", "招商预约记录");
					for(int i=0;i<RecordUrls.size();i++)
					{
						if(RecordUrls.get(i).getCode().contains("102"))
						{
							intent.putExtra("Url", RecordUrls.get(i).getUrl());
						}
					}
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	/**
	 * Single dispatcher for every view given this listener in initView, initDate and
	 * initCenterMenu; a view that never got the listener never reaches here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The chosen intent is started only when a portrait URL is known; otherwise a toast is
		// shown instead, even when the user is logged out and the intent would have opened
		// RegisterDialog.
		case R.id.iv1_am:
			// 头像
			if (CommonUtils.isLogin()) {
				intent = new Intent(this, Head.class);
				intent.putExtra("HeadUrl", StaticBean.HeadPortrait);
			} else {
				intent = new Intent(getApplicationContext(), RegisterDialog.class);
			}
			if (!TextUtils.isEmpty(StaticBean.HeadPortrait)) {
				// A RESULT_OK return from this screen triggers Changeinit, which fetches the
				// portrait again.
				startActivityForResult(intent, RequestCode_Head_Info);
			} else {
				ToastUtil.toastShort(getApplicationContext(), "头像连接异常");
			}
			break;
		case R.id.tv_login_am:
			// Sets static login flags on LoginActivity and StaticBean before starting the login
			// screen with CLEAR_TOP, so they are already in place when that screen reads them.
			intent= new Intent();
			LoginActivity.login = 1;
			LoginActivity.logins++;
			StaticBean.LOGINUP = true;
			StaticBean.FINISH = true;
			intent.setClass(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.tv_regisit_am:
			intent=new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
			case R.id.tv_GoldBi:
			case R.id.layout4_ma:
				if (CommonUtils.isLogin()) {
					intent = new Intent(this, PolyMoneyActivity.class);
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.tv_NJRenZhen:
                if (CommonUtils.isLogin()) {
					intent = new Intent(getApplicationContext(), Buy.class);
					intent.putExtra("loadType", "");
					intent.putExtra("Tital", "园区企业用户认证");
					// The URL is a relative path with the current user id appended, e.g. id 57
					// gives "app/Account/RegisterCertification?id=57"; Buy receives it as the
					// "Url" extra.
					intent.putExtra("Url", "app/Account/RegisterCertification?id=" + StaticBean.USERID);
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
                break;
			case R.id.layout1_ma://商品订单

				if (CommonUtils.isLogin()) {
					intent = new Intent(this, Buy.class);
					intent.putExtra("loadType", "goods_order");
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.iv_big1:
			case R.id.iv_big2:
			case R.id.iv_big3:
				// A null tag is ignored. Integer.valueOf expects the numeric drawable id that
				// initCenterMenu stored, and tag 0 reaches the default branch of
				// startActivityByIm.
				Object tag = v.getTag();
				if (tag!=null ) {
					int imId=Integer.valueOf(tag.toString());
					startActivityByIm(imId);
				}
				break;
			case R.id.layout2_ma:
			case R.id.top_img_menu:
				// 个人信息
				if (CommonUtils.isLogin()) {
					intent = new Intent();
					intent.setClass(this, Personal2.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Only the logged-in path uses startActivityForResult; a RESULT_OK return
					// redraws the header through onActivityResult.
					startActivityForResult(intent, RequestCode_Personnal_Info);
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
					startActivity(intent);
				}
				break;
			case R.id.layout3_ma:
				// 绑定用户
				if (CommonUtils.isLogin()) {
					intent = new Intent();
					intent.setClass(this, BindClientCode.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layout3_Member://企业成员
				if (CommonUtils.isLogin()) {
					intent = new Intent(this, MemberListActivity.class);
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layout6_ma:
				// 我的活动
				if (CommonUtils.isLogin()) {
					intent = new Intent(this, MyActivitySignupActivity.class);
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layout5_ma:
				//访客历史
				if(CommonUtils.isLogin()){
					intent=new Intent(this, VisitorPassHistoryActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layout5_HC://会场预约记录：type：101
				if (CommonUtils.isLogin()) {
					intent = new Intent(getApplicationContext(), Buy.class);
					intent.putExtra("loadType", "");
					intent.putExtra("Tital", layout5_HC_TV.getText());
					// The URL comes from the row tag set in initCenterMenu; when no record
					// matched, Buy receives a null "Url" extra.
					intent.putExtra("Url", layout5_HC.getTag() == null ? null : layout5_HC.getTag().toString());
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layout5_YY://招商预约记录：type：102
				if (CommonUtils.isLogin()) {
					intent=new Intent(getApplicationContext(), Buy.class);
					intent.putExtra("loadType", "");
					intent.putExtra("Tital", layout5_YY_TV.getText());
					intent.putExtra("Url", layout5_YY.getTag() == null ? null : layout5_YY.getTag().toString());
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layout_ma://服务申请单
				if (CommonUtils.isLogin()) {
					intent = new Intent();
					intent.setClass(this, Apply_Complaint.class);
					intent.putExtra("type", "服务申请单");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layout_GoodsOrder://商品订单
				if (CommonUtils.isLogin()) {
					intent = new Intent(this, Buy.class);
					intent.putExtra("loadType", "goods_order");
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layout9_ma://缴费订单
				if(CommonUtils.isLogin()){
					intent=new Intent(this, PaymentBillActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layPayFeeRecord://物业缴费记录
				if(CommonUtils.isLogin()){
					intent=new Intent(getApplicationContext(), Arr_Prepay_Quiry.class);
					intent.putExtra("name", "物业缴费记录");
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.laytssqd://投诉申请单
				if (CommonUtils.isLogin()) {
					intent = new Intent(getApplicationContext(), Apply_Complaint.class);
					intent.putExtra("type", "投诉/建议历史查询");
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layout10_ma:
				//会员记录
				if(CommonUtils.isLogin()){
					intent=new Intent(this, PolyMoneyActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layMyMonthCard:
				//我的月卡
				if(CommonUtils.isLogin()){
					intent=new Intent(this, MyMonthCardActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layMyCarManage:
				//我的车辆
				if(CommonUtils.isLogin()){
					intent = new Intent(this, MyCarManageActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layPayParkFeeRecord:
				//停车缴费记录
				if(CommonUtils.isLogin()){
					intent=new Intent(this, ParkFeeRecordActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layout_door:
				//访客邀请
				if(CommonUtils.isLogin()){
                    intent = new Intent(this, AuthorManagerHistoryActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layout7_ma:
				// 我的发布
				if (CommonUtils.isLogin()) {
					intent = new Intent(this, MyPublishInfoActivity.class);
				} else {
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;
			case R.id.layout8_ma:
			case R.id.top_img_back:
				// 设置中心
				if (CommonUtils.isLogin()) {
					intent = new Intent(this, SettingActivity.class);
				}else{
					intent = new Intent(getApplicationContext(), RegisterDialog.class);
				}
				startActivity(intent);
				break;

			default:
				break;
		}
	}

	/**
	 * Finds the views and applies the colours. It must run after setContentView, and only some
	 * views get their listener here; initDate and initCenterMenu attach the rest.
	 */
	private void initView() {
		Topview = findViewById(R.id.Topview);
		LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)Topview.getLayoutParams();
		// The spacer's height is set to the status-bar height from BarUtils so the content starts
		// below the bar; the cast requires the spacer's parent to be a LinearLayout.
		params.height= BarUtils.getStatusBarHeight(this);
		Topview.setLayoutParams(params);
		Topview.setBackgroundResource(R.color.orange);
		topline=findViewById(R.id.topline);
		topline.setVisibility(View.GONE);
		// 头像
		rl_am = findViewById(R.id.rl_am);
		layTopMenu= findViewById(R.id.layTopMenu);
		layTopMenu.setBackgroundResource(R.color.orange);
		// A second package-name check swaps the orange background of the three top views for
		// polyblue.
		if(CommonUtils.pageNameBl(getApplicationContext(),"com.mitevia.polypass")){
			Topview.setBackgroundResource(R.color.polyblue);
			rl_am.setBackgroundResource(R.color.polyblue);
			layTopMenu.setBackgroundResource(R.color.polyblue);
		}
		iv1_am = (ImageView) findViewById(R.id.iv1_am);

		top_img_menu = (ImageButton) findViewById(R.id.top_img_menu);
		top_img_menu.setOnClickListener(this);
		top_img_back = (ImageButton) findViewById(R.id.top_img_back);
		top_img_back.setOnClickListener(this);

		layout_bigIv=(LinearLayout) findViewById(R.id.layout_bigIv);
		iv_big1=(ImageView) findViewById(R.id.iv_big1);
		iv_big1.setOnClickListener(this);
		iv_big2=(ImageView) findViewById(R.id.iv_big2);
		iv_big2.setOnClickListener(this);
		iv_big3=(ImageView) findViewById(R.id.iv_big3);
		iv_big3.setOnClickListener(this);
		view_big2=findViewById(R.id.view_big2);
		view_big3=findViewById(R.id.view_big3);
		tv_GoldBi=(TextView) findViewById(R.id.tv_GoldBi);
		tv_GoldBi.setOnClickListener(this);
		tv_NJRenZhen=(TextView) findViewById(R.id.tv_NJRenZhen);
		tv_NJRenZhen.setOnClickListener(this);

		servicelayout = (RelativeLayout) findViewById(R.id.layout_ma);
		layout_GoodsOrder = (RelativeLayout) findViewById(R.id.layout_GoodsOrder);
		shoppinglayout = (RelativeLayout) findViewById(R.id.layout1_ma);
		personallayout = (RelativeLayout) findViewById(R.id.layout2_ma);
		bindlayout = (RelativeLayout) findViewById(R.id.layout3_ma);
		layout3_Member = (RelativeLayout) findViewById(R.id.layout3_Member);
		couponlayout = (RelativeLayout) findViewById(R.id.layout4_ma);
		visitorlayout = (RelativeLayout) findViewById(R.id.layout5_ma);
		layout5_HC = (RelativeLayout) findViewById(R.id.layout5_HC);
		layout5_YY = (RelativeLayout) findViewById(R.id.layout5_YY);
		layout5_HC.setOnClickListener(this);
		layout5_YY.setOnClickListener(this);
		exerciselayout = (RelativeLayout) findViewById(R.id.layout6_ma);
		secondlayout = (RelativeLayout) findViewById(R.id.layout7_ma);
		setuplayout = (RelativeLayout) findViewById(R.id.layout8_ma);
		paymentlayout = (RelativeLayout) findViewById(R.id.layout9_ma);
		moneylayout = (RelativeLayout) findViewById(R.id.layout10_ma);
		laytssqd=(RelativeLayout) findViewById(R.id.laytssqd);
		tv=(TextView) findViewById(R.id.txtname);

		tv_zhrz = (TextView)findViewById(R.id.tv_zhrz);
		if(CommonUtils.pageNameBl(this,"com.lanvezo.NJactivity"))
		{
			tv_zhrz.setText("园区企业管理员认证");
		}
		layout5_HC_TV=(TextView)findViewById(R.id.layout5_HC_TV);
		layout5_YY_TV=(TextView)findViewById(R.id.layout5_YY_TV);
		// 顶部的四个按钮
		tvlogin = (TextView) findViewById(R.id.tv_login_am);
		tvregisit = (TextView) findViewById(R.id.tv_regisit_am);
		tvusername = (TextView) findViewById(R.id.tv_username_am);
		tvuserphone = (TextView) findViewById(R.id.tv_userphone_am);
		numCoupon = (TextView) findViewById(R.id.tv_am);
		view = findViewById(R.id.view_am);

		layout_door=findViewById(R.id.layout_door);
		layPayParkFeeRecord = findViewById(R.id.layPayParkFeeRecord);
		layPayParkFeeRecord.setOnClickListener(this);
		layMyMonthCard = findViewById(R.id.layMyMonthCard);
		layMyMonthCard.setOnClickListener(this);
		layMyCarManage = findViewById(R.id.layMyCarManage);
		layMyCarManage.setOnClickListener(this);
		layPayFeeRecord = findViewById(R.id.layPayFeeRecord);
		layPayFeeRecord.setOnClickListener(this);

		layDivideOne =findViewById(R.id.layDivideOne);
		layDivideTwo =findViewById(R.id.layDivideTwo);
		layDivideThree =findViewById(R.id.layDivideThree);
		layDivideFour =findViewById(R.id.layDivideFour);
		// For that package the points label starts hidden and the certification label starts shown
		// with its text; changeLoginState and initCenterMenu later tie the certification label to
		// the login state.
		if(CommonUtils.pageNameBl(getApplicationContext(),"com.lanvezo.NJactivity")){
			tv_GoldBi.setVisibility(View.GONE);
			tv_NJRenZhen.setVisibility(View.VISIBLE);
			tv_NJRenZhen.setText("园区企业用户认证");
		}

	}

	/**
	 * Attaches this listener to the rows that initView left unwired, and shows a formatted points
	 * value of "0" until the CountInCenter result arrives through the handler.
	 */
	private void initDate() {
		tv.setText("");
		servicelayout.setOnClickListener(this);
		layout_GoodsOrder.setOnClickListener(this);
		shoppinglayout.setOnClickListener(this);
		personallayout.setOnClickListener(this);
		bindlayout.setOnClickListener(this);
		layout3_Member.setOnClickListener(this);
		couponlayout.setOnClickListener(this);
		visitorlayout.setOnClickListener(this);
		exerciselayout.setOnClickListener(this);
		secondlayout.setOnClickListener(this);
		setuplayout.setOnClickListener(this);
		paymentlayout.setOnClickListener(this);
		laytssqd.setOnClickListener(this);
		moneylayout.setOnClickListener(this);
		tvlogin.setOnClickListener(this);
		tvregisit.setOnClickListener(this);

		layout_door.setOnClickListener(this);

		// The points text is formatted from a string resource with one argument; the handler later
		// fills the same resource with the real count.
		tv_GoldBi.setText(getString(R.string.ji_fen,"0"));
	}

	// 获取用户信息
	private void getuserinfo() {
		// Sends {"UserId": StaticBean.USERID} to the GetUserInfo method; the request is sent even
		// when USERID is empty.
		JSONObject param = new JSONObject();
		try {
			param.put("UserId", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String se = new String(param.toString());
		String nameSpace = "http://tempuri.org/";
		String methodName = "GetUserInfo";

		getValue(StaticBean.URL, nameSpace, methodName, se);
	}

	/**
	 * Starts a new thread on every call and makes a blocking SOAP call through WebServiceUtil. On
	 * IsSuccess "true" the raw response goes to getData; otherwise the ErrorMessage is posted as
	 * code 1. A null or empty response and any exception are printed and dropped, with no retry.
	 */
	public void getValue(final String urls, final String nameSpaces,
			final String methodNames, final String paramss) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					String valcity = WebServiceUtil.CallWebService(urls,
							nameSpaces, methodNames, paramss);
					if (valcity != null && !valcity.equals("")) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							String result = item.optString("ErrorMessage");

							// optString turns a JSON boolean true into "true" as well, so both the
							// boolean and the string form count as success.
							if (suc.equals("true")) {
								getData(valcity);
							} else {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.obj = result;
								handler.sendMessage(msg);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	/**
	 * Runs on the worker thread, so it only writes StaticBean fields and then posts code 0 so the
	 * header is redrawn on the handler thread. An empty HeadPortrait in the response keeps the
	 * previously stored portrait.
	 */
	public void getData(String jsonStr) {

		if (jsonStr != null) {
			try {
				JSONObject item = new JSONObject(jsonStr);
				StaticBean.USERNAME = item.optString("FullName");
				StaticBean.USERPHONE = item.optString("PhoneNumber");
				StaticBean.USERNECHEN = item.optString("UserName");
				StaticBean.TITLE = item.optString("CommunityName");
				if (!TextUtils.isEmpty(item.optString("HeadPortrait"))) {
					StaticBean.HeadPortrait = item.optString("HeadPortrait");
				}
				// Posting instead of calling changeLoginState directly keeps all view updates on
				// the handler's thread.
				handler.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Runs each time the screen becomes visible, including after returning from Personal2 or Head,
	 * so the profile and counts are fetched again every time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getuserinfo();
		getCountInCenter();
	}

	// 刷新图片
	private void Changeinit() {
		// Fetches the portrait through RequestManager. This response signals success with
		// "Success" instead of "IsSuccess", and the profile sits under a nested "Item" field.
		nameSpace = "http://tempuri.org/";
		methodName = "GetCustomerInfoPC";

		JSONObject param = new JSONObject();

		try {
			param.put("userid", StaticBean.USERID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName,
				param.toString());
		// Parse failures return early and a non-success reply does nothing, so on failure the
		// avatar keeps its current image.
		request.setCallback(new WebServiceStringCallback() {
			@Override
			public void onResponse(Object result) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(result.toString());
				} catch (JSONException e) {
					e.printStackTrace();
					return;
				}
				String success = jsonObj.optString("Success");
				String errorMsg = jsonObj.optString("ErrorMessage");
				if (success.equals("true")) {
					try {
						// Item is read with optString and then parsed, so it works whether the
						// server sends an object or a JSON string; a missing Item gives "", which
						// throws JSONException and is caught.
						JSONObject item = new JSONObject(jsonObj.optString("Item"));
						// Unlike getData, this overwrites HeadPortrait even with an empty value,
						// and the branch below then shows the default drawable.
						StaticBean.HeadPortrait = item.optString("HeadPortrait");
						try {
							if (!TextUtils.isEmpty(StaticBean.HeadPortrait)) {
								ImageLoader.getInstance().displayImage(StaticBean.HeadPortrait, iv1_am, CommonUtils.getImageOptionRound(0));
							}else{
								iv1_am.setImageResource(R.drawable.personal);
							}
						}catch (Exception e){
							iv1_am.setImageResource(R.drawable.personal);
							e.printStackTrace();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (!TextUtils.isEmpty(errorMsg)) {

				}

			}

			@Override
			public void onError(RequestException ex) {
				if (!TextUtils.isEmpty(ex.toString())) {
					ex.toString();
				}
			}
		});

		RequestManager.getInstance().performRequest(request);

	}

	/**
	 * Only RESULT_OK returns are handled, so a cancelled Head or Personal2 screen changes nothing
	 * here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RequestCode_Head_Info:
				Changeinit();
				break;
			case RequestCode_Personnal_Info:
				changeLoginState(StaticBean.LOGINBOO);
				break;
			default:
				break;
			}
		}
	}

	// 登陆情况发生变化的时候

	private void changeLoginState(boolean isLogin) {
		// Switches the header between the logged-in state (name, subtitle, avatar) and the
		// logged-out state (login and register links). It reads centerMenu, so initCenterMenu must
		// already have loaded it.
		if (isLogin) {
			view.setVisibility(View.GONE);
			tvlogin.setVisibility(View.GONE);
			tvregisit.setVisibility(View.GONE);
			tvusername.setVisibility(View.VISIBLE);
			tvuserphone.setVisibility(View.VISIBLE);
			if(centerMenu.contains("25")){
				tv_GoldBi.setVisibility(View.VISIBLE);
			}
			// The display name falls back from nickname to full name to phone; both remaining
			// branches set the phone. Example: nickname "" and full name "Li" shows "Li".
			if (!TextUtils.isEmpty(StaticBean.USERNECHEN)) {

				tvusername.setText(StaticBean.USERNECHEN);
			} else if (!TextUtils.isEmpty(StaticBean.USERNAME)) {

				tvusername.setText(StaticBean.USERNAME);
			} else if (TextUtils.isEmpty(StaticBean.USERPHONE)) {
				tvusername.setText(StaticBean.USERPHONE);
			} else {
				tvusername.setText(StaticBean.USERPHONE);
			}
			// The subtitle shows StaticBean.TITLE, which getData fills from CommunityName, or is
			// cleared.
			if (!TextUtils.isEmpty(StaticBean.TITLE)) {

				tvuserphone.setText(StaticBean.TITLE);
			} else {

				tvuserphone.setText("");
			}

			try {
				if (!TextUtils.isEmpty(StaticBean.HeadPortrait)) {
					ImageLoader.getInstance().displayImage(StaticBean.HeadPortrait, iv1_am, CommonUtils.getImageOptionRound(0));
				} else {
					iv1_am.setImageResource(R.drawable.personal);
				}
			} catch (Exception e) {
				iv1_am.setImageResource(R.drawable.personal);
				e.printStackTrace();
			}
		} else {
			view.setVisibility(View.VISIBLE);
			tvlogin.setVisibility(View.VISIBLE);
			tvregisit.setVisibility(View.VISIBLE);
			tvusername.setVisibility(View.GONE);
			tvuserphone.setVisibility(View.GONE);
			tv_GoldBi.setVisibility(View.GONE);
		}
		// Applied after both branches, so for this package the points label is always hidden and
		// the certification label follows isLogin.
		if(CommonUtils.pageNameBl(getApplicationContext(),"com.lanvezo.NJactivity")){
			if(isLogin)
			{
				tv_NJRenZhen.setVisibility(View.VISIBLE);
			}else{
				tv_NJRenZhen.setVisibility(View.GONE);
			}
			tv_GoldBi.setVisibility(View.GONE);
		}
	}

	// 获取个人中心的优惠券与积分数量
	private void getCountInCenter() {
		// When no network is available only a toast is shown and no request is made, so the counts
		// keep their last values.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		}else{
			JSONObject param = new JSONObject();
			try {
				param.put("UserId", StaticBean.USERID);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String se = new String(param.toString());
			String nameSpace = "http://tempuri.org/";
			String methodName = "CountInCenter";

			getValue1(StaticBean.URL, nameSpace, methodName, se);
		}
	}

	/**
	 * Same threading and error handling as getValue. On success, CouponCount and CustomerIntegral
	 * are read with optInt, which gives 0 when a value is missing or not numeric, and posted as
	 * code 2; a non-success reply posts nothing.
	 */
	public void getValue1(final String urls, final String nameSpaces,
			final String methodNames, final String paramss) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					String valcity = WebServiceUtil.CallWebService(urls,
							nameSpaces, methodNames, paramss);
					if (valcity != null && !valcity.equals("")) {
						try {
							JSONObject item = new JSONObject(valcity);
							String suc = item.optString("IsSuccess");
							String result = item.optString("ErrorMessage");


							if (suc.equals("true")) {
								Message msg = new Message();
								// Example: a response with CouponCount 3 and CustomerIntegral 120
								// posts {3, 120}, which shows 3 coupons and 120 points.
								int couponcount = item.optInt("CouponCount");
								int customerIntegral = item.optInt("CustomerIntegral");
								int [] data =new int[] { couponcount, customerIntegral };
								msg.what = 2;
								msg.obj = data;
								handler.sendMessage(msg);

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();
	}
	/**
	 * Handles back presses as a double-press timer: a press more than 2000 ms after the last
	 * recorded one shows a toast and records the time, and a press within 2000 ms sends the user
	 * to the home screen. Returning true means the activity is not finished by the default back
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at t=0 shows the toast, a press at t=1500 goes home, and a press at
			// t=2600 with no press in between shows the toast again.
			if ((System.currentTimeMillis() - preTime) > 2000L) {
				ToastUtil.toastShort(getApplicationContext(),"再点一次退出");
				preTime = System.currentTimeMillis();
			} else {
				Intent setIntent = new Intent(Intent.ACTION_MAIN);
				setIntent.addCategory(Intent.CATEGORY_HOME);
				setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(setIntent);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Starts at 0, so the first back press always exceeds the 2000 ms window and only shows the
	 * toast.
	 */
	private long preTime = 0;//用以记录BACK键第一次点击时的时间
	/**
	 * Unregisters the receiver before calling super, matching the registration in
	 * setUpViewAndData.
	 */
	@Override
	protected void onDestroy() {
		//取消广播
		unregisterReceiver(mReceiver);
		super.onDestroy();

	}
	/**
	 * Inner receiver that keeps a reference to the activity so it can call initCenterMenu; a
	 * receiver registered without a handler runs onReceive on the main thread, so it may touch
	 * views directly.
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the menu-change action is acted on; any other action delivered here is ignored.
			if ("service_type_changed".equals(intent.getAction())) {
				initCenterMenu();
			}
		}
	}
}
