/*
 * A full-screen popup that shows fixed notes on electronic invoices over a given layout.
 * Constructing it inflates, animates and displays it at once, so callers only create it. Tapping
 * the close image dismisses it.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvezo.activity.R;

public class ParkInvoiceInfoExplainPopu extends PopupWindow implements View.OnClickListener{
	private Context mContext;
	private View view;
	private ImageView imageView1;// 取消
	private TextView textVaul;
	private Handler parenthandler;
	
	public ParkInvoiceInfoExplainPopu(Context context,LinearLayout linearLayout) {
		mContext = context;
		view = View.inflate(mContext, R.layout.jz_list_park_invoice_info_explainpopu, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		// Full width and height with focus and outside touch make it behave as a modal overlay.
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setBackgroundDrawable(new BitmapDrawable());//响应返回键必须的语句。
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// Shown before initView fills the text; update() then applies the state to the visible
		// window.
		showAtLocation(linearLayout, Gravity.CENTER, 0, 0);
		initView();
		update();
	}

	private void initView() {
		textVaul = (TextView) view.findViewById(R.id.textVaul);
		textVaul.setText("   1、根据国家税务总局公告2015年第84号的规定，增值税电子普通发票的法律效力、基本用途、基本使用规定等与税务机关监制的增值税普通发票相同。如需纸质报销，可将电子文档进行打印。"+"\n\n"
				+"   2、您选择的开票内容目前仅支持“明细”。"+"\n\n"
				+"   3、消费中包含折扣券金额不支持开具发票。"+ "\n\n"
				+"   4、电子发票将在您提交后30分钟内发送到您指定的电子邮箱。");
		// Extra spacing uses a 1.2 multiplier with no fixed addition.
		textVaul.setLineSpacing(0, (float) 1.2);
		imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		imageView1.setOnClickListener(this);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1:
			dismiss();
			break;
		}
	}

}
