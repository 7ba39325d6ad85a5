/*
 * Shows the member's QR code, built by CommonUtils.createImage from the "CustomerNumber" intent
 * extra at 300 by 300. The back button finishes the activity, and each resume calls
 * changeWindowBrightness before the base onResume.
 */
package com.mitevia.jzsq.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.activity.R;

/**
 * 显示会员二维码
 */
public class CustomerScan extends BaseActivity {
    private static final String tag = CustomerScan.class.getSimpleName(); // 打印Log的标记
    private ImageView ivQRCode;
    private ImageButton btnback;
    private TextView txtname;
    private String CustomerNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.customerscan);
        txtname = (TextView) findViewById(R.id.txtname);
        txtname.setText("会员二维码");
        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ivQRCode = (ImageView) findViewById(R.id.ivQRCode);
        CustomerNumber = getIntent().getStringExtra("CustomerNumber");
        // If the extra is missing, CustomerNumber is null and is passed to createImage as is.
        ivQRCode.setImageBitmap(CommonUtils.createImage(this, CustomerNumber, 300, 300));
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, not just on first display.
        changeWindowBrightness();
        super.onResume();
    }
}
