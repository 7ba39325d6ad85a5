/*
 * Lists the signed-in user's parking month cards and lets the user add or delete one.
 * setUpViewAndData binds the views and creates the main-thread Handler, then getInfo sends a
 * GetMyMonthCards request on a background thread through WebServiceUtil, which reports back to
 * that handler. On what 105 the reply is parsed into carList and shown through MonthCardAdapter.
 * The add button opens BindMonthCardActivity, and onRestart reloads the list only when the shared
 * CommonUtils.isBindSuccess flag is set. Both request methods write the shared nameSpace and
 * methodName fields just before they start their worker thread.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.MonthCardAdapter;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMonthCardActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = MyMonthCardActivity.class.getSimpleName();
    private TextView tvTitle;
    private ImageButton ibBack;
    private CustomProgressDialog progressDialog;
    private Handler handler;
    private Button btAddMonthCard;
    private Intent intent;
    private View layAddCar;
    private ImageView ivAddMonthCard;
    private ListView lvCar;
    /**
     * One instance is kept for the activity's life: parseInfo clears and refills it in place, and
     * each successful fetch builds a new adapter over this same list.
     */
    private List<CarBean> carList = new ArrayList<CarBean>();
    private MonthCardAdapter monthCardAdapter;

    private String nameSpace = null;
    private String methodName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.jz_list_car_manage);

        initViewAndSetListener();
        // The handler must be assigned before getInfo runs, because the worker thread passes this
        // reference to WebServiceUtil to get its result back.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message closes the progress dialog first, whatever its what value; values
                // other than 103, 105 and 107 do nothing else.
                stopProgressDialog();
                switch (msg.what) {
                    case 103:
                        ToastUtil.toastShort(MyMonthCardActivity.this, "没有进行住户认证");
                        break;
                    case 105:
                        // If parsing fails, carList is left empty after the clear, so control
                        // falls through to hiding the list and showing the no-card toast.
                        parseInfo((String) (msg.obj));
                        if (carList.size() > 0) {
                            monthCardAdapter = new MonthCardAdapter(MyMonthCardActivity.this, carList);
                            lvCar.setAdapter(monthCardAdapter);
                            lvCar.setVisibility(View.VISIBLE);
                        } else {
                            lvCar.setVisibility(View.GONE);
                            ToastUtil.toastShort(getApplicationContext(), "您还没有绑定月卡");
                        }
                        break;
                    case 107:
                        // Concatenating with an empty string turns a null obj into the text "null"
                        // instead of throwing.
                        ToastUtil.toastShort(MyMonthCardActivity.this, msg.obj + "");
                        break;
                }

            }
        };

        getInfo();

    }

    /**
     * 删除月卡
     *
     * @param monthCardId 月卡id
     */
    public void deleteMonthCard(int monthCardId) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            // The card id is sent under the key "ID"; no progress dialog is started here, so the
            // handler's stop call closes nothing this method opened.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("ID", monthCardId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String strEntity = new String(jsonObject.toString());
            nameSpace = "http://tempuri.org/";
            methodName = "DeleteMonthCard";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The web service call runs off the main thread, since Android rejects network
                    // access on the UI thread.
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
                }
            }).start();
        }
    }

    private void parseInfo(String strResult) {
        // Clearing first means a reply that fails to parse leaves no cards from an earlier fetch
        // on screen.
        carList.clear();
        try {
            carList.addAll(SQTUtil.getMonthCardList(strResult));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取月卡相关信息
     */
    private void getInfo() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            // The dialog is started only when a request will actually be sent; the handler closes
            // it when any reply message arrives.
            startProgressDialog();
            JSONObject jsonObject = new JSONObject();
            try {
                // USERID is sent as an int; a non-numeric value throws NumberFormatException,
                // which the JSONException catch below does not handle.
                jsonObject.put("UserId", Integer.parseInt(StaticBean.USERID));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String strEntity = new String(jsonObject.toString());
            nameSpace = "http://tempuri.org/";
            methodName = "GetMyMonthCards";
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The value 202 and the handler are passed to WebServiceUtil, which delivers
                    // the result to that handler.
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
                }
            }).start();
        }
    }

    private void initViewAndSetListener() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我的月卡");

        btAddMonthCard = (Button) findViewById(R.id.btAddMonthCard);
        btAddMonthCard.setText("新增月卡");
        btAddMonthCard.setOnClickListener(this);

        layAddCar = findViewById(R.id.layAddCar);

        ivAddMonthCard = (ImageView) findViewById(R.id.ivAddMonthCard);
        ivAddMonthCard.setImageResource(R.drawable.ic_xinzengyueka);

        lvCar = (ListView) findViewById(R.id.mListView);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 如果绑定成功则重新获取车辆列表
        if (CommonUtils.isBindSuccess) {
            // The flag is cleared before refetching, so later restarts without a new binding do
            // not reload the list.
            CommonUtils.isBindSuccess = false;
            getInfo();
        }

    }

    // 复写onClick()方法
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.btAddMonthCard:
                // Binding is done in the other activity; when it succeeds and this one restarts,
                // onRestart fetches the list again.
                intent = new Intent(this, BindMonthCardActivity.class);
                startActivity(intent);
                break;
        }
    }
}
