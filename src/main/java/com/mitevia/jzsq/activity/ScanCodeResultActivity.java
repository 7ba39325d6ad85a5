/*
 * Shows the outcome of opening a door by scanning a code. The caller passes an int code and an
 * optional reason string as extras under the two public keys. Code 0 shows the failure icon, text
 * and a reason line. Code 1 shows success and hides the reason line. Any other code, or no extras,
 * leaves the layout as it is inflated.
 */
package com.mitevia.jzsq.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.lanvezo.activity.R;

/**
 * 扫描结果页面
 */
public class ScanCodeResultActivity extends BaseActivity implements View.OnClickListener {

    // 扫码结果状态码
    public static String INTENT_KEY_RESULT_CODE = "result_code";
    /**
     * Key for the failure reason string. It is read only when the result code is 0.
     */
    public static String INTENT_KEY_RESULT_MSG = "result_msg";

    private ImageButton btnback;
    private TextView txttitle;
    private ImageView imgResult; // 扫码结果标记
    private TextView txtResult;  // 开门成功|开门失败
    private TextView txtMsg;     // 开门失败原因

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.activity_scan_code_result);

        imgResult = (ImageView) findViewById(R.id.img_result);
        txtResult = (TextView) findViewById(R.id.txt_result);
        txtMsg = (TextView) findViewById(R.id.txt_msg);

        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(this);
        txttitle = (TextView) findViewById(R.id.txtname);
        txttitle.setText("扫码开门");

        Intent intent = getIntent();
        // Without extras nothing below runs, and the views keep their layout defaults.
        if (intent.getExtras() != null) {
            // A missing code reads as -1, which matches neither branch.
            int result = intent.getIntExtra(INTENT_KEY_RESULT_CODE, -1);

            if (result == 0) { // 失败
                // Context.getDrawable(int) needs API level 21 or higher.
                imgResult.setImageDrawable(getDrawable(R.drawable.scan_code_fail));
                txtResult.setText("开门失败");
                // A missing or empty reason falls back to a generic network or environment
                // message.
                if (!TextUtils.isEmpty(intent.getStringExtra(INTENT_KEY_RESULT_MSG))) {
                    txtMsg.setText("失败原因：" + intent.getStringExtra(INTENT_KEY_RESULT_MSG));
                } else {
                    txtMsg.setText("网络或环境故障，请联系管理人员");
                }
                txtMsg.setVisibility(View.VISIBLE);
            } else if (result == 1) { // 成功
                imgResult.setImageDrawable(getDrawable(R.drawable.scan_code_success));
                txtResult.setText("开门成功");
                txtMsg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view that has this listener.
        if (v.getId() == R.id.top_img_back) {
            this.finish();
        }
    }

}
