/*
 * A modal yes/no dialog whose title, message, button labels and listeners are stored by setters
 * and applied once in onCreate. The setters must therefore be called before the dialog is first
 * shown. Back presses and touches outside do not close it, and an empty title or message hides its
 * view.
 */
package com.lanvezo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanvezo.activity.R;

public class YesNoDialog extends Dialog {

	private Context context;

	private TextView tvTitle, tvMsg;
	private Button btnYes, btnNo;

	private String titleRes, msgRes;
	private String yesRes, noRes;
	private View.OnClickListener onYesBtnClickListener;
	private View.OnClickListener onNoBtnClickListener;

	public YesNoDialog(Context context) {
		super(context, R.style.myDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_yesno);
		// Neither back nor an outside touch closes the dialog, so the only exits are the two
		// buttons.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.4f;
		getWindow().setAttributes(lp);

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvMsg = (TextView) findViewById(R.id.tv_msg);

		if (TextUtils.isEmpty(titleRes))
			tvTitle.setVisibility(View.GONE);
		else
			tvTitle.setText(titleRes);

		if (TextUtils.isEmpty(msgRes))
			tvMsg.setVisibility(View.GONE);
		else
			tvMsg.setText(msgRes);

		btnYes = (Button) findViewById(R.id.btn_ok);
		btnNo = (Button) findViewById(R.id.btn_cancel);

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The no button always dismisses before calling the optional listener.
				dismiss();
				if (onNoBtnClickListener != null)
					onNoBtnClickListener.onClick(v);
			}
		});

		btnYes.setText(yesRes);
		btnNo.setText(noRes);

		// The yes listener is attached as is, with no dismiss, so it must close the dialog itself.
		btnYes.setOnClickListener(onYesBtnClickListener);
	}

	public void setInfo(int titleRes, int msgRes) {
		// A resource ID of 0 leaves the current text unchanged rather than clearing it.
		if (titleRes != 0)
			this.titleRes = context.getString(titleRes);
		if (msgRes != 0)
			this.msgRes = context.getString(msgRes);
	}

	public void setInfo(String titleRes, String msg) {
		this.titleRes = titleRes;
		this.msgRes = msg;
	}

	public void setBtnLabel(int yesRes, int noRes) {
		if (yesRes != 0)
			this.yesRes = context.getString(yesRes);
		if (noRes != 0)
			this.noRes = context.getString(noRes);
	}

	public void setOnYesBtnClickListener(
			View.OnClickListener onYesBtnClickListener) {
		this.onYesBtnClickListener = onYesBtnClickListener;
	}

	public void setOnNoBtnClickListener(View.OnClickListener onNoBtnClickListener) {
		this.onNoBtnClickListener = onNoBtnClickListener;
	}

}
