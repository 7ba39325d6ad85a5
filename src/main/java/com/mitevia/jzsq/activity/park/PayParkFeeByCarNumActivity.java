/*
 * Shows the current parking fee for one of the user's cars, or for a temporary card when the
 * intent's payType is 2, and starts payment of that fee. Each request runs on a new thread that
 * calls WebServiceUtil and posts the reply to a main-thread Handler keyed by message code. That
 * handler dismisses the progress dialog, parses the JSON into carInfo and renders it through
 * showParkFeeInfo. onStart fetches again every time the screen starts, so returning from binding a
 * car or from a payment reloads the fee. The confirm button builds the order from carInfo via
 * getParameter and hands it to the channel selected in PayUtil; UnionPay results return through
 * onActivityResult, and a pay_success broadcast opens the fee record list.
 */
package com.mitevia.jzsq.activity.park;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.alipay.AliPayUtils;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.PayUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我用车牌号缴费
 */
public class PayParkFeeByCarNumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by getCardInfo to trace its request and reply.
     */
    private final static String tag = PayParkFeeByCarNumActivity.class
            .getSimpleName();
    /**
     * 获取我的车辆列表
     */
    private final static int Msg_Get_My_Car_List = 10;

    /**
     * 支付宝快捷支付
     */
    private final static int Msg_Ali_Quick_Pay = 11;

    private TextView tvCarNum;
    private TextView tvCarInDate;
    private TextView tvParkFee;
    private ImageButton ibBack;
    private Button layConfirm;
    private View layScrollView;
    private View layParkFee;
    private View layNoCar;
    private View layCarNum;
    private TextView tvTitle;
    private TextView tvTiShi1;
    private TextView tvTiShi2;
    private TextView tvTiShi3;

    /**
     * 缴费方式，2为临时卡
     */
    private int payType;
    /**
     * Read from the intent extra "CardNumber"; null when the extra is absent.
     */
    private String CardNumber;


    /**
     * Main-thread receiver for most worker replies; it is assigned at the end of setUpViewAndData,
     * before onStart fires the first request.
     */
    private Handler handler;

    /**
     * Display names for the car picker, built from carList in the same order, so picker index i
     * refers to carList index i.
     */
    private List<IdNameBean> nameList = new ArrayList<>();
    /**
     * Cars from GetMyCarList, or in temporary-card mode the single car parsed from the card
     * lookup; every refill clears it first.
     */
    private List<CarBean> carList = new ArrayList<>();

    /**
     * Car whose fee is shown and paid; null means nothing to pay, which showParkFeeInfo turns into
     * the no-car layout. getParameter and submitInfo read it without a null check.
     */
    private CarBean carInfo = null;
    /**
     * Intent index that handleCarInfo uses when carList holds more than one car; defaults to 0.
     */
    private int position;
    /**
     * Shared by the request methods: each sets nameSpace and methodName before its worker calls
     * the service (getCardInfo and getInfo set them inside the worker).
     */
    private String nameSpace;
    private String methodName;
    /**
     * Holds the selected payment channel, read through getPayType, and runs the wallet app flows;
     * built with this activity as its context.
     */
    private PayUtil payUtil;
    /**
     * Payment-method section; hidden when no car is shown or the method list comes back empty.
     */
    private LinearLayout line_pay;
    private RelativeLayout zfb_pay;
    private RelativeLayout yhk_pay;
    private CheckBox ZFBCheckBox;
    private CheckBox YHKCheckBox;
    // 声明自定义的广播接收器
    private MyReceiver mReceiver;

    /**
     * Reply code for the UnionPay order request, routed to parseUnionPayInfo by handler.
     */
    private static final int Msg_Go_To_Union_Pay = 20;


    private CustomProgressDialog progressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup happens in the overridden setUpViewAndData hook rather than here.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
        // Views are looked up before the receiver and handler are created, and handler is assigned
        // last, ready for the requests that onStart starts.
        setContentView(R.layout.jz_activity_pay_park_fee_by_car_num);
        // Resets the shared StaticBean.ParkPayIsOK flag each time this screen is set up.
        StaticBean.ParkPayIsOK = false;

        payUtil = new PayUtil(PayParkFeeByCarNumActivity.this);
        // The intent's carInfo supplies the car id for the temporary-card lookup in getCardInfo;
        // payType defaults to -1, which onStart treats as car-number mode.
        carInfo = (CarBean) getIntent().getSerializableExtra("carInfo");
        payType = getIntent().getIntExtra("payType", -1);
        CardNumber = getIntent().getStringExtra("CardNumber");
        position = getIntent().getIntExtra("position", 0);
        initViewAndSetListener();
        // 创建广播接收者对象
        mReceiver = new MyReceiver();
        // 创建意图过滤器
        IntentFilter filter = new IntentFilter("pay_success");
        // 动态注册广播接收者
        registerReceiver(mReceiver, filter);


        // Every message dismisses the progress dialog before the switch, so even a code with no
        // case closes it.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                switch (msg.what) {

                    // 105 is posted by getInfo when IsSuccess is "true": the latest parked car is
                    // parsed and shown.
                    case 105:
                        parseInfo((String) msg.obj);
                        break;
                    // 3124 is posted by getCardInfo on success; parseInfo fills carList with one
                    // car, then handleCarInfo shows it.
                    case 3124:
                        parseInfo((String) msg.obj);
                        handleCarInfo();
                        break;
                    // With cars present the picker opens with tvCarNum as its target; an empty
                    // list, which is also what a parse failure leaves, shows the bind prompt.
                    case Msg_Get_My_Car_List:
                        parseCarListInfo(msg.obj.toString());
                        if (carList.size() > 0) {
                            generateIdNameListData();
                            CommonUtils.showDialogSingleChoiceListCarNum(PayParkFeeByCarNumActivity.this, nameList, tvCarNum);
                        } else {
                            showDialogNotBindCar();
                        }
                        break;
                    // The quick-pay order reply is handed to AliPayUtils.parseOrderInfo to
                    // continue the payment.
                    case Msg_Ali_Quick_Pay:
                        AliPayUtils.parseOrderInfo(PayParkFeeByCarNumActivity.this, msg.obj.toString());
                        break;
                    case Msg_Go_To_Union_Pay:
                        parseUnionPayInfo(msg.obj.toString());
                        break;
                    // 3 is posted by getValue when the service returns null.
                    case 3:
                        ToastUtil.toastShort(PayParkFeeByCarNumActivity.this, "获取支付方式失败");
                        break;
                    // 107 carries either plain text or a whole reply whose IsSuccess was not
                    // "true".
                    case 107:
                        String error = msg.obj.toString();
                        if (!TextUtils.isEmpty(error)) {
                            // A reply saying the car is not in the car park is parsed rather than
                            // only toasted, so parseInfo still updates the layout through
                            // showParkFeeInfo.
                            if (error.contains("不在停车场")) {
                                parseInfo((String) msg.obj);
                            } else if (error.contains("{")) {
                                String errorMessage = null;
                                try {
                                    JSONObject jsonObj = new JSONObject(error);
                                    errorMessage = jsonObj.optString("ErrorMessage");
                                    // optString returns an empty string for a missing key, so
                                    // CarNo is shown only when it is neither empty nor "-1"; for
                                    // example {"ErrorMessage":"x","CarNo":"-1"} toasts x and keeps
                                    // the old car number.
                                    if (jsonObj.optString("CarNo") != null && !"-1".equals(jsonObj.optString("CarNo")) && !TextUtils.isEmpty(jsonObj.optString("CarNo"))) {
                                        tvCarNum.setText(jsonObj.optString("CarNo"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                ToastUtil.toastShort(PayParkFeeByCarNumActivity.this, errorMessage);
                            } else {
                                ToastUtil.toastShort(PayParkFeeByCarNumActivity.this, error);
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * A single car is shown whatever position says; with two or more, position picks one, e.g.
     * position 1 of three cars shows the second. An empty list only shows a toast that no card
     * info was found.
     */
    private void handleCarInfo() {
        if (carList.size() == 1) {
            showParkFeeInfo(carList.get(0));
        } else if (carList.size() > 1) {
            showParkFeeInfo(carList.get(position));
        } else {
            ToastUtil.toastShort(getApplicationContext(), "未查到此卡信息");
        }

    }

    /**
     * After the notice dialog is shown, the shared CommonUtils.tvConfirm is relabelled and
     * rewired, so confirming dismisses the dialog and opens BindCarNumActivity.
     */
    private void showDialogNotBindCar() {
        CommonUtils.showInfoNoticeDialog("否", PayParkFeeByCarNumActivity.this, "当前没有绑定任何车辆，是否绑定？");
        CommonUtils.tvConfirm.setText("是");
        CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CommonUtils.dismissInfoNoticeDialog();
                Intent intent = new Intent(getApplicationContext(), BindCarNumActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {

        LogUtil.e("------onStart-------");
        // Clears the shared bind flag; the fetch below runs whether or not it was set.
        if (CommonUtils.isBindSuccess) {
            CommonUtils.isBindSuccess = false;
        }
        // Temporary-card mode hides the car-number row and the first two hints and looks the card
        // up by the intent car's id; any other payType uses the car-number layout and fetches the
        // user's latest parked car.
        if (payType == 2) {// 临时卡
            tvTitle.setText("我用临时卡");
            layCarNum.setVisibility(View.GONE);
            tvTiShi1.setVisibility(View.GONE);
            tvTiShi2.setVisibility(View.GONE);
            tvTiShi3.setVisibility(View.VISIBLE);

            getCardInfo();
        } else {
            tvTitle.setText("我用车牌号");
            layCarNum.setVisibility(View.VISIBLE);
            tvTiShi1.setVisibility(View.VISIBLE);
            tvTiShi2.setVisibility(View.VISIBLE);
            tvTiShi3.setVisibility(View.GONE);

            getInfo();
        }

        super.onStart();
    }

    @Override
    protected void onResume() {

        LogUtil.e("------onResume-------");
        super.onResume();
    }

    /**
     * 获取收费项目列表
     */
    private void getFeeTypeList() {
        // The parameter is a hand-built string with houseId fixed at 0 and the user id inserted
        // unquoted; user id 42 gives {userid:42,houseId:0}.
        nameSpace = "http://tempuri.org/";
        methodName = "GetTollItemList";
        String userid = StaticBean.USERID;
        String str = "{userid:" + userid + ",houseId:0}";
        getValue(StaticBean.URL, nameSpace, methodName, str, 2);
    }

    /**
     * Calls the service synchronously on a new thread; a null reply posts code 3 to handler, while
     * a non-null reply is logged and its IsSuccess and ErrorMessage are read.
     */
    private void getValue(final String urls, final String nameSpaces,
                          final String methodNames, final String paramss,
                          final int num) {
        // 开启线程
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String valcity = WebServiceUtil.CallWebService(urls,
                            nameSpaces, methodNames, paramss);
                    if (valcity != null) {
                        Log.e("tag", valcity);
                        // 解析json
                        try {
                            JSONObject item = new JSONObject(valcity);
                            String code = item.optString("IsSuccess");
                            String data = item.optString("ErrorMessage");

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else
                        handler.sendEmptyMessage(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 获取支持的支付方式
     */
    private void getSupportPayWay() {
        // Unlike the other requests, this reply goes to mHandler, which fills in the method list
        // or shows a toast.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
            return;
        }
        startProgressDialog();
        nameSpace = "http://tempuri.org/";
        methodName = "GetPropertyAppPaymentItems";
        JSONObject param = new JSONObject();
        try {
            param.put("UserId", StaticBean.USERID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String strEntity = new String(param.toString());
        LogUtil.e("param=" + strEntity.toString());

        // 开启线程获取消息
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebServiceUtil.getServiceResponse(nameSpace, methodName,
                        strEntity, 201, mHandler);
            }
        }).start();
    }

    /**
     * Receives the payment-method reply: code 100 feeds parseSupportPayWayInfo and 107 toasts the
     * text. Like handler, it closes the progress dialog first.
     */
    Handler mHandler =new Handler() {
        @Override
        public void handleMessage(Message msg) {
            stopProgressDialog();
            switch (msg.what) {
                case 100:
                    parseSupportPayWayInfo(msg.obj.toString());
                    break;
                case 107:
                    ToastUtil.toastShort(getApplicationContext(), msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * The methods string is passed to PayUtil to update the payment options; an empty reply hides
     * the payment section, and malformed JSON only logs and leaves the UI as it was.
     */
    private void parseSupportPayWayInfo(String obj) {
        if (!TextUtils.isEmpty(obj)) {
            try {
                JSONObject object = new JSONObject(obj);
                String payWay = object.optString("methods");
                payUtil.updatePayWayUI(null, payWay);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            line_pay.setVisibility(View.GONE);
        }
    }

    /**
     * 获取银联支付信息
     */
    private void getUnionPay() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
            return;
        }
        startProgressDialog();
        nameSpace = "http://tempuri.org/";
        methodName = "PayParkFeeByUnionPhonePay";
        // Sends the same order body as the other channels; the reply is posted as
        // Msg_Go_To_Union_Pay and opened by parseUnionPayInfo.
        JSONObject param = getParameter();
        String par = param.toString();
        final String strEntity = new String(par);
        LogUtil.e("param=" + strEntity.toString());

        // 开启线程获取消息
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("gpj", "par "+strEntity);
                WebServiceUtil.getServiceResponse(nameSpace, methodName,
                        strEntity, Msg_Go_To_Union_Pay, handler);
            }
        }).start();
    }

    /**
     * A non-empty TN starts the UnionPay payment activity, whose result comes back through
     * onActivityResult. An empty TN shows a payment-failed toast, and an unparseable reply is only
     * logged.
     */
    private void parseUnionPayInfo(String obj) {
        try {
            JSONObject item = new JSONObject(obj);
            String tn = item.optString("TN");
            Log.e("gpj", "result " + item.toString());

            if (!TextUtils.isEmpty(tn)) {
                UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null,
                        tn, "00");
            } else {
                Toast.makeText(this, "缴费失败", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付宝快捷支付
     */
    private void aliQuickPay() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
            return;
        }
        startProgressDialog();
        nameSpace = "http://tempuri.org/";
        methodName = "PayParkFeeByAliQuickPay";
        // The reply is posted as Msg_Ali_Quick_Pay and finished by AliPayUtils.parseOrderInfo.
        JSONObject param = getParameter();
        final String strEntity = new String(param.toString());
        // 开启线程获取消息
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebServiceUtil.getServiceResponse(nameSpace, methodName,
                        strEntity, Msg_Ali_Quick_Pay, handler);
            }
        }).start();
    }

    /**
     * Builds the order body shared by quick pay, UnionPay and both PayUtil app flows. Only
     * JSONException is caught, so carInfo must be non-null and StaticBean.USERID an integer
     * string. Total and ShouldTotal come from the car's amount and shouldAmount; HandlingCharge
     * and AccountUsed are fixed at 0 and PayMethod at 1.
     */
    private JSONObject getParameter() {
        JSONObject param = new JSONObject();
        try {
            param.put("AppId", getString(R.string.WXsheraAppKey));
            param.put("UserId", Integer.parseInt(StaticBean.USERID));
            param.put("PayMethod", 1);
            param.put("Total", carInfo.getTotalAmount());
            param.put("HandlingCharge", 0.00);
            param.put("CurInID", carInfo.getCarId());
            param.put("ShouldTotal", carInfo.getPayAmount());
            param.put("AccountUsed", 0.00);
            param.put("Subject", "停车费支付");
            param.put("Body", "您正在通过" + getString(R.string.app_name) + "支付停车费");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 获取停车费信息
     */
    public void getParkFeeByCarNum(String carNum) {
        // The fee text is reset to "0" before the network check, so canSubmit refuses payment
        // until a new fee arrives, even when offline.
        tvParkFee.setText("0");
        tvCarInDate.setText("进场时间：");

        LogUtil.e("-----getParkFeeByCarNum-------carNum===" + carNum);
        if (!CommonUtils.isNetworkAvailable(PayParkFeeByCarNumActivity.this)) {
            ToastUtil.toastShort(PayParkFeeByCarNumActivity.this, "没有连接网络");
            return;
        }
        startProgressDialog();
        // Cleared only after the network check passes, so an offline call keeps the previous car.
        carInfo = null;
        JSONObject param = new JSONObject();
        try {
            param.put("UserId", Integer.parseInt(StaticBean.USERID));
            param.put("CarNo", carNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String strEntity = new String(param.toString());
        nameSpace = "http://tempuri.org/";
        methodName = "GetParkCarInfoByCarNo";

        // 开启线程获取消息
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebServiceUtil.getServiceResponse(nameSpace, methodName,
                        strEntity, 202, handler);
            }
        }).start();
    }

    /**
     * On a parse error the list stays empty, which the handler treats as no bound car.
     */
    private void parseCarListInfo(String obj) {
        carList.clear();
        try {
            carList.addAll(SQTUtil.getCarList(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the car number is tapped; the reply opens the car picker or the bind prompt.
     */
    private void getMyCarListInfo() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
            return;
        }
        startProgressDialog();
        JSONObject param = new JSONObject();
        try {
            param.put("UserId", Integer.parseInt(StaticBean.USERID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String strEntity = new String(param.toString());
        nameSpace = "http://tempuri.org/";
        methodName = "GetMyCarList";

        // 开启线程获取消息
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebServiceUtil.getServiceResponse(nameSpace, methodName,
                        strEntity, Msg_Get_My_Car_List, handler);
            }
        }).start();
    }

    /**
     * Turns a parking reply into carInfo and renders it with showParkFeeInfo at the end, even
     * after a JSON error; the only early exit is a CarNo of "-1", which shows the bind prompt
     * instead. When a car is parsed, each mode also asks PayUtil for the payment items of that car
     * id.
     */
    private void parseInfo(String obj) {
        try {
            if (payType == 2) {// 临时卡
                carList.clear();
                JSONObject jsonObj = new JSONObject(obj);
                JSONObject item = jsonObj.getJSONObject("CarInfo");

                if (item != null) {
                    // This local CarBean shadows the field, so the field changes only through the
                    // this.carInfo assignment below.
                    CarBean carInfo = new CarBean();
                    carInfo.setCarId(item.optInt("id"));

                    carInfo.setCarNum(item.optString("carnum"));
                    carInfo.setCardNo(item.optString("cardnum"));
                    carInfo.setCarParkingLot(item.optString("parkname"));
                    carInfo.setCarInDate(item.optString("intime"));
                    carInfo.setPayAmount(item.optDouble("shouldAmount"));
                    carInfo.setTotalAmount(item.optDouble("amount"));
                    carList.add(carInfo);
                }
                // carList was cleared above and holds only the car just added, so index 0 is that
                // car.
                this.carInfo = carList.get(0);
                payUtil.getParkAppPaymentItems(0, this.carInfo.getCarId());
            } else {
                JSONObject jsonObj = new JSONObject(obj);
                if ("-1".equals(jsonObj.optString("CarNo"))) {
                    showDialogNotBindCar();
                    return;
                }
                // Without CarInfo, carInfo stays null because getInfo cleared it, so the no-car
                // layout is shown, with the returned CarNo, if any, in tvCarNum.
                JSONObject car = jsonObj.optJSONObject("CarInfo");
                if (car != null) {
                    carInfo = new CarBean();
                    carInfo.setCarId(car.optInt("id"));
                    // Only the car-number branch records the car's supported payment methods.
                    carInfo.setElecPayType(car.optString("supportmethod"));
                    carInfo.setCarNum(car.optString("carnum"));
                    carInfo.setCardNo(car.optString("cardnum"));
                    carInfo.setCarParkingLot(car.optString("parkname"));
                    carInfo.setCarInDate(car.optString("intime"));
                    carInfo.setPayAmount(car.optDouble("shouldAmount"));
                    carInfo.setTotalAmount(car.optDouble("amount"));
                    payUtil.getParkAppPaymentItems(0, carInfo.getCarId());

                } else {
                    if (!TextUtils.isEmpty(jsonObj.optString("CarNo"))) {
                        tvCarNum.setText(jsonObj.optString("CarNo"));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        showParkFeeInfo(carInfo);
    }


    /**
     * Null disables confirm and shows the no-car panel with the payment section hidden; otherwise
     * confirm is enabled and the car number, entry time and fee are filled in. The scroll area is
     * made visible in both cases.
     */
    private void showParkFeeInfo(CarBean carInfo) {
        layScrollView.setVisibility(View.VISIBLE);
        if (carInfo == null) {
            layConfirm.setEnabled(false);
            layParkFee.setVisibility(View.GONE);
            layNoCar.setVisibility(View.VISIBLE);
            line_pay.setVisibility(View.GONE);
        } else {
            layConfirm.setEnabled(true);
            layParkFee.setVisibility(View.VISIBLE);
            layNoCar.setVisibility(View.GONE);
            // 更新数据
            tvCarNum.setText(carInfo.getCarNum());
            tvCarInDate.setText("进场时间: " +
                    DateUtil.getCommonDate(carInfo.getCarInDate()));

            // The shown fee is TotalAmount, and canSubmit later parses this text with
            // Double.parseDouble.
            tvParkFee.setText(CommonUtils.getDifferentShowForDecimal(carInfo.getTotalAmount()));

        }

    }

    /**
     * The request runs on a worker thread, and only its result is posted to the main handler. A
     * null reply or an error posts a 107 message, so the progress dialog is dismissed.
     */
    private void getCardInfo() {
        if (!CommonUtils.isNetworkAvailable(PayParkFeeByCarNumActivity.this)) {
            ToastUtil.toastShort(PayParkFeeByCarNumActivity.this, "没有连接网络");
            return;
        }
        startProgressDialog();
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject param = new JSONObject();
                try {
                    param.put("UserId", Integer.parseInt(StaticBean.USERID));
                    // Uses the id of the car passed in the intent, so temporary-card mode depends
                    // on the carInfo extra.
                    param.put("ID", carInfo.getCarId());
                    String strEntity = new String(param.toString());
                    nameSpace = "http://tempuri.org/";
                    methodName = "GetParkCarInfoByID";
                    String valcity = WebServiceUtil.CallWebService(StaticBean.URL,
                            nameSpace, methodName, strEntity);
                    Log.e(tag, "param=" + param + "\nvalcity=" + valcity);
                    if (valcity != null) {
                        JSONObject jsonObj = new JSONObject(valcity);
                        String code = jsonObj.optString("IsSuccess");
                        if (code.equals("true")) {
                            // Success goes to code 3124; a failure reply is passed whole, so the
                            // 107 case can read its ErrorMessage and CarNo.
                            Message msg = handler.obtainMessage(3124, valcity);
                            msg.sendToTarget();
                        } else {
                            Message msg = handler.obtainMessage(107, valcity);
                            msg.sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(107, "获取停车信息失败").sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.obtainMessage(107, "获取停车信息失败").sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(107, "获取停车信息失败").sendToTarget();
                }
            }

        }).start();
    }

    private void getInfo() {
        // Unlike getParkFeeByCarNum, this asks for the user's latest parked car, sending only
        // UserId.
        tvParkFee.setText("0");
        tvCarInDate.setText("进场时间：");

        if (!CommonUtils.isNetworkAvailable(PayParkFeeByCarNumActivity.this)) {
            ToastUtil.toastShort(PayParkFeeByCarNumActivity.this, "没有连接网络");
            return;
        }
        startProgressDialog();
        // Cleared before the request, so a reply without CarInfo, or one that fails to parse,
        // renders the no-car layout.
        carInfo = null;
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject param = new JSONObject();
                try {
                    param.put("UserId", Integer.parseInt(StaticBean.USERID));

                    String strEntity = new String(param.toString());
                    nameSpace = "http://tempuri.org/";
                    methodName = "GetLastParkCarInfo";
                    String valcity = WebServiceUtil.CallWebService(StaticBean.URL,
                            nameSpace, methodName, strEntity);
                    LogUtil.e("param=" + param + "\nvalcity=" + valcity);
                    if (valcity != null) {
                        JSONObject jsonObj = new JSONObject(valcity);
                        String code = jsonObj.optString("IsSuccess");
                        if (code.equals("true")) {
                            Message msg = handler.obtainMessage(105, valcity);
                            msg.sendToTarget();
                        } else {
                            Message msg = handler.obtainMessage(107, valcity);
                            msg.sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(107, "获取停车信息失败").sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.obtainMessage(107, "获取停车信息失败").sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(107, "获取停车信息失败").sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Only the back button, the car number and the confirm button get click listeners here; the
     * payment rows and checkboxes are only looked up.
     */
    private void initViewAndSetListener() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);
        tvTiShi1 = (TextView) findViewById(R.id.tvTiShi1);
        tvTiShi2 = (TextView) findViewById(R.id.tvTiShi2);
        tvTiShi3 = (TextView) findViewById(R.id.tvTiShi3);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("我用车牌号");
        tvCarNum = (TextView) findViewById(R.id.tvCarNum);
        tvCarNum.setOnClickListener(this);
        layConfirm = (Button) findViewById(R.id.layConfirm);
        layConfirm.setOnClickListener(this);
        tvParkFee = (TextView) findViewById(R.id.tvParkFee);
        tvCarInDate = (TextView) findViewById(R.id.tvCarInDate);

        layScrollView = findViewById(R.id.layScrollView);
        layParkFee = findViewById(R.id.layParkFee);
        layNoCar = findViewById(R.id.layNoCar);
        layCarNum = findViewById(R.id.layCarNum);
        line_pay = (LinearLayout) findViewById(R.id.line_pay);
        zfb_pay = (RelativeLayout) findViewById(R.id.zfb_pay);
        yhk_pay = (RelativeLayout) findViewById(R.id.yhk_pay);
        ZFBCheckBox = (CheckBox) findViewById(R.id.ZFBCheckBox);
        YHKCheckBox = (CheckBox) findViewById(R.id.YHKCheckBox);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                this.finish();
                break;
            case R.id.tvCarNum:
                getMyCarListInfo();
                break;
            case R.id.layConfirm:
                if (canSubmit()) {
                    // PayUtil type 0 means the methods could not be loaded; 5 and 4 pass
                    // getParameter to PayUtil's own flows, 3 starts quick pay, 1 web pay and 2
                    // UnionPay, and any other value asks the user to choose.
                    if (payUtil.getPayType() == 0) {
                        ToastUtil.toastShort(getApplicationContext(), "支付方式获取失败！");
                    } else {
                        if (payUtil.getPayType() == 5) {// 微信支付
                            payUtil.PayParkFeeByKFTWxAppPay(getParameter().toString());
                            return;
                        }
                        if (payUtil.getPayType() == 3) {// 支付宝快捷支付
                            aliQuickPay();
                        } else if (payUtil.getPayType() == 1) {// 支付宝网页支付
                            submitInfo();
                        } else if (payUtil.getPayType() == 2) {// 银联
                            getUnionPay();
                        } else if (payUtil.getPayType() == 4) {
                            payUtil.PayParkFeeByWftWxAppPay(getParameter().toString());
                        } else {
                            ToastUtil.toastShort(getApplicationContext(), "请选择支付方式！");
                            return;
                        }

                    }

                } else {
                    return;
                }

                break;
        }
    }

    /*
     * 支付宝网页支付停车费
     */
    private void submitInfo() {
        // Builds a relative return path from the car's amounts and id; with total 12.5, car id 7
        // and should-pay 8.5 the query carries total=12.5, curinid=7 and shouldtotal=8.5.
        String returnURL = "/pay/pay.html?parkpayment=1&parkpaymenttype=1&total="
                + carInfo.getTotalAmount()
                + "&accountused=0&curinid="
                + carInfo.getCarId()
                + "&shouldtotal="
                + carInfo.getPayAmount()
                + "&online=true&busiType=3";
        AliPayUtils.aliWebPay(this, handler, returnURL);
    }

    /**
     * 校验提交参数
     *
     * @return true表示可以提交
     */
    private boolean canSubmit() {
        // Blocks payment while the fee text is zero, as after getInfo resets it to "0" or after a
        // UnionPay success zeroes the total.
        if (Double.parseDouble(tvParkFee.getText().toString()) == 0) {
            ToastUtil.toastShort(getApplicationContext(), "暂未产生停车费，无须支付");
            return false;
        }
        return true;
    }

    private void generateIdNameListData() {
        // Only names are set; nameList index i matches carList index i, since both are filled in
        // the same order.
        nameList.clear();
        for (int i = 0; i < carList.size(); i++) {
            IdNameBean name = new IdNameBean();
            name.setName(carList.get(i).getCarNum());
            nameList.add(name);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*************************************************
         * 处理银联手机支付控件返回的支付结果
         ************************************************/
        if (data == null) {
            // Any returned Intent is read as a pay result; a null Intent is ignored.
            return;
        }

        // An unrecognized pay_result leaves msg empty, so the dialog shows no text.
        String msg = "";
        /*
         * 支付控件返回字符串: success 对应 支付结果为成功 fail 对应 支付结果为失败
		 * cancel 对应 用户取消
		 */
        final String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            // 成功付款
            msg = "支付成功";
            if (carInfo != null) {
                // Zeroing the total and rendering again shows a fee of 0, so canSubmit blocks a
                // second payment until the next refresh.
                carInfo.setTotalAmount(0.00);
                showParkFeeInfo(carInfo);
            }
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消支付";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a successful payment goes on to the fee record list when the dialog is
                // confirmed.
                if (str.equalsIgnoreCase("success")) {
                    Intent intent = new Intent(PayParkFeeByCarNumActivity.this,ParkFeeRecordActivity.class);
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in setUpViewAndData.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    /**
     * Registered for the pay_success action in setUpViewAndData and unregistered in onDestroy;
     * each such broadcast opens ParkFeeRecordActivity.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("pay_success".equals(intent.getAction())) {
                Intent intent2 = new Intent(PayParkFeeByCarNumActivity.this,
                        ParkFeeRecordActivity.class);
                startActivity(intent2);
            }
        }
    }

}
