/*
 * Collects and submits a property service request whose type name is the screen title, along with
 * contact details, company names, a description and attached photos. Setup inflates the layout,
 * binds the views, fills the contact fields, registers a broadcast receiver, builds a main-thread
 * Handler and then asks the web service for the user's houses. Worker threads call WebServiceUtil,
 * store replies in shared fields such as valcity, result, roomlist and message, and post integer
 * codes that the Handler turns into spinner updates, toasts, dialogs or navigation. A submit first
 * validates the fields in clickNull, then a thread builds the JSON request with base64 photos and
 * sends it through getValue with num 2. Photos come back through onActivityResult, which appends
 * them to accessories and rebinds the attachment view.
 */
package com.mitevia.jzsq.activity;

import android.annotation.SuppressLint;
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
import android.text.TextUtils;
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
import com.mitevia.jzsq.bean.HouseListBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.DateUtil;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.ClientCodeView;
import com.lanvezo.view.CustomerSpinner;
import com.lanvezo.view.HouseCodeView;
import com.lanvezo.view.PolyAccessoriesView;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Several String fields are written on worker threads and read on the main thread by the Handler,
 * so each is assigned before the matching message code is posted.
 */
public class Tablet_Make extends BaseActivity {

    private static final String tag = Tablet_Make.class.getSimpleName();

    private ProgressBar progres;

    //所有控件声明
    private ImageButton btnback, btnlist;//返回按钮
    private TextView txttitle;//标题
    /**
     * One Intent is reused by the list button and clickApply, and each sets its class, extra and
     * flags again before starting the activity.
     */
    private Intent intent;
    /**
     * Overwritten by getRooms and by the submit thread just before each web call, so they hold the
     * values of the most recent request.
     */
    private String nameSpace, methodName;
    /**
     * Created in setUpViewAndData, and every worker thread in this class posts its outcome codes
     * here. It must exist before getDataRoom starts the first request.
     */
    private Handler handler;

    private CustomerSpinner roomsp;//房间下拉列表
    /**
     * Raw response text from the latest getValue call, shared by every request this screen makes.
     */
    private String valcity = null;
    /**
     * ErrorMessage from the latest response, stored before any code is posted so that Handler
     * cases 2, 17 and 20 can show it.
     */
    private String result = null;
    private String company_c = null;
    private String company_e = null;
    /**
     * House id sent as HouseId. It is set either by the HouseCodeView selection or by the GetRoom
     * spinner listener, and whichever fires last wins. It stays null until one of them fires.
     */
    private String roomid = null;
    /**
     * Set by getResult from the submit reply, and message is shown by Handler case 12.
     */
    private String state = null;
    private String message = null;
    /**
     * Today as a yyyyMMdd number, for example month index 2 and day 5 add the digits 03 and 05
     * after the year.
     */
    private int date = 0;
    private String dates = null;
    private String content = null;
    /**
     * Start as StaticBean.USERNAME and USERPHONE in findViews and are replaced by the trimmed
     * field text in clickNull. The submit thread sends them as ContactName and Phone.
     */
    private String cname = null;
    private String cphone = null;

    /**
     * Spinner labels built in the same order as roomlist, so a spinner position can index roomlist
     * directly.
     */
    private ArrayList<String> listroom;

    private List<RoomBean> roomlist;
    private ArrayAdapter<String> adapter;

    //声明
    private EditText contactname, contactphone, applycontent;
    private EditText edtcompany_c, edtcompany_e;
    private PolyAccessoriesView polyAccessoriesView;
    private ClientCodeView clientCodeView;
    private HouseCodeView houseCodeView;

    //时间控件
    private TextView showDate;

    /**
     * Message code handled by dateandtimeHandler, and DATE_DIALOG_ID below is the id passed to
     * showDialog and matched in onCreateDialog and onPrepareDialog.
     */
    private static final int SHOW_DATAPICK = 0;

    private static final int DATE_DIALOG_ID = 1;

    /* 用来标识请求照相功能的activity */
    private static final int CAMERA_WITH_DATA = 2;
    /**
     * Compared against "2.2" in setUpViewAndData to decide whether to change the StrictMode thread
     * policy.
     */
    public static final String VERSION = Build.VERSION.RELEASE;

    //当前时间
    private int mYear, mMonth, mDay;

    private boolean first = true;
    /**
     * Files picked or captured so far. The list grows in onActivityResult, is bound to
     * polyAccessoriesView, and is read by the submit thread in list order.
     */
    private List<Accessory> accessories = new ArrayList<Accessory>();

    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The order of these steps matters. The layout must be set before findViews looks up views,
     * findViews must run before setOwnerInfo writes to the EditTexts, and the Handler must exist
     * before getDataRoom starts a thread that posts to it.
     */
    protected void setUpViewAndData() {
        if (!VERSION.equals("2.2")) {
            // Builds a thread policy that permits everything and installs it on the current
            // thread, so StrictMode raises no thread violations here.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.jz_water_tablet_make);
        this.findViews();
        setOwnerInfo();

        // Three actions are registered, but MyBroadCast only reacts to get_owner_info_success. The
        // receiver is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("finishchange");
        filter.addAction("finishbind");
        filter.addAction("get_owner_info_success");
        MyBroadCast = new MyBroadCast();
        registerReceiver(MyBroadCast, filter);

        //处理异步任务之间相互切换的handler
        handler = new Handler() {
            // Runs on the thread that created the Handler. Codes 4, 6 and 9 come from clickNull,
            // codes 1, 2, 3, 11, 12, 17 and 20 come from the web call threads, and code 0 comes
            // from clickSubmitApply.
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        //显示等待加载对话框
                        startProgressDialog("正在提交...");
                        break;
                    // Posted only after getRoomArre has parsed a non-empty roomlist. The labels
                    // are copied in order, and the progress bar is swapped for the spinner.
                    case 1:
                        clientCodeView.setVisibility(View.VISIBLE);
                        //获取房间列表
                        listroom = new ArrayList<String>();
                        for (int i = 0; i < roomlist.size(); i++) {
                            listroom.add(roomlist.get(i).getRoomname());
                        }
                        if (listroom.size() > 0) {
                            roomsp.setList(listroom);
                            adapter = new ArrayAdapter<String>(Tablet_Make.this,
                                    R.layout.myspinner, listroom);
                            progres.setVisibility(View.GONE);
                            roomsp.setVisibility(View.VISIBLE);
                            roomsp.setAdapter(adapter);
                        }
                        // The listener is attached only on this path, because only here does
                        // roomlist line up with the spinner entries.
                        roomsp.setOnItemSelectedListener(new GetRoom());
                        break;
                    // Sent when the house request fails with IsRightUser "false". The isFinishing
                    // check avoids showing a dialog on a closing activity. The positive button
                    // opens BindClientCode with param 1 and CLEAR_TOP, and the negative button
                    // closes this screen.
                    case 2:
                        if (!isFinishing())
                            new AlertDialog.Builder(Tablet_Make.this).setTitle("" + result)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            stopProgressDialog();
                                            Intent intent = new Intent(Tablet_Make.this, BindClientCode.class);
                                            intent.putExtra("param", 1);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }).show();
                        break;
                    // Sent when a response is null or the parsed room list is empty. It also stops
                    // the progress dialog when the submit path ends up here.
                    case 3:
                        clientCodeView.setVisibility(View.VISIBLE);
                        Toast.makeText(Tablet_Make.this, "没有相关的信息！", 3000).show();
                        stopProgressDialog();
                        break;
                    case 4:
                        //检查相关信息输入完整
                        Toast.makeText(Tablet_Make.this, "相关信息没有填写完整！", 3000).show();
                        break;
                    case 5:
                        //预约时间不能小于当前时间
                        Toast.makeText(Tablet_Make.this, "预约时间不能小于当前时间！", 3000).show();
                        break;
                    case 6:
                        //手机号码不正确
                        Toast.makeText(Tablet_Make.this, "手机号码不正确！", 3000).show();
                        break;
                    case 7:
                        //加时开始时间不能小于当前时间
                        Toast.makeText(Tablet_Make.this, "加时开始时间不能小于当前时间！", 3000).show();
                        break;
                    case 8:
                        //加时结束时间不能小于等于加时开始时间
                        Toast.makeText(Tablet_Make.this, "加时结束时间不能小于等于加时开始时间！", 3000).show();
                        break;
                    case 9:
                        //制作要求不够详细
                        Toast.makeText(Tablet_Make.this, "制作要求不够详细！", 3000).show();
                        break;
                    case 10:
                        //申请提交成功
                        Toast.makeText(Tablet_Make.this, "ok", 3000).show();
                        break;
                    // Submit succeeded. getResult stored message before posting this code, so the
                    // toast shows the server's Message and the activity then closes.
                    case 11:
                        //提交失败
                        Toast.makeText(Tablet_Make.this, "提交失败！", 3000).show();
                        stopProgressDialog();
                        break;
                    case 12:
                        Toast.makeText(Tablet_Make.this, "" + message, 3000)
                                .show();
                        stopProgressDialog();
                        finish();
                        break;
                    // Submit reply with IsSuccess not equal to "true". result holds its
                    // ErrorMessage.
                    case 17:
                        //提示
                        Toast.makeText(Tablet_Make.this, "" + result, 3000)
                                .show();
                        stopProgressDialog();
                        break;
                    // House request failed without IsRightUser "false". A single placeholder entry
                    // is shown and the spinner is made unclickable. No GetRoom listener is
                    // attached, so roomid can only come from the house view.
                    case 20://没有房间
                        clientCodeView.setVisibility(View.VISIBLE);
                        Toast.makeText(Tablet_Make.this, "" + result, 3000)
                                .show();
                        //获取房间列表
                        listroom = new ArrayList<String>();
                        listroom.add("没有房间");
                        if (listroom.size() > 0) {
                            roomsp.setList(listroom);
                            adapter = new ArrayAdapter<String>(Tablet_Make.this,
                                    R.layout.myspinner, listroom);
                            progres.setVisibility(View.GONE);
                            roomsp.setVisibility(View.VISIBLE);
                            roomsp.setAdapter(adapter);
                        }
                        roomsp.setClickable(false);
                        break;
                } // switch_end
            } // handleMessage_end
        }; // handler_end

        // Runs last in setup because its worker thread posts to the Handler built above.
        getDataRoom();
    }

    /**
     * Copies StaticBean.NAME and PHONE into the contact fields. It runs at setup and again when
     * the get_owner_info_success broadcast arrives.
     */
    private void setOwnerInfo() {
        contactname.setText(StaticBean.NAME);
        contactphone.setText(StaticBean.PHONE);
    }

    protected void onResume() {
        super.onResume();
    }

    //获取当前绑定的编号
    private void getcurrentccode() {
        // Calls GetUserClientCode off the main thread with the current user id. When IsSuccess is
        // "true" it posts code 21 with ClientCodeToShow as the message object, and it posts
        // nothing on failure.
        new Thread(new Runnable() {
            public void run() {
                try {
                    String nameSpace = "http://tempuri.org/";
                    String methodName = "GetUserClientCode";
                    String userid = StaticBean.USERID;

                    JSONObject param = new JSONObject();
                    try {
                        param.put("userid", userid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    String se = new String(param.toString());
                    System.out.println(se + "------------------------------");
                    String valcity = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, se);
                    Log.i("currentccode", valcity);

                    if (valcity != null) {
                        try {
                            JSONObject item = new JSONObject(valcity);

                            String suc = item.optString("IsSuccess");
                            item.optString("ErrorMessage");
                            if (suc.equals("true")) {
                                String clientcode = item.optString("ClientCodeToShow");

                                Message msg = handler.obtainMessage();
                                msg.what = 21;
                                msg.obj = clientcode;
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            System.out.println(e + "-e----------------------------");
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Looks up and wires every view, records today's date, and schedules a delayed refill of the
     * contact fields. The EditTexts must be found here before setOwnerInfo and clickNull use them.
     */
    public void findViews() {
        clientCodeView = (ClientCodeView) findViewById(R.id.changecode);
        // When the selected client code changes, the current code and the house list are reloaded
        // through initDataInView.
        clientCodeView.setOnClientCodeChangedListener(new ClientCodeView.OnClientCodeChangedListener() {
            @Override
            public void onClientCodeChanged(String newClientCode) {
                initDataInView();
            }

            @Override
            public void onClientCodeNotBind() {

            }
        });

        houseCodeView = (HouseCodeView) findViewById(R.id.house_code_view);
        // Selecting a house overwrites roomid with that house's id, the same field the room
        // spinner's GetRoom writes.
        houseCodeView.setOnHouseListItemSelectedListener(new HouseCodeView.OnHouseListItemSelectedListener() {
            @Override
            public void onHouseListItemSelected(int position, HouseListBean.HouseBean selectedHouse) {
                roomid = selectedHouse.getId() + "";
            }
        });

        roomsp = (CustomerSpinner) this.findViewById(R.id.rspinner);
        progres = (ProgressBar) this.findViewById(R.id.rspinners);

        //初始化intent
        intent = new Intent();

        btnback = (ImageButton) this.findViewById(R.id.top_img_back);//返回上一个界面
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);
        btnback.setOnClickListener(new ClickBack());
        txttitle = (TextView) this.findViewById(R.id.txtname);//标题
        txttitle.setText("水牌制作");

        btnlist = (ImageButton) this.findViewById(R.id.top_img_menu);//返回申请界面
        btnlist.setImageResource(R.drawable.ic_work_list);
        btnlist.setVisibility(View.VISIBLE);
        btnlist.setBackgroundResource(R.drawable.btn_back_bg);
        btnlist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent.setClass(getApplicationContext(), Apply_Complaint.class);
                intent.putExtra("type", "服务申请单");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Calendar months are zero-based, which is why the lines below add one to mMonth before
        // formatting.
        final Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date(); // 获取当前日期Date对象
        mycalendar.setTime(mydate);// 为Calendar对象设置时间为当前日期

        // 获取Calendar对象中的年、月、日,以便在设置DatePickerDialog的日期
        mYear = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
        mMonth = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
        mDay = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天

        contactname = (EditText) this.findViewById(R.id.edcontactname);
        contactphone = (EditText) this.findViewById(R.id.edtcontactphone);
        applycontent = (EditText) this.findViewById(R.id.servicecontent);

        // Pads the month and day to two digits before joining, for example month index 8 and day
        // 12 become 09 and 12. The joined digits are parsed as an int.
        date = Integer.parseInt(mYear
                + ""
                + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                + ""
                + ((mDay) < 10 ? "0" + mDay : (mDay)));

        // The same yyyyMMdd digits are stored as a String in StaticBean.E.
        StaticBean.E = mYear
                + ""
                + ((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                + ""
                + ((mDay) < 10 ? "0" + mDay : (mDay));

        showDate = (TextView) findViewById(R.id.edtstarttime);
        showDate.setText(DateUtil.getCurrentFormatTime());

        //获取公司名称
        edtcompany_c = (EditText) this.findViewById(R.id.edcontactcompany_c);
        edtcompany_e = (EditText) this.findViewById(R.id.edtcontactcompany_e);
        contactname = (EditText) this.findViewById(R.id.edcontactname);
        cname = StaticBean.USERNAME;
        cphone = StaticBean.USERPHONE;

        //加延迟
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!cname.equals("")) {
                    contactname.setText("" + cname);
                }
                contactphone = (EditText) findViewById(R.id.edtcontactphone);
                if (!cphone.equals("")) {
                    contactphone.setText("" + cphone);
                }
            }
        }, 2000);
        //照相/选择照片控件
        polyAccessoriesView = (PolyAccessoriesView) findViewById(R.id.polyaccessories);
        // Binds the still-empty list so the attachment view starts out linked to accessories.
        // Exceptions are only printed.
        try {
            polyAccessoriesView.bind(accessories);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initDataInView() {
        //获取当前客户编号
        clientCodeView.getCurrentClientCode();
        //获取房屋列表
        houseCodeView.getHouseList();
    }

    public void getDataRoom() {
        getRooms();
    }

    //获取房间list集合
    public void getRooms() {
        // Hides the spinner and shows the progress bar until Handler case 1 or 20 swaps them back.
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

        String se = new String(param.toString());
        System.out.println(se + "-----------------------------");
        // Passes num 1 so that getValue treats the reply as a house list.
        getValue(StaticBean.URL, nameSpace, methodName, se, 1);
    }

    /**
     * num selects the flow: 1 is the house list and 2 is a submission. On success both continue in
     * getRoomArre. A null reply posts 3. Failures post 2 or 20 for the house list and 17 for a
     * submission, and exceptions post 11 only for a submission.
     */
    public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss, final int num) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    valcity = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);

                    Log.e(tag, "param=" + paramss + "\nvalcity=" + valcity);

                    if (valcity != null) {
                        try {
                            JSONObject item = new JSONObject(valcity);

                            String suc = item.optString("IsSuccess");
                            // Stored before any branch posts a code, so the Handler reads this
                            // reply's ErrorMessage.
                            result = item.optString("ErrorMessage");
                            if (num == 1) {
                                if (suc.equals("true")) {
                                    getRoomArre(valcity, num);
                                } else {
                                    // Only an explicit "false" posts 2. Any other value, including
                                    // a missing key, is treated as having no rooms and posts 20.
                                    if ("false".equals(item.optString("IsRightUser"))) {
                                        handler.sendEmptyMessage(2);
                                    } else {
                                        //没有房间
                                        handler.sendEmptyMessage(20);
                                    }
                                }
                            } else {
                                if (suc.equals("true")) {
                                    //提交成功
                                    getRoomArre(valcity, num);
                                } else {//提交失败
                                    handler.sendEmptyMessage(17);
                                }
                            }

                        } catch (Exception e) {
                            System.out.println(e + "-e----------------------------");
                            e.printStackTrace();
                            // A parse failure on the house list posts nothing, while a failed
                            // submission reports code 11.
                            if (num == 2) {
                                handler.sendEmptyMessage(11);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(3);// 没有相关的信息
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (num == 2) {
                        handler.sendEmptyMessage(11);
                    }
                }
            }
        }).start();
    }

    //解析房间参数
    public void getRoomArre(final String json, final int num) {
        new Thread(new Runnable() {
            public void run() {
                switch (num) {
                    case 1://获取房间列表
                        try {
                            roomlist = new ArrayList<RoomBean>();
                            // roomlist is replaced on this worker thread before code 1 is posted,
                            // so the Handler sees the new list when it builds the spinner labels.
                            roomlist = SQTUtil.getRoom(json);

                            if (roomlist.size() > 0) {
                                handler.sendEmptyMessage(1);
                            } else {
                                handler.sendEmptyMessage(3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 2:
                        getResult(json);
                        break;
                }
            }
        }).start();
    }

    //获取提交结果
    public void getResult(String json) {
        if (json != null) {
            try {
                JSONObject item = new JSONObject(json);

                state = item.optString("State");
                message = item.optString("Message");

                if (state.equals("true")) {
                    handler.sendEmptyMessage(12);
                } else {
                    handler.sendEmptyMessage(11);
                }
            } catch (Exception e) {
                System.out.println(e + "-e----------------------------");
                e.printStackTrace();
            }
        }
    }

     /* 选择预约时间 */

    public void clickStartDatea(View v) {
        // The chosen date and time are written into showDate by CommonUtils.showPreDateTimeDialog.
        CommonUtils.showPreDateTimeDialog(showDate, this);
    }

     /* 选择日期的对话框 */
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
     * Posts SHOW_DATAPICK rather than calling showDialog directly, so the dialog opens from
     * dateandtimeHandler's message loop.
     */
    public void clickcompany_ca(View v) {
        Message msg = new Message();
        msg.what = SHOW_DATAPICK;
        dateandtimeHandler.sendMessage(msg);
    }

      /* 提交申请 */

    public void clickSubmitApply(View v) {
        // clickNull reads the EditTexts on the main thread and stores their trimmed text in
        // fields. Only when it returns true is the progress dialog posted and the upload thread
        // started. The catch matches clickNull's declared ParseException.
        try {
            if (clickNull()) {
                handler.sendEmptyMessage(0); // 显示等待加载对话框

                new Thread(new Runnable() {
                    public void run() {
                        nameSpace = "http://tempuri.org/";
                        methodName = "ApplyPropertyService";
                        String userid = StaticBean.USERID;

                        //上传多张图片
                        JSONArray jsonArray = new JSONArray();

                        // Each attachment is converted to base64 from its file path and appended
                        // in list order, so PicFiles matches the order of accessories.
                        if (accessories != null && accessories.size() > 0) {
                            for (int i = 0; i < accessories.size(); i++) {
                                String path = accessories.get(i).getFileUrl();
                                jsonArray.put(CommonUtils.getBase64(path));
                            }
                        }
                        JSONObject param = new JSONObject();
                        try {
                            param.put("PicFiles", jsonArray);
                            param.put("userid", userid);
                            // If neither a house nor a room has been selected, roomid is null, and
                            // JSONObject.put with a null value leaves HouseId out of the request.
                            param.put("HouseId", roomid);
                            // ServiceTypeName is the title text set in findViews.
                            param.put("ServiceTypeName", txttitle.getText().toString().trim());//服务类型
                            param.put("ContactName", cname);//联系人姓名
                            param.put("Phone", cphone);//联系电话
                            // Appointment is the current time when the request is built. StartTime
                            // and EndTime both carry StaticBean.DATES.
                            param.put("Appointment", DateUtil.getCurrentFormatTime());//预约时间
                            param.put("StartTime", StaticBean.DATES);//开始时间
                            param.put("EndTime", StaticBean.DATES);//结束时间
                            // Both company names and the content are joined into one
                            // newline-separated Description, each after its own label.
                            param.put("Description", "公司名称(中):" + company_c + "\n公司名称(英):" + company_e + "\n制作要求:" + content);//制作要求
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String se = new String(param.toString());
                        System.out.println(se + "-----------------------------");
                        // num 2 routes the reply through getRoomArre into getResult.
                        getValue(StaticBean.URL, nameSpace, methodName, se, 2);
                    }
                }).start();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

      /* 判断所有参数空值 */

    public boolean clickNull() throws ParseException {
        boolean state = false;
        company_c = edtcompany_c.getText().toString().trim();
        company_e = edtcompany_e.getText().toString().trim();
        cname = contactname.getText().toString().trim();
        cphone = contactphone.getText().toString().trim();
        content = applycontent.getText().toString().trim();
        if (company_c.equals("") || company_e.equals("") || cname.equals("")
                || cphone.equals("") || content.equals("")) {
            handler.sendEmptyMessage(4);
        } else {
            CheckUtil check = new CheckUtil();
            if (check.checkMobileNO(cphone)) {
                if (content.length() < 1) {
                    handler.sendEmptyMessage(9);
                    //制作要求不够详细
                } else
                    state = true;
            } else {
                //手机号码不正确
                handler.sendEmptyMessage(6);
            }
        }

        return state;
    }

    /* 显示所选日期 */

    private void updateDateDisplay() {
        showDate.setText(new StringBuilder().append(mYear).append("-")
                .append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("-").append((mDay < 10) ? "0" + mDay : mDay));
    }

    /* 选择日期后更新显示 */

    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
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

            case DATE_DIALOG_ID: // 选择日期的对话框
                dialog = new DatePickerDialog(this, dateSetListener, mYear,
                        mMonth, mDay);
                break;

            default:
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        switch (id) {

            case DATE_DIALOG_ID: // 日期选择
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
            default:
                break;
        }
    }

    //返回申请单
    public void clickApply(View v) {
        // Uses the same shared intent and the same extras and flags as the list button set up in
        // findViews.
        intent.setClass(this, Apply_Complaint.class);
        intent.putExtra("type", "服务申请单");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Assigned in setUpViewAndData and unregistered in onDestroy.
     */
    private MyBroadCast MyBroadCast;

    class ClickBack implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Tablet_Make.this.finish();
        }
    }

    /**
     * Only get_owner_info_success refreshes the contact fields. The other two registered actions
     * are ignored.
     */
    private class MyBroadCast extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if ("get_owner_info_success".equals(intent.getAction())) {
                setOwnerInfo();
            }
        }
    }

    /**
     * Unregisters the receiver registered in setUpViewAndData before the base class tears down.
     */
    protected void onDestroy() {
        // 删除广播接收器
        unregisterReceiver(MyBroadCast);
        super.onDestroy();
    }

    /**
     * The position is used to index roomlist, which works because listroom was built from roomlist
     * in the same order.
     */
    public class GetRoom implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {

            roomid = roomlist.get(position).getRoomid();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }


    /**
     * Request code 1 resolves a picked URI to a temporary file path, CAMERA_WITH_DATA uses
     * CommonUtils.theLarge, and any other code leaves the path empty. A file is added only if it
     * exists, the whole list is rebound afterwards, and exceptions are swallowed.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String path = "";
            if (requestCode == 1) {
                path = CommonUtils.getUploadTempFile(this, data.getData());
            } else if (requestCode == CAMERA_WITH_DATA) {
                path = CommonUtils.theLarge;
            }
            try {
                if (!TextUtils.isEmpty(path)) {
                    Log.i("path", path);
                    File file = new File(path);
                    if (file.exists()) {
                        Accessory accessory = new Accessory();
                        // Takes the text after the last slash, for example /a/b/img.jpg gives
                        // img.jpg. A path with no slash gives index -1 + 1 = 0, so the whole path
                        // is kept.
                        String filename = path.substring(path.lastIndexOf("/") + 1, path.length());

                        accessory.setFileUrl(path);
                        accessory.setFileSize(file.length());
                        accessory.setFileName(filename);
                        accessories.add(accessory);
                    }
                }
                if (accessories != null && accessories.size() > 0) {
                    Log.i("size", String.valueOf(accessories.size()));
                    polyAccessoriesView.bind(accessories);
                }
            } catch (Exception e) {
            }
        }
    }
}
