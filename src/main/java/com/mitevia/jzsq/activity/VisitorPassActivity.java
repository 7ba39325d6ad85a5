/*
 * Collects a visitor pass request (client code, room, visitor name, head count, visit time and
 * optional car plates), checks it, and posts it as JSON to the CreateVisitBill web method on a
 * background thread. The Handler built in setUpViewAndData receives the reply on the main thread
 * and, on success, opens PassCodeActivity with the parsed pass. Standard plates are typed into
 * eight text views driven by a custom keyboard. A separate input is used for special plates. Each
 * added plate goes into carList, which backs a list sized to its rows. canSubmit must run before
 * submitVisitorPassInfo, because it caches the field values that the request reads.
 */
package com.mitevia.jzsq.activity;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.AddedCarAdapter;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.HouseListBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.bean.VisitorPassBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.DisplayUtil;
import com.mitevia.jzsq.util.KeyboardFinishUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClientCodeView;
import com.lanvezo.view.HouseCodeView;
import com.lanvezo.view.SlipButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorPassActivity extends BaseActivity implements View.OnClickListener{
    private static final String tag = VisitorPassActivity.class.getSimpleName();
    private ImageButton ibBack;
    private TextView tvTitle;
    private ImageButton ibMenu;
    private MyBroadCastReceiver mReceiver;
    private Handler handler;
    private KeyboardFinishUtil keyboardUtil;//自定义键盘
    /**
     * The eight slots are filled from edittext1 to edittext8 in initViewAndSetListener and handed
     * to KeyboardFinishUtil, so the array must be populated before the keyboard helper is built.
     */
    private TextView[] mTextView=new TextView[8];

    /**
     * Request code passed to WebServiceUtil together with the handler for the CreateVisitBill
     * call.
     */
    private static final int HTTP_REQUEST_CREATE_VISITOR_PASS = 201;//提交访客通行请求

    private EditText etVisitTime;
    private HouseCodeView houseCodeView;
    private EditText etVisitorName;
    private EditText etVisitorNum;
    private EditText etVisitReason;
    private View layConfirm;
    /**
     * Set only by the HouseCodeView selection callback; canSubmit refuses to submit while it is
     * still empty.
     */
    private String roomId;
    private String roomName;
    /**
     * clientCodeId, visitorName, visitorNum and visitTime are snapshots taken by canSubmit and
     * read afterwards by submitVisitorPassInfo, not live views of the inputs.
     */
    private String clientCodeId;
    private String visitorName;
    private String visitorNum;
    private String visitTime;
    private ScrollView layScrollView;
    private TextView tvTips;

    private View laySpecialCarNum;
    private View laySpecialCarInput;
    private View layCarNum;
    private EditText etCarNum;
    private TextView tvCarSwitch;
    private ListView lvAddedCar;
    private TextView tvAddCar;
    private AddedCarAdapter carAdapter;
    /**
     * Shared by reference with AddedCarAdapter, so adding to this list followed by
     * notifyDataSetChanged is what updates the rows.
     */
    private List<CarBean> carList = new ArrayList<>();
    private SlipButton slipBtnIsDrive;
    private View layCar;

    private String nameSpace;
    private String methodName;

    private ClientCodeView clientCodeView;
    private List<RoomBean> roomList;
    private ArrayList<String> roomNameList;
    private ArrayAdapter<String> arrAdapter;
    private String valcity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void setUpViewAndData() {
        // Order matters: the views must exist before KeyboardFinishUtil receives mTextView, and
        // the touch listeners call into keyboardUtil. The handler is created here, before any
        // submit can run.
        setContentView(R.layout.jz_visitor_pass_activity);
        initViewAndSetListener();
        keyboardUtil = new KeyboardFinishUtil(this, mTextView);
        setOnTouchListener();

        mReceiver = new MyBroadCastReceiver();
        // The receiver listens for three actions and is unregistered in onDestroy.
        IntentFilter it = new IntentFilter("finishbind");
        it.addAction("finishchange");
        it.addAction("service_type_changed");
        registerReceiver(mReceiver, it);

        // The no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so handleMessage can touch views even though the web call runs on a worker
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs for every incoming message, including codes the switch does not handle, so
                // any reply closes the dialog opened in submitVisitorPassInfo.
                stopProgressDialog();
                switch (msg.what) {
                    case 103://没有绑定客户号码
                        CommonUtils.showNotBindClientCodeDialog(VisitorPassActivity.this);
                        break;
                    case 100://提交访客通行成功
                        ToastUtil.toastShort(VisitorPassActivity.this, "提交成功");
                        Intent intent = new Intent(VisitorPassActivity.this, PassCodeActivity.class);
                        // msg.obj is expected to be the JSON text of the created pass. The parsed
                        // bean travels to PassCodeActivity under the "passInfo" key, and this
                        // screen finishes so back does not return to the filled form.
                        VisitorPassBean passInfo = getVisitorPassInfo((String) msg.obj);
                        intent.putExtra("passInfo", passInfo);
                        startActivity(intent);
                        finish();
                        break;
                    case 107:
                        // For code 107 the message object is shown as text; the + "" turns a null
                        // object into the text "null" instead of throwing.
                        ToastUtil.toastShort(VisitorPassActivity.this, msg.obj + "");
                        break;
                }
            }
        };
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the current client code each time the activity returns to the foreground after
        // being stopped, for example after coming back from the history screen.
        clientCodeView.getCurrentClientCode();
    }

    /**
     * Builds the bean with the opt* getters, so missing keys become "", 0 or false rather than
     * failing. If the text is not valid JSON, the exception is printed and an empty bean is still
     * returned.
     */
    private VisitorPassBean getVisitorPassInfo(String passJson) {
        VisitorPassBean passInfo = new VisitorPassBean();
        try {
            JSONObject jsonObj = new JSONObject(passJson);
            passInfo.setAccessCode(jsonObj.optString("AccessCode"));
            passInfo.setVisitTime(jsonObj.optString("VisitTime"));
            passInfo.setVisitorName(jsonObj.optString("VisitName"));
            passInfo.setVisitorNum(jsonObj.optInt("VisitNum"));
            passInfo.setVisitRoom(jsonObj.optString("HouseName"));
            passInfo.setAreaName(jsonObj.optString("CommunityName"));
            passInfo.setOwnerName(jsonObj.optString("OwnerName"));
            passInfo.setDrive(jsonObj.optBoolean("IsCar"));
            passInfo.setCarNo(jsonObj.optString("CarNo"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return passInfo;
    }

    /**
     * 设置业主信息
     */
    private void setOwnerInfo() {
        Log.e(tag, "visitorName=" + StaticBean.NAME);
        // Fills the visitor name field with the stored user name from StaticBean.NAME.
        etVisitorName.setText(StaticBean.NAME);
    }

    private void showMyKeyBoard() {
        etVisitorNum.clearFocus();//输入人数或者姓名时点击车牌号输入框，取消输入框的焦点，告诉系统不要去唤醒输入法
        etVisitorName.clearFocus();
        etCarNum.requestFocus();//车牌号输入框获取焦点，准备进行输入

        // Hides the system input method before showing the custom keyboard, so the two keyboards
        // are not on screen together. keyboardUtil is rebuilt here if it is null, so this method
        // does not depend on setUpViewAndData having assigned it.
        CommonUtils.hideInputMethod(VisitorPassActivity.this);
        if (keyboardUtil == null) {
            keyboardUtil = new KeyboardFinishUtil(this, mTextView);
        }
        keyboardUtil.showKeyboard();
    }

    /**
     * 设置输入车牌号车牌输入框的触摸事件监听，自定义键盘的显示在任何一个输入车牌的editText上点击都会显示
     */
    private void setOnTouchListener() {
        // Slots 0, 1 and 3 to 7 get the same handler: show the custom keyboard and scroll the page
        // to the bottom, where the plate inputs are. Returning false leaves the touch unconsumed,
        // so the view still gets its default handling.
        mTextView[0].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMyKeyBoard();
                layScrollView.fullScroll(ScrollView.FOCUS_DOWN);//滑动到底部
                return false;
            }
        });
        mTextView[1].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMyKeyBoard();
                layScrollView.fullScroll(ScrollView.FOCUS_DOWN);//滑动到底部
                return false;
            }
        });
        mTextView[3].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMyKeyBoard();
                layScrollView.fullScroll(ScrollView.FOCUS_DOWN);//滑动到底部
                return false;
            }
        });
        mTextView[4].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMyKeyBoard();
                layScrollView.fullScroll(ScrollView.FOCUS_DOWN);//滑动到底部
                return false;
            }
        });
        mTextView[5].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMyKeyBoard();
                layScrollView.fullScroll(ScrollView.FOCUS_DOWN);//滑动到底部
                return false;
            }
        });
        mTextView[6].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMyKeyBoard();
                layScrollView.fullScroll(ScrollView.FOCUS_DOWN);//滑动到底部
                return false;
            }
        });
        mTextView[7].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showMyKeyBoard();
                layScrollView.fullScroll(ScrollView.FOCUS_DOWN);//滑动到底部
                return false;
            }
        });
    }

    private void initViewAndSetListener() {
        //返回按钮
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);
        //标题
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("访客通行");


        //历史记录按钮
        ibMenu = (ImageButton) findViewById(R.id.ibMenu);
        ibMenu.setImageResource(R.drawable.ic_work_list);
        ibMenu.setVisibility(View.VISIBLE);
        ibMenu.setBackgroundResource(R.drawable.btn_back_bg);
        ibMenu.setOnClickListener(this);

        mTextView[0] = (TextView) findViewById(R.id.edittext1);
        mTextView[1] = (TextView) findViewById(R.id.edittext2);
        mTextView[2] = (TextView) findViewById(R.id.edittext3);
        mTextView[3] = (TextView) findViewById(R.id.edittext4);
        mTextView[4] = (TextView) findViewById(R.id.edittext5);
        mTextView[5] = (TextView) findViewById(R.id.edittext6);
        mTextView[6] = (TextView) findViewById(R.id.edittext7);
        mTextView[7] = (TextView) findViewById(R.id.edittext8);
        // The first plate slot starts highlighted, marking where typing on the custom keyboard
        // begins.
        mTextView[0].setBackgroundColor(getResources().getColor(R.color.polyblue));

        //是否有车
        slipBtnIsDrive = (SlipButton) findViewById(R.id.slipBtnIsDrive);
        // Toggles the car section. When it is switched off, the custom keyboard is hidden too.
        // keyboardUtil is assigned only after this method returns, which is fine because the
        // callback runs later on user input.
        slipBtnIsDrive.SetOnChangedListener("", new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(String strName, boolean CheckState) {
                if (CheckState) {
                    tvTips.setVisibility(View.GONE);
                    laySpecialCarNum.setVisibility(View.VISIBLE);
                    layCar.setVisibility(View.VISIBLE);
                    lvAddedCar.setVisibility(View.VISIBLE);
                } else {
                    tvTips.setVisibility(View.VISIBLE);
                    laySpecialCarNum.setVisibility(View.GONE);
                    layCar.setVisibility(View.GONE);
                    lvAddedCar.setVisibility(View.GONE);
                    keyboardUtil.hideKeyboard();
                }
            }
        });

        //车牌号
        layCarNum = findViewById(R.id.layCarNum);
        etCarNum = (EditText) findViewById(R.id.etCarNum);

        //客户代码
        clientCodeView = (ClientCodeView) findViewById(R.id.changecode);
        clientCodeView.setOnClientCodeChangedListener(new ClientCodeView.OnClientCodeChangedListener() {
            @Override
            public void onClientCodeChanged(String newClientCode) {
                // A new client code means a different set of rooms, so the house list is reloaded.
                // roomId is then set again through the selection callback below.
                houseCodeView.getHouseList();
            }

            @Override
            public void onClientCodeNotBind() {
                CommonUtils.showNotBindClientCodeDialog(VisitorPassActivity.this);
            }
        });

        //选择房间
        houseCodeView = (HouseCodeView) findViewById(R.id.house_code_view);
        houseCodeView.setShowAllRoom(false);
        houseCodeView.setOnHouseListItemSelectedListener(new HouseCodeView.OnHouseListItemSelectedListener() {
            @Override
            public void onHouseListItemSelected(int position, HouseListBean.HouseBean bean) {
                // The numeric id is kept as a String and parsed back with Integer.parseInt when
                // the request is built.
                roomId = bean.getId() + "";
                roomName = bean.getName();
            }
        });

        //到访时间
        etVisitTime = (EditText) findViewById(R.id.etVisitTime);
        etVisitTime.setOnClickListener(this);

        //访客姓名
        etVisitorName = (EditText) findViewById(R.id.etVisitorName);

        //到访人数
        etVisitorNum = (EditText) findViewById(R.id.etVisitorNum);

        //到访事由
        etVisitReason = (EditText) findViewById(R.id.etVisitReason);

        //提交按钮
        layConfirm = findViewById(R.id.layConfirm);
        layConfirm.setOnClickListener(this);

        layScrollView = (ScrollView) findViewById(R.id.layScrollView);

        tvTips = (TextView) findViewById(R.id.tvTips);

        laySpecialCarNum = findViewById(R.id.laySpecialCarNum);

        laySpecialCarInput = findViewById(R.id.laySpecialCarInput);

        layCar = findViewById(R.id.layCar);

        tvCarSwitch = (TextView) findViewById(R.id.tvCarSwitch);
        tvCarSwitch.setOnClickListener(this);

        lvAddedCar = (ListView) findViewById(R.id.lvAddedCar);

        tvAddCar = (TextView) findViewById(R.id.tvAddCar);
        tvAddCar.setOnClickListener(this);

        // One listener instance is shared by the three fields that use the system input method, so
        // focusing any of them hides the custom keyboard.
        FocusChangeListener focusListener = new FocusChangeListener();
        etVisitReason.setOnFocusChangeListener(focusListener);
        etVisitorNum.setOnFocusChangeListener(focusListener);
        etVisitorName.setOnFocusChangeListener(focusListener);
    }

    /**
     * Appends a plate, creates the adapter on the first call and only notifies it afterwards, then
     * resizes the list and scrolls down so the new row is visible.
     */
    public void addCarNum(String carNum) {
        CarBean car = new CarBean();
        car.setCarNum(carNum);
        carList.add(car);
        if (carAdapter == null) {
            carAdapter = new AddedCarAdapter(this, carList);
            lvAddedCar.setAdapter(carAdapter);
        } else {
            carAdapter.notifyDataSetChanged();
        }
        showAddedCarList();
        layScrollView.fullScroll(ScrollView.FOCUS_DOWN);//滑动到底部
    }

    /**
     * Gives the list an explicit height of 40 dp per row so the outer ScrollView scrolls the whole
     * page. For example, 3 cars at a density of 2.0 give 3 × 40 × 2.0 = 240 px. With no cars the
     * list is hidden and its height set to 0.
     */
    public void showAddedCarList() {
        if (carList.size() == 0) {
            lvAddedCar.setVisibility(View.GONE);
            lvAddedCar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        } else {
            lvAddedCar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (carList.size() * 40 * DisplayUtil.DisplayDensity)));
            lvAddedCar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etVisitTime://点击获取到访时间
                showDateTimeDialog(etVisitTime, VisitorPassActivity.this);
                break;
            case R.id.layConfirm://提交
                // Submission is gated by a menu permission check through CommonUtils. Only after
                // access is granted does validation run, and a failed validation has already shown
                // its own toast, so the callback just returns.
                CommonUtils.checkMenuPermission(this, "13", "27", new CommonUtils.OnCheckPermissionListener() {
                    @Override
                    public void onPermissionAccess() {
                        boolean isCanSubmit = canSubmit();
                        if (!isCanSubmit) {
                            return;
                        }
                        submitVisitorPassInfo();
                    }

                    @Override
                    public void onPermissionDeny() {
                        // The denial message is built from the screen title, so it names whatever
                        // tvTitle currently shows.
                        ToastUtil.toastLong(getApplicationContext(), "抱歉，当前客户号没有" + tvTitle.getText().toString() + "功能");
                    }
                });
                break;
            case R.id.ibBack:
                CommonUtils.hideInputMethod(VisitorPassActivity.this);
                finish();
                break;
            case R.id.ibMenu:
                Intent intent = new Intent(this, VisitorPassHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.tvAddCar:
                // A plate that is blank after trimming is rejected with a toast and the field is
                // kept. Otherwise the plate is added and the field cleared for the next one. The
                // same plate can be added again; it becomes a separate row and a separate CarNo
                // entry.
                String carNum = etCarNum.getText().toString().trim();
                if (TextUtils.isEmpty(carNum)) {
                    ToastUtil.toastShort(getApplicationContext(), "车牌号不能空");
                    break;
                }
                addCarNum(carNum);
                etCarNum.setText("");
                break;
            case R.id.tvCarSwitch:
                // The label names the mode the tap switches to. While it reads 特殊车牌号, tapping
                // shows the free-text special input and hides the custom keyboard. The other
                // branch restores the standard slots and reopens the keyboard.
                if ("特殊车牌号".equals(tvCarSwitch.getText().toString())) {
                    tvCarSwitch.setText("标准车牌号");
                    layCarNum.setVisibility(View.GONE);
                    laySpecialCarInput.setVisibility(View.VISIBLE);
                    keyboardUtil.hideKeyboard();
                } else {
                    tvCarSwitch.setText("特殊车牌号");
                    layCarNum.setVisibility(View.VISIBLE);
                    laySpecialCarInput.setVisibility(View.GONE);
                    showMyKeyBoard();
                }
                break;
        }
    }

    private void submitVisitorPassInfo() {
        // Without a network no dialog is shown and nothing is sent.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            startProgressDialog("正在提交...");

            JSONObject param = new JSONObject();
            try {
                // Integer.parseInt is safe for visitorNum here because canSubmit has already
                // parsed it. roomId is known to be non-empty at this point.
                param.put("UserId", Integer.parseInt(StaticBean.USERID));
                param.put("HouseId", Integer.parseInt(roomId));
                param.put("HouseName", roomName);
                param.put("ClientCode", clientCodeId);
                param.put("vName", visitorName);
                param.put("vNum", Integer.parseInt(visitorNum));
                param.put("vTime", visitTime);
                // IsCar follows the switch state, while CarNo is sent from carList whatever that
                // state is.
                param.put("IsCar", slipBtnIsDrive.isChecked());
                param.put("CarNo", getAllCarNums());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String strEntity = new String(param.toString());
            Log.e(tag, "param=" + param.toString());
            // nameSpace and methodName are fields written here on the main thread just before the
            // worker thread that reads them is started.
            nameSpace = "http://tempuri.org/";
            methodName = "CreateVisitBill";

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The network call runs off the main thread. The handler is passed along, and
                    // the reply codes are read by the switch in setUpViewAndData.
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, HTTP_REQUEST_CREATE_VISITOR_PASS, handler);
                }
            }).start();
        }
    }

    /**
     * Joins plates with commas and no spaces. For example, plates A1 and B2 give "A1,B2", and an
     * empty list gives "".
     */
    private String getAllCarNums() {
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < carList.size(); i++) {
            if (i != 0) {
                strBuilder.append(",");
            }
            strBuilder.append(carList.get(i).getCarNum());
        }
        return strBuilder.toString();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast: room, then
     * count present, then count at least 1, then name, then time. The trimmed values are cached
     * into fields as a side effect even when a check fails.
     */
    private boolean canSubmit() {
        boolean result = false;
        visitorName = etVisitorName.getText().toString().trim();
        visitorNum = etVisitorNum.getText().toString().trim();
        visitTime = etVisitTime.getText().toString().trim();
        // Spaces inside the client id are removed, not only at the ends. For example, "12 34"
        // becomes "1234".
        clientCodeId = clientCodeView.getClientId().replaceAll(" ", "");
        if (TextUtils.isEmpty(roomId)) {
            ToastUtil.toastShort(this, "房间不能为空");
        } else if (TextUtils.isEmpty(visitorNum)) {
            ToastUtil.toastShort(this, "到访人数不能为空");
        } else if (Integer.parseInt(visitorNum) < 1) {
            ToastUtil.toastShort(this, "人数不能小于1");
        } else if (TextUtils.isEmpty(visitorName)) {
            ToastUtil.toastShort(this, "访客姓名不能为空");
        } else if (TextUtils.isEmpty(visitTime)) {
            ToastUtil.toastShort(this, "到访时间不能为空");
        } else {
            result = true;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in setUpViewAndData. It runs before
        // super.onDestroy.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receives the actions registered in setUpViewAndData; only service_type_changed is
            // matched here.
            String action = intent.getAction();
            if ("service_type_changed".equals(action)) {
            }
        }
    }

    /**
     * Shows a date-and-time picker and writes the result into editText as "date time", starting
     * from the current moment. The dialog is returned already shown.
     */
    protected AlertDialog showDateTimeDialog(final EditText editText, final Context cxt) {
        View layout = getLayoutInflater().inflate(R.layout.jz_date_time_picker_minute, null);
        final DatePicker datePicker = (DatePicker) layout.findViewById(R.id.datepicker);
        final TimePicker timePicker = (TimePicker) layout.findViewById(R.id.timepicker);
        TextView dateView = (TextView) layout.findViewById(R.id.tv_date);
        TextView timeView = (TextView) layout.findViewById(R.id.tv_time);

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar and DatePicker months are zero-based, hence the +1 whenever a month is turned
        // into text.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);

        // A two-slot array holds the date and time parts, so the anonymous listeners can update
        // them while the captured reference stays final.
        final String[] dt = new String[2];
        dt[0] = year + "-" + DateUtil.addZeroForSingleDigit(month + 1) + "-" + DateUtil.addZeroForSingleDigit(day);
        dt[1] = DateUtil.addZeroForSingleDigit(hour) + ":" + DateUtil.addZeroForSingleDigit(minute);
        // currentTime is fixed when the dialog opens, at minute precision, so picking the same
        // minute is accepted later.
        final String currentTime = dt[0] + " " + dt[1];

        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String date = year + "-" + DateUtil.addZeroForSingleDigit(monthOfYear + 1) + "-" + DateUtil.addZeroForSingleDigit(dayOfMonth);
                dt[0] = date;
            }
        });

        timePicker.setIs24HourView(true);
        // hour and minute are final so they can seed the picker. The minute parameter of
        // onTimeChanged shadows the outer one.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                String time = DateUtil.addZeroForSingleDigit(hourOfDay) + ":" + DateUtil.addZeroForSingleDigit(minute);
                dt[1] = time;
            }
        });

        return new AlertDialog.Builder(cxt).setTitle("选择日期和时间").setView(layout).setPositiveButton("设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String setTime = dt[0] + " " + dt[1];
                // The earlier-than-now test is a plain string comparison, which orders times
                // correctly only while every part has a fixed width. For example, on the same day
                // a current "09:05" against a picked "08:59" compares greater, so a toast is shown
                // and the field is left unchanged.
                if (currentTime.compareTo(setTime) > 0) {
                    ToastUtil.toastShort(cxt, "到访时间不能比当前时间早");
                } else {
                    editText.setText(setTime);
                    // Clears any error marker left on the field once a valid time is set.
                    editText.setError(null);
                }
            }
        }).setNegativeButton("取消", null).show();

    }

    @Override
    public void onBackPressed() {
        // The first back press hides an open custom keyboard; only when it is closed does back
        // leave the screen.
        if (keyboardUtil.isShow()) {
            keyboardUtil.hideKeyboard();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * When a system-input field gains focus, the custom keyboard is hidden, so it does not stay
     * open over a field typed with the normal input method. Losing focus changes nothing.
     */
    private class FocusChangeListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (keyboardUtil.isShow()) {
                    keyboardUtil.hideKeyboard();
                }
            }
        }
    }
}
