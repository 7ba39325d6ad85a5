/*
 * Binds a free-text special licence plate to the current user. The confirm click runs canSubmit,
 * which rejects only blank input. submitInfo then sends a BindCar request with the user id and the
 * trimmed plate on a worker thread, passing the handler built in setUpViewAndData. That handler
 * stops the progress dialog, shows a toast, and closes the screen on success.
 */
package com.mitevia.jzsq.activity.park;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定特殊车牌号界面
 */
public class BindSpecialCarNumActivity extends BaseActivity implements View.OnClickListener {

    private static final String tag = BindSpecialCarNumActivity.class.getSimpleName();
    
    private ImageButton ibBack;
    private TextView tvTitle;
    
    private EditText etCarNum;
    private View layConfirm;

    private CustomProgressDialog progressDialog;
    
    /**
     * Set just before each request and read inside the worker thread.
     */
    private String nameSpace;
    private String methodName;
    private Handler handler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.jz_bind_special_car_num);
        initViewAndSetListener();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The dialog is stopped before the switch, so it also closes for message codes
                // that none of the cases handle.
                stopProgressDialog();
                switch (msg.what) {
                    case 100:                           // 绑定成功
                        // Sets the shared static success flag before the screen closes.
                        CommonUtils.isBindSuccess = true;
                        ToastUtil.toastShort(BindSpecialCarNumActivity.this, "车牌绑定成功");
                        finish();
                        break;
                        
                    case 103:                           // 未进行住户认证
                        ToastUtil.toastShort(BindSpecialCarNumActivity.this, "没有进行住户认证");
                        break;  
                        
                    case 107:                           // 显示返回的提示信息
                        ToastUtil.toastShort(BindSpecialCarNumActivity.this, msg.obj + "");
                        break;
                }
            }
        };

    }
    
    private void initViewAndSetListener(){
        ibBack = (ImageButton)findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);
        
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        tvTitle.setText("特殊车牌绑定");

        etCarNum = (EditText)findViewById(R.id.etCarNum);
        layConfirm = findViewById(R.id.layConfirm);
        layConfirm.setOnClickListener(this);
    }
    
    /**
     * 判断用户输入车牌号是否有效
     * @return
     */
    private boolean canSubmit() {
        // The text is trimmed before the check, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(etCarNum.getText().toString().trim())) {
            ToastUtil.toastShort(getApplicationContext(), "车牌号不能为空");
            return false;
        } 
        return true;
    }
    
    /**
     * 提交绑定信息
     */
    private void submitInfo() {
        // Without a network only a toast is shown and nothing is sent.
        if (!CommonUtils.isNetworkAvailable(BindSpecialCarNumActivity.this))
        {
            ToastUtil.toastShort(BindSpecialCarNumActivity.this, "没有连接网络");
        } else {
        	startProgressDialog("正在提交...");
        	JSONObject param = new JSONObject();
        	try {
        		// StaticBean.USERID must hold a decimal integer string for parseInt.
        		param.put("UserId", Integer.parseInt(StaticBean.USERID));
        		// The plate is read again here rather than saved from canSubmit, so the request
        		// carries the field's text at submit time.
        		param.put("CarNo", etCarNum.getText().toString().trim());
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        	
        	final String strEntity = new String(param.toString());
        	
        	nameSpace = "http://tempuri.org/";
        	methodName = "BindCar";
            // The service call runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // BindMonthCardActivity passes the same request code 201 in its
                    // bind-by-card-id call.
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:   // 返回
                BindSpecialCarNumActivity.this.finish();
                break;
                
            case R.id.layConfirm:
                if (canSubmit()) {
                    submitInfo();
                }
                break;
        }
    }

}
