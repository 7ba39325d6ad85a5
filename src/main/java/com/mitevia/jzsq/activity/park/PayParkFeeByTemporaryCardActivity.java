/*
 * Lets the user look up a parking fee by temporary card number, typed in or filled by the camera
 * scanner, and passes the chosen car to PayParkFeeByCarNumActivity. getInfo sends the card number
 * and user id to a web service on a worker thread. Replies come back as messages to the Handler
 * built in setUpViewAndData, which closes the progress dialog and parses the JSON into carList.
 * handleCarInfo then opens payment directly for one car, shows a pick list for several, or shows a
 * toast for none. carList and CardNumber are shared state that must be filled before turnToNext or
 * getParkFeeByCardNum reads them.
 */
package com.mitevia.jzsq.activity.park;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过临时卡查询停车费用
 */
public class PayParkFeeByTemporaryCardActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = PayParkFeeByTemporaryCardActivity.class.getSimpleName();
    private TextView tvTitle;
    private EditText etTempCardNum;
    private ImageView ivScan;
    private View layConfirm;
    private TextView tvUseCarNum;
    private ImageButton ibBack;
    private Intent intent;
    private String methodName;
    private String nameSpace;
    /**
     * Holds the card number last sent by getInfo, so the payment screen gets the same number the
     * lookup used; it stays empty until getInfo runs.
     */
    private String CardNumber = "";
    /**
     * Request code for the scanner activity; onActivityResult only reads results that carry this
     * code.
     */
    private final int REQUEST_CODE = 0;
    private CustomProgressDialog progressDialog;
    private Handler handler;
    /**
     * Cars from the latest reply; both parsers clear it first, so two replies are never mixed, and
     * an index passed to getParkFeeByCardNum refers into it.
     */
    private List<CarBean> carList = new ArrayList<CarBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and the handler are set up in setUpViewAndData, not here.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.jz_activity_pay_park_fee_by_temporary_card);
        initViewAndSetListener();

        // The handler is bound to the looper of the thread that creates it, so the parsing and
        // navigation below run there even though the web service call runs on a worker thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every message, even an unknown one, closes the dialog opened by getInfo or
                // getInfoByCardId.
                stopProgressDialog();
                switch (msg.what) {
                    case 100:
                        ToastUtil.toastShort(getApplicationContext(), "" + msg.obj);
                        // Message 100 carries a single-car object; its raw text is shown in a
                        // toast before it is parsed.
                        parseCarInfo(msg.obj.toString());
                        break;
                    case 105:
                        // Message 105 carries a list; parseInfo does not move on by itself, so
                        // handleCarInfo is called here.
                        parseInfo((String) msg.obj);
                        handleCarInfo();
                        break;
                    case 107:
                        // Message 107 only shows its text.
                        ToastUtil.toastShort(getApplicationContext(), "" + msg.obj);
                        break;
                    default:
                        break;
                }
            }
        };

    }

    /**
     * Replaces carList with the single "CarInfo" object. A parse failure leaves carList empty, and
     * handleCarInfo then shows a not-found toast instead of moving on.
     */
    private void parseCarInfo(String obj) {
        try {
            carList.clear();
            JSONObject json = new JSONObject(obj);
            JSONObject item = json.getJSONObject("CarInfo");
            if (item != null) {
                CarBean carInfo = new CarBean();
                // Missing keys fall back to org.json defaults: 0 for the id, an empty string for
                // text fields and NaN for the two amounts.
                carInfo.setCarId(item.optInt("id"));
                carInfo.setCarNum(item.optString("carnum"));
                carInfo.setCardNo(item.optString("cardnum"));
                carInfo.setCarParkingLot(item.optString("parkname"));
                carInfo.setCarInDate(item.optString("intime"));
                carInfo.setPayAmount(item.optDouble("shouldAmount"));
                carInfo.setTotalAmount(item.optDouble("amount"));
                carList.add(carInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        handleCarInfo();

    }

    private void turnToNext() {
        Intent intent = new Intent(getApplicationContext(), PayParkFeeByCarNumActivity.class);
        // Used only when exactly one car is found, so index 0 exists; finish() removes this
        // screen, and back then skips past it.
        intent.putExtra("carInfo", carList.get(0));
        intent.putExtra("payType", 2);
        intent.putExtra("CardNumber", CardNumber);
        intent.putExtra("position", 0);
        startActivity(intent);
        finish();
    }

    /* 根据list集合中车辆数量做不同处理*/
    private void handleCarInfo() {
        if (carList.size() == 1) {
            turnToNext();
        } else if (carList.size() > 1) {
            // Passes carList itself to the pick list, so a chosen index matches carList order as
            // long as carList is not refilled in the meantime.
            CommonUtils.showDialogSingleChoiceListCardNum(this, carList);
        } else {
            ToastUtil.toastShort(getApplicationContext(), "未查到此卡信息");
        }
    }

    //点击Item事件
    public void getParkFeeByCardNum(int position) {
        //根据选择的车辆跳转缴费
        Intent intent = new Intent(getApplicationContext(), PayParkFeeByCarNumActivity.class);
        // position must be a valid index into carList; it is also forwarded so the next screen
        // knows which entry was chosen.
        intent.putExtra("carInfo", carList.get(position));
        intent.putExtra("payType", 2);
        intent.putExtra("CardNumber", CardNumber);
        intent.putExtra("position", position);
        startActivity(intent);
        finish();
    }

    /**
     * Looks up by car record id rather than by card number; the request carries code 201, while
     * getInfo uses 202.
     */
    private void getInfoByCardId(int cardId) {
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            startProgressDialog();
            JSONObject obj = new JSONObject();
            try {
                obj.put("UserId", Integer.parseInt(StaticBean.USERID));
                obj.put("ID", cardId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String strEntity = new String(obj.toString());
            nameSpace = "http://tempuri.org/";
            methodName = "GetParkCarInfoByID";
            // The worker reads the nameSpace and methodName fields when it runs, not when it is
            // created, and the reply is posted to handler.
            new Thread(new Runnable() {
                public void run() {
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
                }
            }).start();
        }
    }


    private void parseInfo(String obj) {
        try {
            // Cars are added one by one, so a bad entry stops the loop with the earlier ones kept:
            // with three entries and the second malformed, carList holds one car and handleCarInfo
            // goes straight to payment.
            carList.clear();
            JSONObject json = new JSONObject(obj);
            // A reply without CarInfoList throws here and leaves carList empty, so handleCarInfo
            // shows the not-found toast.
            JSONArray jsonArr = json.getJSONArray("CarInfoList");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject item = jsonArr.getJSONObject(i);
                CarBean carInfo = new CarBean();
                carInfo.setCarId(item.optInt("id"));
                carInfo.setElecPayType(item.optString("supportmethod"));
                carInfo.setCarNum(item.optString("carnum"));
                carInfo.setCardNo(item.optString("cardnum"));
                carInfo.setCarParkingLot(item.optString("parkname"));
                carInfo.setCarInDate(item.optString("intime"));
                carInfo.setPayAmount(item.optDouble("shouldAmount"));
                carInfo.setTotalAmount(item.optDouble("amount"));
                carList.add(carInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The confirm button calls this only for non-empty input; the scanner path calls it with
     * whatever the scan returned.
     */
    private void getInfo() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            startProgressDialog();
            JSONObject obj = new JSONObject();
            try {
                obj.put("UserId", Integer.parseInt(StaticBean.USERID));
                obj.put("CardNo", etTempCardNum.getText().toString());
                // The number is saved from the same text that is sent, for use by turnToNext and
                // getParkFeeByCardNum.
                CardNumber = etTempCardNum.getText().toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String strEntity = new String(obj.toString());
            nameSpace = "http://tempuri.org/";
            methodName = "GetParkCarInfoByTmpCard";
            new Thread(new Runnable() {
                public void run() {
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
        tvTitle.setText("我用临时卡");

        etTempCardNum = (EditText) findViewById(R.id.etTempCardNum);
        ivScan = (ImageView) findViewById(R.id.ivScan);
        ivScan.setOnClickListener(this);
        layConfirm = findViewById(R.id.layConfirm);
        layConfirm.setOnClickListener(this);
        tvUseCarNum = (TextView) findViewById(R.id.tvUseCarNum);
        tvUseCarNum.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layConfirm:
                // Blank input stops here with a prompt and sends no request.
                if (TextUtils.isEmpty(etTempCardNum.getText().toString())) {
                    ToastUtil.toastShort(getApplicationContext(), "请输入临时卡号");
                } else {
                    getInfo();
                }
                break;

            case R.id.ivScan:
                try {
                    // ActivityCompat also covers devices below API 23, where the permission is
                    // granted at install and the scanner opens directly.
                    int result = ActivityCompat.checkSelfPermission(PayParkFeeByTemporaryCardActivity.this, Manifest.permission.CAMERA);
                    // When the permission is not granted, a request with code 202 is made and the
                    // scanner is not opened here; onRequestPermissionsResult opens it once the
                    // permission is granted.
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PayParkFeeByTemporaryCardActivity.this, new String[]{Manifest.permission.CAMERA}, 202);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent = new Intent(PayParkFeeByTemporaryCardActivity.this, CaptureActivity.class);
                startActivityForResult(intent, REQUEST_CODE);

                break;
            case R.id.tvUseCarNum:
                // Switches to the car-number screen with no extras, so it starts without a car.
                intent = new Intent(getApplicationContext(), PayParkFeeByCarNumActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ibBack:
                // The keyboard is hidden before finishing so it does not stay up over the previous
                // screen.
                CommonUtils.hideInputMethod(this);
                finish();
                break;
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermission() {
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 202:
                // An empty result array, as when the request is interrupted, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(PayParkFeeByTemporaryCardActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    Toast.makeText(this, "申请权限被拒绝", Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 0 is read; the scanned text replaces the input and
        // the lookup starts at once, without pressing confirm.
        if (requestCode == REQUEST_CODE && resultCode == 0) {
            if (data == null) {
                return;
            }
            Bundle b = data.getExtras();
            if (null != b) {
                String barCode = b.getString("bar_code");
                etTempCardNum.setText(barCode);
                getInfo();
            }
        }
    }


}
