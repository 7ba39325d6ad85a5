/*
 * Collects a sign-up for a community activity: the room picked from the house list, contact name
 * and phone prefilled from StaticBean, and a head count. It submits them to the
 * SubmitActivityRegiter web service. The activity id and remaining places come from the launching
 * Intent. onClick validates the form with canSubmit, submitUserSignupInfo builds the JSON body,
 * and getValue calls the service on a worker thread and answers through handler message codes.
 * Code 100 returns the head count to the caller and finishes. A broadcast receiver refreshes the
 * contact fields when owner info arrives, and onRestart reloads the current client code.
 */
package com.mitevia.jzsq.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.HouseListBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClientCodeView;
import com.lanvezo.view.CustomerSpinner;
import com.lanvezo.view.HouseCodeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityAcitivitySignUpActivity extends BaseActivity implements View.OnClickListener {

    private static final String tag = CommunityAcitivitySignUpActivity.class.getSimpleName();
    private static final int Update_Room_Info = 1;
    private ClientCodeView clientCodeView;
    private ArrayAdapter<String> arrAdapter;
    private Handler handler;
    private String clientCodeId;
    private String roomId;
    private MyBroadCastReceiver mReceiver;

    //新闻id
    private int newsId;
    private String nameSpace;
    private View layConfirm;
    private String methodName;
    private String valcity;
    private ImageButton ibBack;
    private TextView tvTitle;
    private ProgressBar pbRoom;
    private CustomerSpinner csRoom;
    private List<RoomBean> roomList;
    private ArrayList<String> roomNameList;
    /**
     * Remaining places passed by the caller, -1 when absent. Only checked when
     * Home_Info_Show.limitSignupNum is nonzero.
     */
    private int remianSignupNum;
    private EditText etContactName;
    private EditText etContactPhone;
    private boolean isFirst = true;
    private EditText etSignupNum;
    private HouseCodeView houseCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.jz_community_acitivity_signup_activity);
        // Both extras default to -1 when the caller leaves them out.
        newsId = getIntent().getIntExtra("newsId", -1);
        remianSignupNum = getIntent().getIntExtra("remianSignupNum", -1);
        initViewAndSetListener();

        // setOwnerInfo writes into the contact fields, so it must come after
        // initViewAndSetListener has bound them.
        setOwnerInfo();
        mReceiver = new MyBroadCastReceiver();
        // One receiver is registered for three actions, but onReceive reacts only to
        // get_owner_info_success. It is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("get_owner_info_success");
        filter.addAction("finishchange");
        filter.addAction("finishbind");
        registerReceiver(mReceiver, filter);

        // The handler exists before any submit can start, since getValue's worker thread only
        // starts after a click. Every message first closes the progress dialog opened in
        // submitUserSignupInfo.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                switch (msg.what) {
                    case 100:
                        ToastUtil.toastShort(CommunityAcitivitySignUpActivity.this, "报名成功");
                        // The caller gets the submitted head count as a string under "signupNum",
                        // with RESULT_OK.
                        setResult(RESULT_OK, new Intent().putExtra("signupNum", etSignupNum.getText().toString().trim()));
                        finish();
                        break;
                    case 107://服务器返回错误码
                        ToastUtil.toastShort(CommunityAcitivitySignUpActivity.this, "" + msg.obj);
                        break;
                    case 103:
                        CommonUtils.showNotBindClientCodeDialog(CommunityAcitivitySignUpActivity.this);
                        break;
                }

            };
        };

    }

    private void initViewAndSetListener() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("活动报名");
        clientCodeView = (ClientCodeView) findViewById(R.id.changeCodeView);
        clientCodeView.setOnClientCodeChangedListener(new ClientCodeView.OnClientCodeChangedListener() {
            @Override
            public void onClientCodeChanged(String newClientCode) {
                // A different client code can mean a different set of houses, so the house list is
                // reloaded.
                houseCodeView.getHouseList();
            }

            @Override
            public void onClientCodeNotBind() {
                CommonUtils.showNotBindClientCodeDialog(CommunityAcitivitySignUpActivity
                        .this);
            }
        });
        houseCodeView = (HouseCodeView) findViewById(R.id.house_code_view);
        houseCodeView.setOnHouseListItemSelectedListener(new HouseCodeView.OnHouseListItemSelectedListener(){
            @Override
            public void onHouseListItemSelected(int index, HouseListBean.HouseBean bean) {
                // The selected house id is kept as text. canSubmit rejects it when empty, and
                // submitUserSignupInfo parses it back: id 17 becomes "17", then 17 again.
                roomId = bean.getId() + "";
            }
        });
        pbRoom = (ProgressBar) findViewById(R.id.pbRoom);
        csRoom = (CustomerSpinner) findViewById(R.id.csRoom);
        etContactName = (EditText) findViewById(R.id.etContactName);
        etContactPhone = (EditText) findViewById(R.id.etContactPhone);
        etSignupNum = (EditText) findViewById(R.id.etSignUpNum);
        layConfirm = findViewById(R.id.layConfirm);
        layConfirm.setOnClickListener(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen re-reads the current client code. If the view reports a
        // change, the listener above reloads the houses.
        clientCodeView.getCurrentClientCode();
    }


    /**
     * 提交用户报名信息
     */
    private void submitUserSignupInfo() {
        // Without a network only a toast is shown. No dialog or thread is started.
        if(!CommonUtils.isNetworkAvailable(this)){
            ToastUtil.toastShort(this, "没有连接网络");
        }else{
            startProgressDialog("正在提交...");
            JSONObject param = new JSONObject();
            try {
                //用户id
                param.put("UserId", Integer.parseInt(StaticBean.USERID));
                //服务器定义活动id为newsId
                param.put("NewsId", newsId);
                Log.e(tag, "roomId-----" + roomId);
                //房间id
                param.put("HouseId", Integer.parseInt(roomId));
                param.put("LinkName", etContactName.getText().toString().trim());
                param.put("LinkPhone", etContactPhone.getText().toString().trim());
                // Relies on canSubmit having already checked that the count is present and at
                // least 1.
                param.put("PersonCount", Integer.parseInt(etSignupNum.getText().toString().trim()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String se = new String(param.toString());
            Log.e(tag, "param=" + param.toString());
            nameSpace = "http://tempuri.org/";
            methodName = "SubmitActivityRegiter";
            // Code 201 selects the sign-up branch when getValue reads the response.
            getValue(StaticBean.URL, nameSpace, methodName, se, 201);
        }
    }

    private void getValue(final String url, final String nameSpace, final String methodName, final String param, final int num) {
        // 在子线程中访问网络
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    valcity = WebServiceUtil.CallWebService(url, nameSpace, methodName, param);
                    Log.e(tag, "valcity=" + valcity);
                    if (valcity != null) {
                        try {
                            JSONObject item = new JSONObject(valcity);
                            String success = item.optString("IsSuccess");
                            String error = item.optString("ErrorMessage");
                            // IsSuccess "true" sends 100. Otherwise ErrorMessage travels in
                            // message 107 and is shown as a toast. A null response, unparsable
                            // JSON or any exception also becomes 107, with "提交失败".
                            if (num == 201) {
                                if (success.equals("true")) {
                                    handler.sendEmptyMessage(100);
                                } else {
                                    if (item.optString("IsRightUser") == "false") {
                                        handler.sendEmptyMessage(2);
                                    } else {
                                        handler.obtainMessage(107, error).sendToTarget();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handler.obtainMessage(107, "提交失败").sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(107, "提交失败").sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(107, "提交失败").sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Checks run in order and only the first failure is shown: room, contact name, phone, head
     * count present, head count at least 1, then remaining places. Example: with a nonzero limit
     * and remianSignupNum 3, entering 5 shows "剩余可报名人数为3人" and returns false.
     */
    private boolean canSubmit() {
        boolean can = false;
        if (TextUtils.isEmpty(roomId)) {
            ToastUtil.toastShort(this, "房间不能为空");
        } else if (TextUtils.isEmpty(etContactName.getText().toString().trim())) {
            ToastUtil.toastShort(this, "联系人不能为空");
        } else if (TextUtils.isEmpty(etContactPhone.getText().toString().trim())) {
            ToastUtil.toastShort(this, "联系电话不能为空");
        } else if (TextUtils.isEmpty(etSignupNum.getText().toString().trim())) {
            ToastUtil.toastShort(this, "人数不能为空");
        } else if (Integer.parseInt(etSignupNum.getText().toString().trim()) < 1) {
            ToastUtil.toastShort(this, "人数不能小于1");
        } else if (Home_Info_Show.limitSignupNum != 0 && Integer.parseInt(etSignupNum.getText
                ().toString().trim()) > remianSignupNum) {
            ToastUtil.toastShort(this, "剩余可报名人数为" + remianSignupNum + "人");
        } else {
            can = true;
        }
        return can;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layConfirm:
                clientCodeId = clientCodeView.getClientId();
                // Submission happens only when every field passes canSubmit.
                if (canSubmit()) {
                    submitUserSignupInfo();
                }
                break;
            case R.id.ibBack:
                finish();
                break;
        }
    }

    private void setOwnerInfo() {
        Log.e(tag, "contactName=" + StaticBean.NAME + ",contactPhone=" + StaticBean.PHONE);
        // Called at setup and again on get_owner_info_success, so it overwrites anything the user
        // has typed.
        etContactPhone.setText(StaticBean.PHONE);
        etContactName.setText(StaticBean.NAME);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in setUpViewAndData.
        unregisterReceiver(mReceiver);
    }

    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("get_owner_info_success".equals(intent.getAction())) {
                setOwnerInfo();
            }
        }

    }

}
