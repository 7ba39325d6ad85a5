/*
 * Shows the about screen: the app name with a prefix, the current version, and two rows that open
 * SellingProjectActivity. A loadType extra tells that activity which text to show. All view setup
 * happens in setUpViewAndData, while onCreate only defers to the base class. A handler can show a
 * progress dialog, and onDestroy stops it.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.lanvezo.activity.R;

/**
 * 平台信息页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the Android OS release string, not the app's own version. It is compared with "2.2"
     * before StrictMode is relaxed.
     */
    public static final String VERSION = android.os.Build.VERSION.RELEASE;

    private TextView txttitle;

    private ImageButton btnback;

    private TextView tvVersion;        //版本号
    private View layResponsibleArticle;//安全责任书
    private View layServiceProtocol;   //服务条款

    private Handler handler;

    private CustomProgressDialog progressDialog;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
        // On any release other than "2.2", installs a thread policy that permits everything.
        // Network or disk work on the main thread is then no longer flagged.
        if (!VERSION.equals("2.2")) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.about);
        findViews();

        // Created after findViews, so it is null while the views are wired. Message 1 starts the
        // progress dialog, and every other what value is ignored.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        startProgressDialog();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public void findViews() {
        btnback = (ImageButton) findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(new ClickBack());

        // Sets the title from the app_name resource, then reads it back so the Chinese word for
        // "about" can be put in front.
        txttitle = (TextView) this.findViewById(R.id.txtname);
        txttitle.setText(R.string.app_name);
        String appname = txttitle.getText().toString();
        appname = "关于" + appname;
        txttitle.setText(appname);


        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setText("版本：V " + CommonUtils.getCurrentVersion(this));
        layResponsibleArticle = findViewById(R.id.layResponsibleArticle);
        layResponsibleArticle.setOnClickListener(this);
        layServiceProtocol = findViewById(R.id.layServiceProtocol);
        layServiceProtocol.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Calls stopProgressDialog before the base teardown. This pairs with the
        // startProgressDialog call in the handler.
        stopProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both rows start the same activity. Only the loadType string differs, and it is passed
        // exactly as written here.
        switch (v.getId()) {
            case R.id.layServiceProtocol://服务条款
                Intent intent_Service = new Intent(this, SellingProjectActivity.class);
                intent_Service.putExtra("loadType", "service_protocol");
                startActivity(intent_Service);
                break;
            case R.id.layResponsibleArticle://安全责任书
                Intent intent_Responsible = new Intent(this, SellingProjectActivity.class);
                intent_Responsible.putExtra("loadType", "responsible_artical");
                startActivity(intent_Responsible);
                break;
            default:
                break;
        }
    }

    /**
     * The back button gets its own listener because the activity's onClick handles only the two
     * rows. It just finishes the activity.
     */
    class ClickBack implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AboutActivity.this.finish();
        }
    }

}
