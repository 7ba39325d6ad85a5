/*
 * Full-screen popup that displays a six-character open-door password one character per TextView,
 * with a cancel button that dismisses it. The constructor builds the window but does not show it,
 * so the caller must show it and call setPsw.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvezo.activity.R;

public class OpenDoorPswPopWindow extends PopupWindow {

	private Context mContext;
	private View mView;
	private TextView psw1;
	private TextView psw2;
	private TextView psw3;
	private TextView psw4;
	private TextView psw5;
	private TextView psw6;
	
	private Button btnCancel;
	
	
	public OpenDoorPswPopWindow(Context context) {
		mContext = context;
		mView = View.inflate(mContext, R.layout.opendoor_psw_popwindow, null);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// Transparent background, needed so outside touches and the back key can dismiss the
		// popup.
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(true);
		setOutsideTouchable(true);
		
		setContentView(mView);
		
		initView();
		
	}

	private void initView() {
		psw1 = (TextView) mView.findViewById(R.id.txt_psw_1);
		psw2 = (TextView) mView.findViewById(R.id.txt_psw_2);
		psw3 = (TextView) mView.findViewById(R.id.txt_psw_3);
		psw4 = (TextView) mView.findViewById(R.id.txt_psw_4);
		psw5 = (TextView) mView.findViewById(R.id.txt_psw_5);
		psw6 = (TextView) mView.findViewById(R.id.txt_psw_6);
		
		btnCancel = (Button) mView.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	public void setPsw(String psw){
		// Only a string of exactly six characters is shown; null, empty or any other length leaves
		// the boxes as they were, so "12345" changes nothing.
		if (!TextUtils.isEmpty(psw) && psw.length() == 6) {
			// Characters go to the boxes in order: index 0 to the first box through index 5 to the
			// sixth.
			char[] pswArr = psw.toCharArray();
			psw1.setText(String.valueOf(pswArr[0]));
			psw2.setText(String.valueOf(pswArr[1]));
			psw3.setText(String.valueOf(pswArr[2]));
			psw4.setText(String.valueOf(pswArr[3]));
			psw5.setText(String.valueOf(pswArr[4]));
			psw6.setText(String.valueOf(pswArr[5]));
		}
	}
}
