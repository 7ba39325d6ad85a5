/*
 * Drives phone-number registration. The screen collects a mobile number, an SMS verification code
 * and a password typed twice, checks them locally, then posts them to a web service on a
 * background thread. Worker threads report back by sending numbered messages to the handler built
 * in setUpViewAndData, which shows toasts, the progress dialog, a 60-second resend countdown or
 * the client-code picker. When the registration reply carries more than one client code, the user
 * picks one from a dialog and a second request binds it. Otherwise, and after binding, the screen
 * hands the number and password to LoginActivity and closes. The shared fields nameSpace, userId
 * and the three client-code lists carry state between these steps, so binding depends on a
 * successful registration having filled them first.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.ListviewAdapter;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SharedUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;
import com.lanvezo.view.SelectDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity {

    /**
     * Input fields and their trimmed copies. txtmobile is refreshed both when a code is requested
     * and when registering, so the code request and the submit can use different numbers if the
     * field changes between them.
     */
    private EditText edtpwd, edtafpwd, edtmobile;
    private TextView txttitle;
    private ImageButton btnback;
    private String txtmobile, txtpwd, txtafpwd;
    /**
     * suc and values hold the IsSuccess and ErrorMessage strings of the last registration reply.
     * Message 16 toasts values, so values must be set before that message is sent.
     */
    String suc = null;
    String values = null;
    private CustomProgressDialog progressDialog;
    /**
     * Raw text of the last web-service reply, or null when the call returned nothing.
     */
    private String valcity = null;
    private AlertDialog dialog;
    private Handler handler;
    /**
     * Shared by every request builder. bindClientCode reads nameSpace as an earlier request left
     * it rather than setting it itself.
     */
    private String nameSpace;
    /**
     * Filled from the registration reply and sent back as UserId when binding a client code. It
     * stays 0 unless a registration with several client codes succeeded.
     */
    private int userId;
    private String methodName;

    //用户须知布局
    private static final String tag = RegisterActivity.class.getSimpleName();
    private LinearLayout ly_NJYS, ly_agreement;
    private TextView tv_APPname, tv_NJuserYS, tv_NJYS, tv_NJhint, tvSendVerifyCode, tv_agreement;
    private EditText etVerifyCode;
    /**
     * Seconds left in the resend countdown. Each tick lowers it by one, and it is reset to 60 when
     * it reaches zero, so the next countdown starts full.
     */
    private int VerifyCodeWaitTime = 60;//60s可以重发

    private static final int Msg_Show_Select_ClientCode_Dialog = 0x65;
    private static final int Msg_Send_Verify_Code = 0x5a;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
        // Unless the app version string matches one fixed value, the thread policy is relaxed to
        // permit every operation, including network access on the main thread.
        if (!StaticBean.VERSION.equals("2.2")) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.jz_activity_register);
        findViews();
        // All UI work requested by the worker threads goes through this handler. Codes 15, 16, 17
        // and 107 and the client-code dialog constant are sent from this class; the remaining
        // toast-only codes are not.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 7:
                        Toast.makeText(RegisterActivity.this, "您的资料还没填写完整",
                                Toast.LENGTH_SHORT).show();

                        break;
                    case 8:
                        Toast.makeText(RegisterActivity.this, "您输入的用户名不规范",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 9:
                        Toast.makeText(RegisterActivity.this, "您输入的手机号码不正确",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 10:
                        Toast.makeText(RegisterActivity.this, "您输入的邮箱不正确",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 11:
                        Toast.makeText(RegisterActivity.this, "您输入的密码长度不规范",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 12:
                        Toast.makeText(RegisterActivity.this, "您输入的密码不规范",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 13:
                        Toast.makeText(RegisterActivity.this, "两次密码不一致",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 14:
                        Toast.makeText(RegisterActivity.this, "您输入的客户号长度不是12位",
                                Toast.LENGTH_SHORT).show();
                        break;
                    case 15:
                        startProgressDialog("正在提交...");
                        break;
                    case 16:
                        // Shows the ErrorMessage text that getRegistr stored in values. The
                        // empty-string prefix turns a null into the text null instead of failing.
                        Toast.makeText(RegisterActivity.this, "" + values, Toast.LENGTH_SHORT).show();
                        break;
                    case 17:
                        Toast.makeText(RegisterActivity.this, "恭喜您，注册成功!", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case Msg_Show_Select_ClientCode_Dialog:
                        showSelectDefaultClientCodeDialog();
                        break;

                    // One countdown tick per second. Starting from 60, the first tick shows 59
                    // seconds. After 60 ticks the value reaches 0, the button text, colour and
                    // clickability are restored and the counter is reset, which stops the
                    // rescheduling.
                    case Msg_Send_Verify_Code:
                        VerifyCodeWaitTime--;
                        tvSendVerifyCode.setClickable(false);
                        tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
                        if (VerifyCodeWaitTime <= 0) {
                            VerifyCodeWaitTime = 60;
                            tvSendVerifyCode.setText("获取验证码");
                            tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorange));
                            tvSendVerifyCode.setClickable(true);
                        } else {
                            tvSendVerifyCode.setText(VerifyCodeWaitTime + "秒");
                            handler.sendEmptyMessageDelayed(Msg_Send_Verify_Code, 1000);
                        }
                        break;

                    case 20:
                        Toast.makeText(RegisterActivity.this, "手机号和邮箱必填一项", Toast.LENGTH_SHORT).show();
                        break;
                    // Starts the countdown: the button is disabled and the first tick is queued
                    // one second later.
                    case 105:
                        tvSendVerifyCode.setClickable(false);
                        tvSendVerifyCode.setBackgroundColor(getResources().getColor(R.color.polyorangeselect));
                        handler.sendEmptyMessageDelayed(Msg_Send_Verify_Code, 1000);
                        break;
                    case 107:
                        // This message carries its text in msg.obj, so senders must use
                        // obtainMessage with a string rather than sendEmptyMessage.
                        ToastUtil.toastShort(getApplicationContext(),msg.obj.toString());
                        break;

                }
            }

        };

    }

    /**
     * 登录
     */
    private void turnToLogin(){
        // Sets the static login flag on LoginActivity before starting it and passes the untrimmed
        // field texts as name and pwd. It clears activities above an existing LoginActivity and
        // closes this screen.
        Intent intent=new Intent();
        LoginActivity.login=1;//准备登录
        intent.setClass(this,LoginActivity.class);
        intent.putExtra("name",edtmobile.getText().toString());
        intent.putExtra("pwd",edtpwd.getText().toString());

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 绑定所选客户号
     */
    private void bindClientCode(String clientCode) {
        // Builds the bind request from the userId that getRegistr set and the chosen code. Request
        // type 3 makes getValue route the reply to parseBindClientCodeInfo. On a JSON error the
        // stack trace is printed and no request is sent.
        JSONObject params = new JSONObject();
        try {
            params.put("UserId", userId);
            params.put("Code", clientCode);

            final String strEntity = params.toString();
            getValue(StaticBean.URL, nameSpace, "BindClientCode", strEntity, 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认客户号选择
     */
    private ArrayList<String> clientCodeList;// 客户号
    /**
     * Parallel lists filled together in getRegistr, so index i in each refers to the same client
     * code. The dialog shows NameclientCodeList and NameList, and the click handler maps the row
     * position back into clientCodeList.
     */
    private ArrayList<String> NameList;//户名
    private ArrayList<String> NameclientCodeList;//户名加客户号

    private void showSelectDefaultClientCodeDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        //通过inflate方法给View对象实例化
        View view = inflater.inflate(R.layout.formcustomspinner, null);
        ListView listview = (ListView) view
                .findViewById(R.id.formcustomspinner_list);
        LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        ll_bottom.setVisibility(View.VISIBLE);

        TextView tv_bind = (TextView) view.findViewById(R.id.tv_bind);
        tv_bind.setVisibility(View.GONE);
        TextView tvTitle = (TextView) view.findViewById(R.id.label);
        tvTitle.setText("住户认证");

        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        // Cancelling skips binding entirely and goes straight to login.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                turnToLogin();
            }
        });

        ListviewAdapter adapters = new ListviewAdapter(this, (ArrayList<String>) NameclientCodeList, (ArrayList<String>) NameList);
        listview.setAdapter(adapters);

        // Target list height is 50 dp per row plus 101 dp, converted to pixels. For 3 rows that is
        // 251 dp, or 502 px at a density of 2.
        int listheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, NameclientCodeList.size() * 50 + 101, getResources().getDisplayMetrics());//50dp per item plus fixed 101 dp

        dialog = new SelectDialog(this);
        int marginright = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());//fixed 20 dp
        int margintop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());//fixed 100 dp

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int fullwidth = metric.widthPixels;
        int fullheight = metric.heightPixels;
        // Dialog width is the screen width less 20 dp.
        int width = fullwidth - marginright;
        int height = fullheight;
        // Screen height in pixels picks the cap: below 450 px the 100 dp top margin is subtracted,
        // above 640 px two thirds is taken, otherwise 400 dp is used. The list height wins if it
        // is smaller. Example: a 1920 px screen caps at 1280 px, so a 502 px list keeps 502.
        if (height < 450) {
            height = height - margintop;
        } else if (height > 640) {
            height = height * 2 / 3;
        } else {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, getResources().getDisplayMetrics());//fixed 400 dp
        }
        if (listheight < height) {
            height = listheight;
        }
        Window window = null;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);//固定dialog窗体高度
        dialog.show();
        dialog.addContentView(view, params);
        window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = width;
        wl.height = height;
        window.setGravity(Gravity.CENTER);
        // Not cancelable, so the back key cannot close the picker; the user must choose a row or
        // press cancel.
        dialog.setCancelable(false);


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes clientCodeList, which lines up with the adapter rows because
                // the lists were filled together.
                String codes = clientCodeList.get(position);
                startProgressDialog("正在提交...");

                //绑定选择的客户号
                if (dialog != null) {
                    dialog.dismiss();
                }
                bindClientCode(codes);
            }
        });
    }

    /**
     * 初始化控件
     */
    public void findViews() {
        // Binds views and listeners. The verification-code button checks the number before any
        // request is made.
        ly_agreement = (LinearLayout) findViewById(R.id.ly_agreement);
        tv_agreement = (TextView) findViewById(R.id.tv_agreement);//用户协议
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, Agreement.class);
                startActivity(intent);
            }
        });
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        tvSendVerifyCode = (TextView) findViewById(R.id.tvSendVerifyCode);
        tvSendVerifyCode.setText("发送验证码");
        tvSendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtmobile = edtmobile.getText().toString().trim();
                // A code request starts only for a number that CheckUtil.isMobileNum accepts;
                // otherwise a toast is shown.
                if (!CheckUtil.isMobileNum(txtmobile)) {
                    ToastUtil.toastShort(getApplicationContext(), "手机号码格式不正确");
                } else {
                    sendYanZhengMa();
                }
            }
        });

        edtpwd = (EditText) findViewById(R.id.edtpwd);
        edtafpwd = (EditText) findViewById(R.id.edtafpwd);
        edtmobile = (EditText) findViewById(R.id.edtmobile);


        btnback = (ImageButton) this.findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(new ClickBack());
        txttitle = (TextView) findViewById(R.id.txtname);
        txttitle.setText(R.string.register);

        ly_NJYS = (LinearLayout) findViewById(R.id.ly_NJYS);//用户须知布局
        tv_APPname = (TextView) findViewById(R.id.tv_APPname);
        tv_APPname.setText(getString(R.string.app_name));

        tv_NJuserYS = (TextView) findViewById(R.id.tv_NJuserYS);
        tv_NJuserYS.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_NJYS = (TextView) findViewById(R.id.tv_NJYS);
        tv_NJYS.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        // Both links open Agreement and differ only in the Type extra, 1 or 2. The plain agreement
        // link passes no extra.
        tv_NJuserYS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Agreement.class);
                intent.putExtra("Type", 1);
                startActivity(intent);
            }
        });
        tv_NJYS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Agreement.class);
                intent.putExtra("Type", 2);
                startActivity(intent);
            }
        });

        tv_NJhint = (TextView) findViewById(R.id.tv_NJhint);


        //NJ包需要显示用户须知
        if (CommonUtils.pageNameBl(getApplicationContext(), "com.lanvezo.NJactivity")) {
            ly_NJYS.setVisibility(View.VISIBLE);
            tv_NJhint.setVisibility(View.VISIBLE);
        }
        if (CommonUtils.pageNameBl(RegisterActivity.this, "com.lanvezo.GHactivity")) {
            //请求是否有用户协议接口
            getURL();
        }
    }

    /**
     * 查询是否有用户协议，有内容则显示协议入口
     */
    private void getURL() {
        // Queries the agreement configuration. Errors are ignored, so the agreement row stays
        // hidden unless a successful reply with content arrives.
        nameSpace = "http://tempuri.org/";
        methodName = "GetExplainConfigure";
        JSONObject param = new JSONObject();
        try {
            param.put("UserId", StaticBean.USERID);
            param.put("Type", 1);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param.toString());
        request.setCallback(new WebServiceStringCallback() {
            @Override
            public void onError(RequestException ex) {
            }

            @Override
            public void onResponse(Object result) {
                // If parsing fails, the callback returns and the agreement entry stays hidden.
                JSONObject jsonObj = null;
                JSONObject jsonObjItem = null;
                try {
                    jsonObj = new JSONObject(result.toString());
                    // Item is itself JSON text inside the reply, so it is parsed a second time.
                    jsonObjItem = new JSONObject(jsonObj.optString("Item"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                String success = jsonObj.optString("Success");
                String msg = jsonObj.optString("ErrorMessage");
                // Success is compared as the string true, so a missing field, read as an empty
                // string, counts as failure.
                if (success.equals("true")) {
                    if (!TextUtils.isEmpty(jsonObjItem.optString("Content"))) {//有内容就显示，没内容就不显示
                        ly_agreement.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        RequestManager.getInstance().performRequest(request);
    }


    /*
      * 发送验证码
      */
    private void sendYanZhengMa() {

        // Without a network connection a toast is shown and no request is made.
        if (!CommonUtils.isNetworkAvailable(this)) {
            //断网...
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            nameSpace = "http://tempuri.org/";
            methodName = "SendPhoneVerCode";
            JSONObject param = new JSONObject();
            try {
                param.put("PhoneNumber", txtmobile);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            final String strEntity = new String(param.toString());
            Log.e(tag, "param=" + strEntity.toString());

            new Thread(new Runnable() {
                @Override
                public void run() {
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
                }
            }).start();
        }
    }

    /**
     * Checks run in this order: number, code, both password lengths, then equality. The first
     * failure toasts and returns. Example: a 6-character code with passwords abc12 and abc12 fails
     * on length 5 before equality is checked.
     */
    public void clickRegister(View v) {

        txtmobile = edtmobile.getText().toString().trim();
        txtpwd = edtpwd.getText().toString().trim();
        txtafpwd = edtafpwd.getText().toString().trim();
        String verifyCode = etVerifyCode.getText().toString().trim();
        if (!CheckUtil.isMobileNum(txtmobile)) {
            ToastUtil.toastShort(getApplicationContext(), "手机号码格式不正确");
            return;
        }
        // The code must be exactly 6 characters after trimming; its characters are not checked for
        // digits.
        if (TextUtils.isEmpty(verifyCode) || verifyCode.length() != 6) {
            ToastUtil.toastShort(getApplicationContext(), "验证码格式不正确");
            return;
        }
        if (txtpwd.length() < 6 || txtpwd.length() > 16 || txtafpwd.length() < 6 || txtafpwd.length() > 16) {
            ToastUtil.toastShort(getApplicationContext(), "密码或确认密码格式不正确（6到16位）");
            return;
        }

        if (!txtafpwd.equals(txtpwd)) {
            ToastUtil.toastShort(getApplicationContext(), "两次输入的密码不相同");
            return;
        } else {
            submitRegister();
        }

    }

    /**
     * 提交注册表单
     */
    private void submitRegister() {
        // Message 15 opens the progress dialog on the main thread before the request is built.
        handler.sendEmptyMessage(15);
        JSONObject param = new JSONObject();
        try {
            param.put("PhoneNumber", txtmobile);//电话号码
            param.put("VerifyCode", etVerifyCode.getText().toString().trim());//验证码
            param.put("Password", txtpwd);
            param.put("RegistrationId", CommonUtils.getJGChannelId(getApplicationContext()));
            param.put("UMRegistrationId", CommonUtils.getUMChannelId(getApplicationContext()));
            param.put("DeviceType", 3);

            final String se = new String(param.toString());

            // This thread only sets the shared method fields and calls getValue, which starts a
            // second thread for the actual call.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    nameSpace = "http://tempuri.org/";
                    methodName = "RegisterByPhoneNumWithoutName";

                    getValue(StaticBean.URL, nameSpace, methodName, se, 4);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 注册请求接口，requestType为3时为绑定客户号，否则为注册
     */
    public void getValue(final String url, final String nameSpace, final String methodName, final String paramsStr, final int requestType) {
        // Makes a blocking call on a worker thread, and the reply is parsed on that same thread. A
        // null reply posts a communication-error toast and closes the progress dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    valcity = WebServiceUtil.CallWebService(url,
                            nameSpace, methodName, paramsStr);
                    Log.e("register", String.valueOf(valcity));
                    if (valcity != null) {
                        // requestType 3 means binding. Any other value, such as the 4 that
                        // submitRegister sends, is treated as a registration reply.
                        if (requestType == 3) {//bind clientCode
                            parseBindClientCodeInfo(valcity);
                        } else {//register
                            getRegistr(valcity);
                        }
                    } else {
                        handler.obtainMessage(107, "网络通信错误").sendToTarget();
                        stopProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 解析认证信息
     *
     * @param valcity
     */
    private void parseBindClientCodeInfo(String valcity) {
        try {
            JSONObject jsonObj=new JSONObject(valcity);
            // optBoolean yields false when IsSuccess is missing, so a reply without it counts as a
            // failed bind.
            boolean isSuccess= jsonObj.optBoolean("IsSuccess");
            if(isSuccess){
                // EKey places PeopleType and PeopleID between dashes. For PeopleType 2 and
                // PeopleID 15 it becomes -b&-2-15-. It is saved through CommonUtils as well as
                // kept in StaticBean.
                StaticBean.EKey = "-b&-" + jsonObj.optString("PeopleType") + "-" + jsonObj.optString("PeopleID") + "-";
                CommonUtils.setBleEKeyString(getApplicationContext(),StaticBean.EKey);
                handler.obtainMessage(107,"客户号绑定成功").sendToTarget();
            }else{
                handler.obtainMessage(107,"客户号绑定失败").sendToTarget();
            }
            // Login follows whether or not the bind succeeded; only a JSON parse error keeps the
            // user on this screen.
            turnToLogin();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the registration reply on the worker thread. It closes the progress dialog at the end
     * in every case, including a null result or a parse error.
     */
    protected void getRegistr(String result) {
        if (result != null) {

            try {
                JSONObject item = new JSONObject(result);
                suc = item.optString("IsSuccess");
                values = item.optString("ErrorMessage");
                if (suc.equals("true")) {
                    handler.sendEmptyMessage(17);
                    // getJSONArray throws when ClientCodes is missing, which skips both branches
                    // below; the success toast has already been queued.
                    JSONArray jsonArray = item.getJSONArray("ClientCodes");
                    // Only more than one code needs a choice. With one code or an empty array, the
                    // user goes straight to login without binding.
                    if(jsonArray!=null && jsonArray.length()>1){
                        userId = item.optInt("UserId");
                        clientCodeList = new ArrayList<>();
                        NameclientCodeList = new ArrayList<>();
                        NameList = new ArrayList<>();//添加小区名

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            clientCodeList.add(jsonObj.optString("ClientCode"));//客户号
                            // Display text is the name followed by the code in full-width
                            // parentheses; for example, name A and code 123 give A（123）.
                            NameclientCodeList.add(jsonObj.optString("Name") + "（" + jsonObj.optString("ClientCode") + "）");
                            //添加小区名
                            NameList.add(jsonObj.optString("CommunityName"));
                        }
                        //显示选择客户号对话框
                        handler.sendEmptyMessage(Msg_Show_Select_ClientCode_Dialog);
                    }else{
                        turnToLogin();
                        // The after-register flag is set after login has been started, while this
                        // activity is already finishing.
                        SharedUtil.setAfterRegister(RegisterActivity.this, true);
                    }
                } else {
                    handler.sendEmptyMessage(16);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        stopProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Closes any progress dialog still open from a submit or a row click before the activity
        // is torn down.
        stopProgressDialog();

        super.onDestroy();


    }

    /**
     * 返回
     */
    class ClickBack implements View.OnClickListener {

        /**
         * Back only finishes the activity; pending requests and the countdown are left as they
         * are.
         */
        @Override
        public void onClick(View v) {
            finish();
        }
    }

}
