/*
 * Screen for applying for extra air-conditioning time: it loads the current user's rooms from a
 * web service, collects the contact details, an extra-time start and end, a service description
 * and photo attachments, checks them and submits an application. Each network call runs on a
 * background thread, which writes its outcome into shared fields such as valcity, result,
 * roomlist, state and message. It then posts an integer code to handler, which updates the UI on
 * the main thread. setUpViewAndData must run findViews before the handler is built and rooms are
 * requested, because both read the views it finds. A broadcast receiver reloads rooms or contact
 * details while the screen is open.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClientCodeView;
import com.lanvezo.view.CustomerSpinner;
import com.lanvezo.view.PolyAccessoriesView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空调加时
 *
 */
public class Air_Time extends BaseActivity {

    /**
     * Log tag used by getValue and getBetweenTime.
     */
    private static final String tag = Air_Time.class.getSimpleName();
    private TextView txttitle;
    private TextView txttime;

    private ImageButton btnback, btnlist;
    private ClientCodeView clientCodeView;
    private Intent intent;
    private CustomerSpinner roomsp;
    private ArrayAdapter<String> adapter;
    private ProgressBar progres;
    private EditText contactname, contactphone; // 联系人姓名，联系电话
    private EditText applycontent; // 服务内容
    /**
     * Compared against "2.2" in setUpViewAndData to decide whether the StrictMode thread policy is
     * relaxed.
     */
    public static final String VERSION = Build.VERSION.RELEASE;

    private String valcity = null;
    /**
     * Written by the worker thread in getValue and read by the handler for codes 2, 17 and 20, so
     * it holds the most recent call's ErrorMessage.
     */
    private String result = null; // 接口返回的错误信息
    private String startdate = null;
    private String enddate = null;
    /**
     * Set only by GetRoom when a spinner item is selected, and sent as HouseId on submit.
     */
    private String roomid = null;
    private String nameSpace, methodName; // 接口命名空间，请求方法名
    private String state = null;
    private String message = null;
    /**
     * Trimmed field values captured by clickNull; the submit thread reads these copies rather than
     * the views.
     */
    private String content = null, cname = null, cphone = null;
    private boolean first = true;

    private int mYear, mMonth, mDay, mhour, mMinute;
    /**
     * Current time as a yyyyMMddHHmm number, taken once in findViews; clickNull compares the start
     * time against this value, so "now" means the moment the screen was built.
     */
    private long datetime;
    private TextView showDate;

    /**
     * Parsed rooms; their order matches listroom, which lets GetRoom map a spinner position
     * straight to a room id.
     */
    private List<RoomBean> roomlist = null; // 客户房间
    private ArrayList<String> listroom;

    /**
     * What value of dateandtimeHandler triggers showDialog(DATE_DIALOG_ID).
     */
    private static final int SHOW_DATAPICK = 0;
    private static final int DATE_DIALOG_ID = 1;

    private MyBroadCast MyBroadCast;

    private PolyAccessoriesView polyAccessoriesView;
    /**
     * Filled by onActivityResult; each entry's file path is sent, via CommonUtils.getBase64, in
     * PicFiles on submit.
     */
    private List<Accessory> accessories = new ArrayList<Accessory>(); // 附件
    private TextView addstartdate, addenddate;
    /**
     * Shows the leftover minutes from getBetweenTime; txttime shows the whole hours.
     */
    private TextView tvAddMinutes; // 加时分钟数

    private Handler handler;

    private CustomProgressDialog progressDialog;
    private String m;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);


    }

    @Override
    protected void setUpViewAndData() {
        // Any release string other than exactly "2.2" gets a permit-all thread policy.
        if (!VERSION.equals("2.2")) { // android2.2
            // 以上平台
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.jz_air_conditioning_add_time);
        // 控件实例化
        findViews();
        // Prefills contact name and phone from StaticBean; the receiver calls this again when
        // owner info arrives later.
        setOwnerInfo();

        // 广播过滤器
        IntentFilter myBroadCastFilter = new IntentFilter();
        // "finishchange" and "finishbind" both make MyBroadCast refresh the client code and reload
        // rooms; the receiver is unregistered in onDestroy.
        myBroadCastFilter.addAction("finishchange");
        myBroadCastFilter.addAction("finishbind");
        myBroadCastFilter.addAction("get_owner_info_success");
        MyBroadCast = new MyBroadCast();
        this.registerReceiver(MyBroadCast, myBroadCastFilter);

        // Every UI change requested by the worker threads arrives here as msg.what: 0 progress
        // dialog, 1 rooms loaded, 2 user not valid, 3 nothing returned, 4 to 9 validation
        // messages, 11 submit failed, 12 submit succeeded, 17 server error text, 20 no rooms.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 0:
						/* 提交加时申请 */
                        startProgressDialog("正在提交...");
                        break;

                    case 1:
                        // Builds spinner labels in the same order as roomlist. The selection
                        // listener is attached only here, so roomid stays null until a real room
                        // list has loaded.
                        clientCodeView.setVisibility(View.VISIBLE);
                        listroom = new ArrayList<String>();
                        for (int i = 0; i < roomlist.size(); i++) {
                            listroom.add(roomlist.get(i).getRoomname());
                        }
                        if (listroom.size() > 0) {
                            roomsp.setList(listroom);
                            adapter = new ArrayAdapter<String>(Air_Time.this, R.layout.myspinner, listroom);
                            progres.setVisibility(View.GONE);
                            roomsp.setVisibility(View.VISIBLE);
                            roomsp.setAdapter(adapter);

                        }
                        roomsp.setOnItemSelectedListener(new GetRoom()); // 设置监听
                        break;

                    case 2:
                        if (!isFinishing()) {
                            // Raised when the room call fails with IsRightUser "false". Confirm
                            // opens BindClientCode with param 1 and clears the activities above
                            // it; cancel closes this screen.
                            new AlertDialog.Builder(Air_Time.this).setTitle(result + "")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            stopProgressDialog();
                                            Intent it = new Intent(Air_Time.this, BindClientCode.class);
                                            it.putExtra("param", 1);
                                            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(it);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();

                        }
                        break;

                    case 3:
                        clientCodeView.setVisibility(View.VISIBLE);
                        Toast.makeText(Air_Time.this, "没有相关的信息！", Toast.LENGTH_LONG).show();
                        // Code 3 is sent both when the service returns null and when the parsed
                        // room list is empty.
                        stopProgressDialog();
                        break;

                    case 4:
                        Toast.makeText(Air_Time.this, "相关信息没有填写完整！", Toast.LENGTH_LONG).show();
                        break;

                    case 5:
                        Toast.makeText(Air_Time.this, "预约时间不能小于当前时间！", Toast.LENGTH_LONG).show();
                        break;

                    case 6:
                        Toast.makeText(Air_Time.this, "手机号码不正确！", Toast.LENGTH_LONG).show();
                        break;

                    case 7:
                        Toast.makeText(Air_Time.this, "加时开始时间不能小于当前时间！", Toast.LENGTH_LONG).show();
                        break;

                    case 8:
                        Toast.makeText(Air_Time.this, "加时结束时间不能小于等于加时开始时间！", Toast.LENGTH_LONG).show();
                        break;

                    case 9:
                        Toast.makeText(Air_Time.this, "服务内容不够详细！", Toast.LENGTH_LONG).show();
                        break;

                    case 10:
                        Toast.makeText(Air_Time.this, "ok", Toast.LENGTH_LONG).show();
                        break;

                    case 11:
                        Toast.makeText(Air_Time.this, "提交失败！", Toast.LENGTH_LONG).show();
                        stopProgressDialog();
                        break;

                    case 12:
                        Toast.makeText(Air_Time.this, message + "", Toast.LENGTH_LONG).show();
                        stopProgressDialog();
                        // Success shows the server's Message and closes the screen.
                        finish();
                        break;

                    case 17:
                        Toast.makeText(Air_Time.this, result + "", Toast.LENGTH_LONG).show();
                        stopProgressDialog();
                        break;

                    case 20:
                        clientCodeView.setVisibility(View.VISIBLE);
                        Toast.makeText(Air_Time.this, result + "", Toast.LENGTH_LONG).show();
                        // The room call failed for a user who is not flagged invalid: a single
                        // placeholder entry is shown, and the spinner is made unclickable and has
                        // no selection listener, so roomid is not set.
                        listroom = new ArrayList<String>();
                        listroom.add("没有房间");
                        if (listroom.size() > 0) {
                            roomsp.setList(listroom);
                            adapter = new ArrayAdapter<String>(Air_Time.this, R.layout.myspinner, listroom);
                            progres.setVisibility(View.GONE);
                            roomsp.setVisibility(View.VISIBLE);
                            roomsp.setAdapter(adapter);

                        }
                        roomsp.setClickable(false); // 不能点击spinner
                        break;

                    default:
                        break;
                }
            };
        };

        // First room request; MyBroadCast repeats it after a client-code change or bind.
        getDataRoom();
    }

    /**
     * Reads StaticBean.NAME and StaticBean.PHONE at call time, so it reflects whatever those
     * fields hold when the broadcast arrives.
     */
    private void setOwnerInfo() {
        contactname.setText(StaticBean.NAME);
        contactphone.setText(StaticBean.PHONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void findViews() {
        clientCodeView = (ClientCodeView) findViewById(R.id.changecode);
        roomsp = (CustomerSpinner) findViewById(R.id.rspinner);
        progres = (ProgressBar) findViewById(R.id.rspinners);
        // Shared intent reused by the menu button and clickApply; both point it at Apply_Complaint
        // with type "服务申请单".
        intent = new Intent();
        btnback = (ImageButton) findViewById(R.id.top_img_back);// 返回按钮
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(new ClickBack());
        txttitle = (TextView) findViewById(R.id.txtname);
        txttitle.setText("空调加时");

        btnlist = (ImageButton) findViewById(R.id.top_img_menu);// 服务列表
        btnlist.setImageResource(R.drawable.ic_work_list);
        btnlist.setVisibility(View.VISIBLE);
        btnlist.setBackgroundResource(R.drawable.btn_back_bg);
        btnlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                intent.setClass(getApplicationContext(), Apply_Complaint.class);
                intent.putExtra("type", "服务申请单");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Reads the current date and time in the China locale. Calendar.MONTH is zero-based, which
        // is why every formatted month below adds 1.
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date(); // 获取当前日期Date对象
        mycalendar.setTime(mydate);// 为Calendar对象设置时间为当前日期
        mYear = mycalendar.get(Calendar.YEAR);
        mMonth = mycalendar.get(Calendar.MONTH);
        mDay = mycalendar.get(Calendar.DAY_OF_MONTH);
        mhour = mycalendar.get(Calendar.HOUR_OF_DAY);
        mMinute = mycalendar.get(Calendar.MINUTE);
        contactname = (EditText) findViewById(R.id.edcontactname); // 联系人
        contactphone = (EditText) findViewById(R.id.edtcontactphone); // 联系人电话
        applycontent = (EditText) findViewById(R.id.servicecontent); // 服务内容

        // Zero-pads month, day, hour and minute so the digits concatenate into a 12-digit
        // yyyyMMddHHmm number, e.g. month index 2, day 5, hour 9, minute 7 give the segments 03,
        // 05, 09, 07. Equal-width digits make numeric order equal time order.
        datetime = Long
                .parseLong(mYear + "" + ((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)) + "" + (mDay < 10 ? ("0" + mDay) : mDay)
                        + (mhour < 10 ? ("0" + mhour) : mhour) + (mMinute < 10 ? ("0" + mMinute) : mMinute));

        // Stores today's date as yyyyMMdd digits, built with the same padding.
        StaticBean.E = mYear + "" + ((mMonth + 1) < 10 ? ("0" + (mMonth + 1)) : (mMonth + 1)) + "" + (mDay < 10 ? ("0" + mDay) : mDay);

        txttime = (TextView) findViewById(R.id.txt_addtime); // 加时时长
        addstartdate = (TextView) findViewById(R.id.edtaddtime);
        addenddate = (TextView) findViewById(R.id.edtaddendtime);

        // When the start time changes and an end time already exists, recomputes the duration and
        // splits the "hours,minutes" string into the two labels.
        addstartdate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(addenddate.getText().toString())) {
                    String time[] = getBetweenTime(addstartdate.getText().toString(), addenddate.getText().toString()).split(",");
                    txttime.setText(time[0]);
                    tvAddMinutes.setText(time[1]);
                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Mirror of the start-time watcher: it recomputes only once a start time is present.
        addenddate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(addstartdate.getText().toString())) {
                    String time[] = getBetweenTime(addstartdate.getText().toString(), addenddate.getText().toString()).split(",");
                    txttime.setText(time[0]);
                    tvAddMinutes.setText(time[1]);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        contactname = (EditText) findViewById(R.id.edcontactname);
        polyAccessoriesView = (PolyAccessoriesView) findViewById(R.id.polyaccessories);
        try {
            // Binds the attachment list to the view; onActivityResult binds it again after adding
            // each file.
            polyAccessoriesView.bind(accessories); // 附件集合
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Found last, but the watchers above read it only when the time text changes later, by
        // which point it is set.
        tvAddMinutes = (TextView) findViewById(R.id.tvAddMinutes);
    }

    /**
     * 获取房间列表
     */
    public void getDataRoom() {
        getRooms();
    }

    /**
     * 请求当前用户的房间列表
     */
    public void getRooms() {
        // Hides the spinner behind a progress bar until handler code 1 or 20 restores it.
        roomsp.setVisibility(View.GONE);
        progres.setVisibility(View.VISIBLE);
        nameSpace = "http://tempuri.org/";
        methodName = "GetUserHouses";
        String userid = StaticBean.USERID;
        JSONObject param = new JSONObject();
        try {
            param.put("userid", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request body is a JSON object with the single key userid, taken from StaticBean.USERID.
        String se = new String(param.toString());
        System.out.println(se + "-----------------------------");

        // num 1 tells getValue and getRoomArre that this response is a room list.
        getValue(StaticBean.URL, nameSpace, methodName, se, 1);
    }

    /**
     * 调用WebService接口
     *
     * @param url 接口地址
     * @param namespace 命名空间
     * @param method 方法名
     * @param paramsJson 请求参数json
     * @param num 1- 获取房间列表，2-提交调用
     */
    public void getValue(final String url, final String namespace, final String method, final String paramsJson, final int num) {
        // Runs the web-service call off the main thread; all results go back through handler
        // codes.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // Written to a shared field and then handed on, so a second call running at
                    // the same time can overwrite it.
                    valcity = WebServiceUtil.CallWebService(url, namespace, method, paramsJson);
                    Log.e(tag, "param=" + paramsJson + "\nvalcity=" + valcity);
                    // A null response sends code 3 for either call type; the room branch also uses
                    // code 3 for an empty list.
                    if (valcity != null) {
                        try {
                            JSONObject item = new JSONObject(valcity);
                            String suc = item.optString("IsSuccess");
                            result = item.optString("ErrorMessage");

                            // For rooms, IsSuccess "true" leads to parsing; otherwise IsRightUser
                            // "false" leads to the rebind dialog (2), and any other value leads to
                            // the no-rooms placeholder (20).
                            if (num == 1) { // 获取房间列表
                                if (suc.equals("true")) {
                                    getRoomArre(valcity, num);
                                } else {

                                    if("false".equals(item.optString("IsRightUser"))){
                                        handler.sendEmptyMessage(2);
                                    }else{
                                        handler.sendEmptyMessage(20);
                                    }
                                }
                            } else { // 其它调用
                                // For a submit, IsSuccess "true" passes on to getResult via
                                // getRoomArre; otherwise code 17 shows ErrorMessage.
                                if (suc.equals("true")) {
                                    getRoomArre(valcity, num);
                                } else {
                                    handler.sendEmptyMessage(17);
                                }
                            }
                        } catch (Exception e) {
                            System.out.println(e + "-e----------------------------");
                            e.printStackTrace();
                            // Only submit failures (num 2) post code 11 and close the progress
                            // dialog; a room-load exception sends no message, and the progress bar
                            // stays visible.
                            if (num == 2) {
                                handler.sendEmptyMessage(11);
                            }
                        }

                    } else
                        handler.sendEmptyMessage(3);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (num == 2) {
                        handler.sendEmptyMessage(11);
                    }
                }
            }
        }).start();
    }

    /**
     * 处理接口返回结果
     *
     * @param jsonStr 接口返回的json
     * @param num 1- 解析客户房间，2-解析提交结果
     */
    public void getRoomArre(final String jsonStr, final int num) {
        // Starts yet another thread, so parsing also runs off the main thread; the only UI work is
        // the handler messages.
        new Thread(new Runnable() {

            @Override
            public void run() {
                switch (num) {
                    case 1: // 获取客户房间
                        try {
                            // Replaced straight away by the list from SQTUtil.getRoom; a
                            // JSONException there sends no message.
                            roomlist = new ArrayList<RoomBean>();
                            roomlist = SQTUtil.getRoom(jsonStr);
                            if (roomlist.size() > 0)
                                handler.sendEmptyMessage(1);
                            else
                                handler.sendEmptyMessage(3);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2: // 其他
                        getResult(jsonStr);
                        break;
                }
            }
        }).start();

    }

    /**
     * 提交申请调用成功后，解析返回参数：State、Message
     *
     * @param jsonStr 接口返回的json
     */
    public void getResult(final String jsonStr) {
        // State must be the string "true" for success (code 12); any other value, including empty
        // when the key is missing, gives code 11. A parse exception sends no message.
        if (jsonStr != null) {
            try {
                JSONObject item = new JSONObject(jsonStr);
                state = item.optString("State");
                message = item.optString("Message");
                if (state.equals("true"))
                    handler.sendEmptyMessage(12);
                else
                    handler.sendEmptyMessage(11);

            } catch (Exception e) {
                System.out.println(e + "-e----------------------------");
                e.printStackTrace();
            }

        }

    }

    /**
     * 开始时间的点击事件
     */
    public void clickAddStartDate(View view) {
        // CommonUtils fills addstartdate, and the text watcher then updates the duration labels.
        CommonUtils.showBorrowOrReturnDateTimeDialog(this, addstartdate, "加时开始时间");
    }

    /**
     * 结束时间的点击事件
     */
    public void clickAddEndDate(View view) {
        CommonUtils.showBorrowOrReturnDateTimeDialog(this, addenddate, "加时结束时间");
    }

    /**
     * 提交申请按钮事件
     */
    public void clickSubmitApply(View view) {
        try {
            // clickNull posts its own error toast and returns false when a check fails; only on
            // true does the progress dialog open and the request get built.
            if (clickNull()) {
                handler.sendEmptyMessage(0);
                // JSON building, including reading the attachment files, happens on this thread;
                // getValue then starts a further thread for the call itself.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        nameSpace = "http://tempuri.org/";
                        methodName = "ApplyPropertyService";
                        String userid = StaticBean.USERID;
                        JSONArray jsonArray = new JSONArray();

                        if (accessories != null && accessories.size() >0) {
                            for (int i = 0; i < accessories.size(); i++) {
                                String path = accessories.get(i).getFileUrl();
                                // Each attachment's stored path is passed to
                                // CommonUtils.getBase64, and its result goes into the PicFiles
                                // array in attachment order.
                                jsonArray.put(CommonUtils.getBase64(path));
                            }
                        }
                        JSONObject param = new JSONObject();
                        try {
                            param.put("PicFiles", jsonArray);
                            param.put("userid", userid);
                            param.put("HouseId", roomid);
                            param.put("ServiceTypeName", txttitle.getText().toString().trim());
                            param.put("ContactName", cname);
                            param.put("Phone", cphone);
                            // Appointment is sent as a fixed value; the real times go in StartTime
                            // and EndTime.
                            param.put("Appointment", "1900-1-1 00:00:00");
                            // ServiceContent joins the user's text with a summary built from the
                            // two duration labels, e.g. labels "2" and "30" append
                            // "空调加时：合计2小时30分钟".
                            param.put("ServiceContent", content + "空调加时：合计" + txttime.getText().toString() + "小时" + tvAddMinutes.getText().toString() + "分钟");

                            param.put("StartTime", addstartdate.getText().toString().trim());
                            // enddate is the trimmed end-time text captured by clickNull, which
                            // StartTime matches by trimming the view text here.
                            param.put("EndTime", enddate);
                            param.put("Description", content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String se = new String(param.toString());
                        System.out.println(se + "-----------------------------");

                        // num 2 routes the response through getResult.
                        getValue(StaticBean.URL, nameSpace, methodName, se, 2);
                    }
                }).start();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks in order and stops at the first failure: all five fields non-empty (4), phone
     * accepted by CheckUtil (6), start not earlier than datetime (7), end strictly after start
     * (8), then the content length rule (9). It returns true only when every check passes.
     */
    public boolean clickNull() throws ParseException {
        boolean flag = false;

        startdate = addstartdate.getText().toString().trim(); // 加时开始时间
        enddate = addenddate.getText().toString().trim(); // 加时结束时间

        cname = contactname.getText().toString().trim(); // 联系人
        cphone = contactphone.getText().toString().trim(); // 联系人手机
        content = applycontent.getText().toString().trim(); // 服务内容
        if (startdate.equals("") || enddate.equals("") || cname.equals("") || cphone.equals("") || content.equals(""))
            handler.sendEmptyMessage(4);
        else {
            CheckUtil check = new CheckUtil();
            if (check.checkMobileNO(cphone)) {
                System.out.println(datetime + "当年时分");
                // Compares yyyyMMddHHmm numbers from getDate, so the picked strings must reduce to
                // the same 12-digit form as datetime.
                if (getDate(startdate) < datetime)
                    handler.sendEmptyMessage(7);
                else if (getDate(enddate) <= getDate(startdate)) {
                    handler.sendEmptyMessage(8);
                }
                else {
                    if (content.length() < 1) {
                        handler.sendEmptyMessage(9);
                    } else
                        flag = true;
                }
            } else
                handler.sendEmptyMessage(6);
        }
        return flag;

    }

    /**
     * Strips '-', ':', ASCII spaces and full-width spaces, then parses the remaining digits, so
     * "yyyy-MM-dd HH:mm" becomes the number yyyyMMddHHmm. Any other leftover character makes
     * Long.parseLong throw NumberFormatException.
     */
    public Long getDate(String date) {
        date = date.replaceAll("-", "");
        date = date.replaceAll(":", "");
        date = date.replaceAll(" ", "");
        date = date.replaceAll("\u3000", ""); // 全角空格处理

        Long datenum = Long.parseLong(date);
        return datenum;
    }
    /**
     * Returns "hours,minutes" for end minus start. For example, 9,000,000 ms gives 9000000/3600000
     * = 2 hours and (9000000 % 3600000)/60000 = 30 minutes, so "2,30". If either string fails to
     * parse, between stays 0 and the result is "0,0"; an end before the start gives negatives such
     * as "-1,-30" for -5,400,000 ms.
     */
    private String getBetweenTime(String startTime, String endTime) {
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date begin;
        Date end;
        long between = 0;
        try {
            begin = dfs.parse(startTime);
            end = dfs.parse(endTime);

            between = (end.getTime() - begin.getTime());// 得到两者的毫秒数

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        long hour = between / (60 * 60 * 1000);
        long minutes = (between % (60 * 60 * 1000) / (60 * 1000));
        Log.e(tag, "hour=" + hour + ",minutes=" + minutes);
        return hour + "," + minutes;
    }

    /**
     * 年月日对话框的设置
     */
    private void updateDateDisplay() {
        // Formats the picked date as yyyy-MM-dd, adding 1 to the zero-based month and zero-padding
        // month and day.
        showDate.setText(new StringBuilder().append(mYear).append("-").append(((mMonth + 1) < 10) ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                .append((mDay < 10) ? "0" + mDay : mDay));
    }

    /**
     * Stores the picked date in the mYear, mMonth and mDay fields and then shows it.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }
    };

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case Air_Time.DATE_DIALOG_ID:
                // The dialog opens on the date currently held in mYear, mMonth and mDay.
                dialog = new DatePickerDialog(this, dateSetListener, mYear, mMonth, mDay);
                break;
            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case Air_Time.DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
            default:
                break;
        }
    }

    /**
     * Turns a SHOW_DATAPICK message into showDialog(DATE_DIALOG_ID), which goes through
     * onCreateDialog and onPrepareDialog.
     */
    Handler dateandtimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATAPICK:
                    showDialog(DATE_DIALOG_ID);
                    break;
            }
        }

    };

    /**
     * Same target and extras as the top menu button, reusing the shared intent.
     */
    public void clickApply(View view) {
        intent.setClass(this, Apply_Complaint.class);
        intent.putExtra("type", "服务申请单");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Owner-info success refills only the contact fields; either of the other two
            // registered actions refreshes the client code and reloads rooms.
            if ("get_owner_info_success".equals(intent.getAction())) {
                setOwnerInfo();
            } else {
                clientCodeView.getCurrentClientCode();
                getDataRoom();
            }
        }

    }

    public class GetRoom implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> argO, View view, int position, long id) {
            // Position indexes roomlist directly, which relies on handler code 1 having built
            // listroom in roomlist order.
            roomid = roomlist.get(position).getRoomid();
        }

        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

    class ClickBack implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in setUpViewAndData.
        unregisterReceiver(MyBroadCast);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode 1 gets its path from CommonUtils.getUploadTempFile for the gallery Uri, and
        // 2 takes CommonUtils.theLarge from the camera; any other code leaves the path empty, so
        // nothing is added.
        if (resultCode == Activity.RESULT_OK) {
            String path = "";
            if (requestCode == 1) { // 从相册选择结果
                path = CommonUtils.getUploadTempFile(this, data.getData());
            } else if (requestCode == 2) { // 从相机拍照选择结果
                path = CommonUtils.theLarge;
            }
            try {
                if (!TextUtils.isEmpty(path)) {

                    Log.i("path", path);
                    File uploadTempFile = new File(path);
                    // An attachment is recorded only if the file exists, with its name taken from
                    // after the last '/' and its size from File.length().
                    if (uploadTempFile.exists()) {
                        Accessory accessory = new Accessory();

                        String filename = path.substring(path.lastIndexOf("/") + 1, path.length());
                        accessory.setFileUrl(path);
                        accessory.setFileSize(uploadTempFile.length());
                        accessory.setFileName(filename);
                        accessories.add(accessory);
                    }
                }
                // Rebinds the view with the whole list so a new attachment shows; exceptions in
                // this block are ignored.
                if (accessories != null && accessories.size() > 0) {
                    Log.i("size", String.valueOf(accessories.size()));
                    polyAccessoriesView.bind(accessories);
                }
            } catch (Exception ex) {
            }
        }
    }
}
