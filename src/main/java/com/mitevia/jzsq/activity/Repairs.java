/*
 * Runs a service-request form. It loads the owner's settings, a hint text and, when enabled, a
 * list of service types from a web service. The user picks a house, enters contact details, an
 * appointment time and pictures, and everything is posted as one JSON request. Each network call
 * runs on its own thread and reports back through the handler built in setUpViewAndData, whose
 * integer codes drive every UI change on the main thread. Fields such as dates, cname, cphone,
 * content, roomid and fwid are shared: listeners and clickNull write them, and the submit thread
 * reads them later. Broadcasts, registered at setup and unregistered in onDestroy, trigger reloads
 * of owner info, service types and the hint.
 */
package com.mitevia.jzsq.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.Accessory;
import com.mitevia.jzsq.bean.ApplyBean;
import com.mitevia.jzsq.bean.HouseListBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CheckUtil;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.AccessoriesView;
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

public class Repairs extends BaseActivity {
    // 静态常量
    /** Messages */
    private static final int SHOW_DATAPICK = 0;

    // 日期 时间控件
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mhour;
    private int mMinute;

    private long datetime;
    private String m, mm;

    private static final int DATE_DIALOG_ID = 1;
    private static final String tag = "Repairs";
    /**
     * Android release string. setUpViewAndData compares it with "2.2" to decide whether the thread
     * policy is replaced.
     */
    public static final String VERSION = Build.VERSION.RELEASE;

    // 标题栏
    private TextView txttitle;
    private ImageButton btnback;
    private ImageButton btnlist;
    private ImageButton btnmenu;
    private ImageButton bt_photo;
    private TextView txtname;
    private TextView txtphone;
    private TextView txtsucmail;
    private TextView txtleft;
    private CustomerSpinner roomsp, fwSpinner;
    private ProgressBar progres, fwProject;

    // 数据
    private ArrayAdapter<String> adapter, FWadapter;
    private ArrayList<String> listroom;
    private List<RoomBean> roomlist;
    private List<ApplyBean> applylist;

    private String methodName;
    private String nameSpace;
    private String roomid;
    private Handler handler;
    private Intent intent;
    private String state;
    private String message;

    private int date = 0;
    /**
     * Appointment text copied from showDate by clickNull and sent as Appointment when the
     * appointment row is enabled.
     */
    private String dates;
    private HouseCodeView houseCodeView;

    // 内容
    private EditText contactname;
    private EditText contactphone;
    private EditText applycontent;

    private TextView showDate;
    private TextView tvTiShi;

    // 服务类型
    private LinearLayout fwLy, Ly_edtstarttime;
    /**
     * Id of the chosen service large type. It stays "0" until GetFW sets it, and at submit it is
     * parsed to an int only when the client code view reports that service types are shown.
     */
    private String fwid = "0";
    /**
     * listStrfw holds the spinner labels and fwlist the matching beans. Message 22 fills both in
     * the same loop, so a spinner position indexes the same entry in each.
     */
    private ArrayList<String> listStrfw = new ArrayList<String>();
    private List<RoomBean> fwlist = new ArrayList<RoomBean>();
    private boolean first = true;

    private String cname = null, cphone = null;

    private MyBroadCast MyBroadCast;

    /**
     * The login identity lives in static StaticBean fields. Saving it here lets onCreate restore
     * it when the activity is recreated.
     */
    protected void onSaveInstanceState(Bundle outState) { // 设置要保存的值，记录登录变更
        outState.putString("userid", StaticBean.USERID);
        outState.putString("phone", StaticBean.PHONE);
        outState.putString("name", StaticBean.NAME);
        super.onSaveInstanceState(outState);
    }

    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private List<Accessory> accessories = new ArrayList<Accessory>();
    private ClientCodeView clientCodeView;
    private AccessoriesView accessoriesView;
    private PolyAccessoriesView polyAccessoriesView;

    /**
     * 创建的方法
     * 
     * @param savedInstanceState
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated, so the saved user id, phone and
        // name are put back and the user is marked as logged in again.
        if (savedInstanceState != null) {
            StaticBean.USERID = savedInstanceState.getString("userid");
            StaticBean.PHONE = savedInstanceState.getString("phone");
            StaticBean.NAME = savedInstanceState.getString("name");
            StaticBean.LOGINBOO = true;
        }

    }

    @Override
    protected void setUpViewAndData() {
        // On any release other than "2.2", builds a thread policy that permits everything and
        // installs it for the calling thread.
        if (!VERSION.equals("2.2")) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        setContentView(R.layout.repairs);
        findViews();
        getOwnerInfo();

        // 监听广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("getmo_client_code");
        filter.addAction("finishchange");
        filter.addAction("finishbind");
        filter.addAction("get_owner_info_success");
        filter.addAction("service_type_changed");
        MyBroadCast = new MyBroadCast();
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(MyBroadCast, filter);

        // All worker threads post here. Code 0 opens the progress dialog before submitting, and
        // codes 3, 11, 12 and 17 close it after their toast. Code 12 also finishes the activity,
        // so a successful submit leaves the screen.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        startProgressDialog("正在提交...");
                        break;

                    // Posted by getValue when the web service returned null. It shows the client
                    // code view as well as the toast.
                    case 3:
                        clientCodeView.setVisibility(View.VISIBLE);
                        Toast.makeText(Repairs.this, "没有相关的信息", Toast.LENGTH_LONG).show();
                        stopProgressDialog();
                        break;
                    case 4:
                        Toast.makeText(Repairs.this, "相关信息没有填写完整", Toast.LENGTH_LONG).show();
                        break;

                    case 5:
                        Toast.makeText(Repairs.this, "预约时间不能小于当前时间", Toast.LENGTH_LONG).show();
                        break;
                    case 6:
                        Toast.makeText(Repairs.this, "联系电话格式不正确", Toast.LENGTH_LONG).show();
                        break;
                    case 7:
                        Toast.makeText(Repairs.this, "加时开始时间不能小于当前时间", Toast.LENGTH_LONG).show();
                        break;
                    case 8:
                        Toast.makeText(Repairs.this, "加时结束时间不能小于等于加时开始时间", Toast.LENGTH_LONG).show();
                        break;
                    case 9:
                        Toast.makeText(Repairs.this, "服务内容不够详细", Toast.LENGTH_LONG).show();
                        break;
                    case 10:
                        Toast.makeText(Repairs.this, "ok", Toast.LENGTH_LONG).show();
                        break;
                    case 11:
                        Toast.makeText(Repairs.this, "提交失败", Toast.LENGTH_LONG).show();
                        stopProgressDialog();
                        break;
                    case 12:
                        // message is the Message field that getResult stores on the worker thread
                        // just before posting 12.
                        Toast.makeText(Repairs.this, "" + message, Toast.LENGTH_LONG).show();
                        stopProgressDialog();
                        finish();
                        break;

                    case 17:
                        // result holds the ErrorMessage field that getValue stored just before
                        // posting 17.
                        Toast.makeText(Repairs.this, "" + result, Toast.LENGTH_LONG).show();
                        stopProgressDialog();
                        break;
                    case 18:
                        // getOwnerInfo sets IsShowInpDate. When it is false the appointment row is
                        // hidden, and clickNull and doSubmit then skip the appointment.
                        if (!StaticBean.IsShowInpDate) {
                            Ly_edtstarttime.setVisibility(View.GONE);
                        } else {
                            Ly_edtstarttime.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Replaces the room list with a single placeholder entry and leaves the room
                    // spinner unclickable, so no real room can be chosen from it.
                    case 20:
                        clientCodeView.setVisibility(View.VISIBLE);
                        Toast.makeText(Repairs.this, "" + result, Toast.LENGTH_LONG).show();
                        listroom = new ArrayList<String>();
                        listroom.add("没有房间");
                        if (listroom.size() > 0) {
                            roomsp.setList(listroom);
                            adapter = new ArrayAdapter<String>(Repairs.this, R.layout.myspinner, listroom);
                            progres.setVisibility(View.GONE);
                            roomsp.setVisibility(View.VISIBLE);
                            roomsp.setAdapter(adapter);
                        }
                        roomsp.setClickable(false);

                        break;
                    case 22:
                        // msg.obj is the raw GetServiceLargeType response posted by getFuWuList.
                        // Each entry of its "list" array yields an ID and a Name. Clearing both
                        // lists first means a repeated load replaces the entries instead of
                        // appending duplicates. Any parse exception is swallowed and leaves the
                        // row as it was.
                        Object lists = msg.obj;
                        if (lists != null) {
                            try {
                                JSONObject json = new JSONObject(msg.obj.toString());
                                JSONArray listRoom = json.getJSONArray("list");
                                if (listStrfw.size() > 0) {
                                    listStrfw.clear();
                                }

                                if (fwlist.size() > 0) {
                                    fwlist.clear();
                                }
                                for (int e = 0; e < listRoom.length(); e++) {
                                    JSONObject data = listRoom.getJSONObject(e);
                                    RoomBean bs = new RoomBean();
                                    bs.setRoomid(data.optString("ID"));
                                    bs.setRoomname(data.optString("Name"));
                                    fwlist.add(bs);
                                    listStrfw.add(data.optString("Name"));
                                }
                                if (listStrfw.size() > 0) {
                                    fwSpinner.setList(listStrfw);
                                    FWadapter = new ArrayAdapter<String>(Repairs.this, R.layout.myspinner, listStrfw);
                                    fwLy.setVisibility(View.VISIBLE);
                                    fwProject.setVisibility(View.GONE);
                                    fwSpinner.setVisibility(View.VISIBLE);
                                    fwSpinner.setAdapter(FWadapter);
                                    fwSpinner.setOnItemSelectedListener(new GetFW());

                                } else {
                                    fwProject.setVisibility(View.GONE);
                                    fwSpinner.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                            }
                        }
                        break;
                    // Posted when GetServiceLargeType answered with IsSuccess other than "true";
                    // the whole service-type row is hidden.
                    case 23:
                        fwLy.setVisibility(View.GONE);
                        fwProject.setVisibility(View.GONE);
                        fwSpinner.setVisibility(View.VISIBLE);
                        break;

                    case 100:
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            String result = json.optString("Hint");
                            if (!TextUtils.isEmpty(result)) {
                                // The prefix "温馨提示：" is five characters, so span 0..5 colors
                                // exactly the prefix and span 5..length colors the hint. For
                                // example, a three-character hint gives an eight-character string
                                // with the second span covering 5..8.
                                result = "温馨提示：" + result;
                                SpannableString styledText = new SpannableString(result);
                                ForegroundColorSpan tishi = new ForegroundColorSpan(getResources().getColor(
                                        R.color.polyblue));
                                ForegroundColorSpan contentSpan = new ForegroundColorSpan(getResources().getColor(
                                        R.color.color78));
                                styledText.setSpan(tishi, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                styledText.setSpan(contentSpan, 5, result.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                tvTiShi.setLineSpacing(0f, 1.2f);
                                tvTiShi.setText(styledText, TextView.BufferType.SPANNABLE);
                                tvTiShi.setVisibility(View.VISIBLE);
                            } else {
                                tvTiShi.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 107:
                        // Shows msg.obj as a short toast and hides the hint view.
                        ToastUtil.toastShort(getApplicationContext(), msg.obj.toString());
                        tvTiShi.setVisibility(View.GONE);
                        break;

                }
            }
        };

        clientCodeView.getCurrentClientCode();// 服务器判断控件是否显示
        getTiShi();
    }

    /**
     * Fetches owner settings on a worker thread. On IsSuccess "true" it sets
     * StaticBean.IsShowInpDate from the response, defaulting to true. It posts 18 whenever the
     * response parsed, even after a failed lookup, so the appointment row always follows the
     * current flag. A null response posts nothing.
     */
    private void getOwnerInfo() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String nameSpace = "http://tempuri.org/";
                    String methodName = "GetOwnerInfo";
                    String userid = StaticBean.USERID;
                    JSONObject param = new JSONObject();
                    try {
                        param.put("userid", userid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String se = new String(param.toString());
                    String valcity = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, se);
                    if (valcity != null) {
                        try {
                            JSONObject json = new JSONObject(valcity);
                            String result = json.optString("IsSuccess");
                            String err = json.optString("ErrorMessage");
                            if (result.equals("true")) {
                                StaticBean.IsShowInpDate = new JSONObject(valcity).optBoolean("IsShowInpDate", true);
                                // 如果没有 IsShowInpDate 就默认为 true
                                if (!valcity.contains("IsShowInpDate")) {
                                    StaticBean.IsShowInpDate = true;
                                }
                            }
                            handler.sendEmptyMessage(18);
                        } catch (Exception e) {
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
     * Looks up the views, wires their listeners and seeds the date fields from the current time.
     * It has to run before any code that reads these view fields.
     */
    public void findViews() {
        fwLy = (LinearLayout) findViewById(R.id.fwLy);
        Ly_edtstarttime = (LinearLayout) findViewById(R.id.Ly_edtstarttime);
        Ly_edtstarttime.setVisibility(View.VISIBLE);
        fwProject = (ProgressBar) findViewById(R.id.fwProject);
        fwSpinner = (CustomerSpinner) findViewById(R.id.fwSpinner);

        clientCodeView = (ClientCodeView) findViewById(R.id.changecode);
        // When the client code changes, owner info and the house list are reloaded for the new
        // client. An unbound client code shows a dialog instead.
        clientCodeView.setOnClientCodeChangedListener(new ClientCodeView.OnClientCodeChangedListener() {
            @Override
            public void onClientCodeChanged(String newClientCode) {
                getOwnerInfo();// 获取业主信息
                houseCodeView.getHouseList();
            }

            @Override
            public void onClientCodeNotBind() {
                CommonUtils.showNotBindClientCodeDialog(Repairs.this);
            }
        });
        houseCodeView = (HouseCodeView) findViewById(R.id.house_code_view);
        houseCodeView.setShowAllRoom(false);// 设置不需要显示"全部房间"
        // 选中房间变化监听
        houseCodeView.setOnHouseListItemSelectedListener(new HouseCodeView.OnHouseListItemSelectedListener() {
            @Override
            public void onHouseListItemSelected(int index, HouseListBean.HouseBean bean) {
                // The chosen house id becomes a string in roomid, which doSubmit sends as HouseId.
                // It stays null until a house is selected.
                roomid = bean.getId() + "";
            }
        });
        accessoriesView = (AccessoriesView) findViewById(R.id.accessories);
        accessoriesView.bindActivty(Repairs.this);

        roomsp = (CustomerSpinner) findViewById(R.id.rspinner);
        progres = (ProgressBar) findViewById(R.id.rspinners);
        // One Intent instance is shared by the list button and clickApply. Each sets the class,
        // extra and flags before starting the activity.
        intent = new Intent();
        btnback = (ImageButton) this.findViewById(R.id.top_img_back);
        btnback.setImageResource(R.drawable.d_topback);
        btnback.setVisibility(View.VISIBLE);
        btnback.setBackgroundResource(R.drawable.btn_back_bg);

        btnback.setOnClickListener(new ClickBack());

        tvTiShi = (TextView) findViewById(R.id.tvTiShi);

        txttitle = (TextView) findViewById(R.id.txtname);
        txttitle.setText("在线报修");
        txtname = (TextView) findViewById(R.id.txtaname);

        txtphone = (TextView) findViewById(R.id.txtaphone);
        txtsucmail = (TextView) findViewById(R.id.txt_retrieve_pwd);

        // Reads the current moment into mYear, mMonth (zero-based), mDay, mhour and mMinute, the
        // values the formatting below and the date dialog start from.
        Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
        Date mydate = new Date(); // 获取当前日期Date对象
        mycalendar.setTime(mydate);// 为Calendar对象设置时间为当前日期

        mYear = mycalendar.get(Calendar.YEAR); // 获取Calendar对象中的年
        mMonth = mycalendar.get(Calendar.MONTH);// 获取Calendar对象中的月
        mDay = mycalendar.get(Calendar.DAY_OF_MONTH);// 获取这个月的第几天
        mhour = mycalendar.get(Calendar.HOUR);// 时
        mMinute = mycalendar.get(Calendar.MINUTE);// 分

        contactname = (EditText) findViewById(R.id.edcontactname);

        contactphone = (EditText) findViewById(R.id.edtcontactphone);
        applycontent = (EditText) findViewById(R.id.servicecontent);

        // The current day as an integer in yyyyMMdd form. Month and day get a leading zero below
        // 10, so month index 2 and day 7 append "03" and "07" after the year.
        date = Integer.parseInt(new StringBuilder().append(mYear).append("").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("").append((mDay < 10) ? "0" + mDay : mDay).toString());

        // 分钟按半小时取整
        if (mMinute < 30) {
            mm = "00";
        } else {
            mm = "30";
        }
        // Appends two-digit hour and minute to the day string, giving a twelve-digit number that
        // is parsed as a long because it exceeds the int range.
        datetime = Long.parseLong(new StringBuilder().append(mYear).append("").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
                .append("").append((mDay < 10) ? "0" + mDay : mDay).append((mhour < 10) ? "0" + mhour : mhour)
                .append((mMinute < 10) ? "0" + mMinute : mMinute).toString());

        // Publishes the same yyyyMMdd text in StaticBean.E.
        StaticBean.E = new StringBuilder().append(mYear).append("").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("")
                .append((mDay < 10) ? "0" + mDay : mDay).toString();

        showDate = (TextView) findViewById(R.id.edtstarttime);

        contactname = (EditText) findViewById(R.id.edcontactname);

        // Fills the contact fields from the stored owner data, after a short delay.
        setownerInfo();

        btnlist = (ImageButton) this.findViewById(R.id.top_img_menu);
        btnlist.setImageResource(R.drawable.ic_work_list);
        btnlist.setVisibility(View.VISIBLE);
        btnlist.setBackgroundResource(R.drawable.btn_back_bg);
        btnlist.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                intent.setClass(Repairs.this, Apply_Complaint.class);
                intent.putExtra("type", "服务申请单");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        bt_photo = (ImageButton) this.findViewById(R.id.bt_photo);
        bt_photo.setImageResource(R.drawable.photo);
        // The photo button starts hidden, but its listener still opens CommonUtils.showdialog
        // whenever the button is shown.
        bt_photo.setVisibility(View.GONE);
        bt_photo.setBackgroundResource(R.drawable.btn_back_bg);
        bt_photo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommonUtils.showdialog(Repairs.this, Repairs.this);
            }
        });

        polyAccessoriesView = (PolyAccessoriesView) findViewById(R.id.polyaccessories);
        try {
            // Binds the still-empty accessories list. onActivityResult binds it again after each
            // picture is added.
            polyAccessoriesView.bind(accessories);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Copies the stored name and phone into cname and cphone, then writes them into the text
     * fields 200 ms later through a Handler on the calling thread's looper. clickNull later
     * overwrites cname and cphone with whatever the user typed.
     */
    private void setownerInfo() {
        contactphone = (EditText) findViewById(R.id.edtcontactphone);
        cname = StaticBean.NAME;
        cphone = StaticBean.PHONE;

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                contactname.setText(cname);
                contactphone.setText(cphone);

            }
        }, 200);

    }

    /**
     * 点击空白位置隐藏软键盘
     */
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus returns null when no view has focus, so the keyboard is hidden only when one does.
        View focus = getCurrentFocus();
        if (focus != null) {
            im.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Dispatches on the broadcast action. Each branch refreshes contact fields, service types or
     * the hint.
     */
    private class MyBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A successful owner-info broadcast refills the contact fields.
            if ("get_owner_info_success".equals(intent.getAction())) {
                setownerInfo();
            } else if ("service_type_changed".equals(intent.getAction())) {
                // 服务类型变化时不处理
            } else if ("getmo_client_code".equals(intent.getAction())) {
                // Loads service types only when the row is not already on screen, so repeated
                // client-code broadcasts don't reload the list. When the client code hides service
                // types, the row is hidden instead.
                if (clientCodeView.getIsShowServiceType()) {
                    if (!fwLy.isShown()) {
                        getFuWuList();
                    }
                } else {
                    fwLy.setVisibility(View.GONE);
                }
            } else if ("finishchange".equals(intent.getAction())) {
                // After a client-code change, service types are always reloaded when they apply,
                // and the hint is refreshed as well.
                if (clientCodeView.getIsShowServiceType()) {
                    getFuWuList();
                } else {
                    fwLy.setVisibility(View.GONE);
                }
                getTiShi();

            } else {
                // Of the registered actions, only finishbind reaches this branch; it refreshes
                // only the hint.
                getTiShi();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String path = "";
            if (requestCode == 1) {
                path = CommonUtils.getUploadTempFile(this, data);
            } else if (requestCode == 2) {
                path = CommonUtils.theLarge;
            }
            try {
                if (!TextUtils.isEmpty(path)) {
                    Log.i("path", path);
                    File file = new File(path);
                    // Only a file that exists on disk becomes an attachment. The name is the text
                    // after the last "/", so "/x/y/p.jpg" gives "p.jpg". A path with no slash
                    // keeps the whole path, because lastIndexOf returns -1 and the substring
                    // starts at 0.
                    if (file.exists()) {
                        Accessory accessory = new Accessory();
                        String filename = path.substring((path.lastIndexOf("/") + 1), path.length());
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

    /**
     * Requests the service hint. UserID is sent as a number, so StaticBean.USERID must hold an
     * integer string. nameSpace and methodName are fields the new thread reads after this method
     * returns, and doSubmit's thread writes the same fields. The response is handed to
     * WebServiceUtil.getServiceResponse with code 201 and this activity's handler.
     */
    public void getTiShi() {
        nameSpace = "http://tempuri.org/";
        methodName = "GetServiceHint";
        JSONObject param = new JSONObject();
        try {
            param.put("UserID", Integer.parseInt(StaticBean.USERID));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        final String strEntity = new String(param.toString()); // 序列化
        new Thread(new Runnable() {
            public void run() {
                WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 201, handler);
            }
        }).start();
    }

    /**
     * Written by getValue's worker thread. result, the ErrorMessage text, is read on the main
     * thread by messages 17 and 20.
     */
    private String valcity = null, result = null;
    private double addtime = 0;

    /**
     * Runs one web-service call on a new thread and stores the raw response and its ErrorMessage
     * in shared fields. IsSuccess "true" passes the response to getResult, any other value posts
     * 17, and a null response posts 3.
     */
    public void getValue(final String urls, final String nameSpaces, final String methodNames, final String paramss, final int num) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    valcity = WebServiceUtil.CallWebService(urls, nameSpaces, methodNames, paramss);
                    Log.e(tag, "valcity=" + valcity);
                    if (valcity != null) {
                        try {
                            JSONObject json = new JSONObject(valcity);
                            String r = json.optString("IsSuccess");
                            result = json.optString("ErrorMessage");
                            if (r.equals("true")) {
                                getResult(valcity);
                            } else {
                                handler.sendEmptyMessage(17);
                            }

                        } catch (Exception e) {
                            System.out.println(e + "-e----------------------------");
                            e.printStackTrace();
                        }
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Trimmed service text set by clickNull; doSubmit sends it both as ServiceContent and as
     * Description.
     */
    private String content = null;

    /**
     * Runs on getValue's worker thread, so it touches the UI only through the handler. When State
     * is the string "true" it posts 12, which shows Message and finishes. Otherwise it posts 11.
     */
    public void getResult(String val) {
        if (val != null) {
            try {
                JSONObject json = new JSONObject(val);
                state = json.optString("State");
                message = json.optString("Message");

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

    /**
     * Opens the date-time picker that writes into showDate. clickNull later reads that text as the
     * appointment.
     */
    public void clickStartDatea(View v) {
        CommonUtils.showPreDateTimeDialog(showDate, this);
    }

    public void clickSubmitApply(View v) {
        // Submission goes ahead only when CommonUtils.onClickPre returns true and the menu
        // permission check with "9" and "07" grants access. A denial names the title text in its
        // toast.
        if (CommonUtils.onClickPre()) {
            CommonUtils.checkMenuPermission(Repairs.this, "9", "07", new CommonUtils.OnCheckPermissionListener() {
                public void onPermissionAccess() {
                    doSubmit();
                }

                public void onPermissionDeny() {
                    ToastUtil.toastLong(getApplicationContext(), "抱歉，当前客户号没有" + txttitle.getText().toString() + "功能");
                }
            });
        }
    }

    /**
     * clickNull runs first on the UI thread and copies the form text into dates, cname, cphone and
     * content. The worker thread reads those fields afterwards, so this order is required. Message
     * 0 opens the progress dialog before the thread starts.
     */
    private void doSubmit() {
        try {
            if (clickNull()) {
                handler.sendEmptyMessage(0);
                new Thread(new Runnable() {
                    public void run() {
                        nameSpace = "http://tempuri.org/";
                        methodName = "ApplyPropertyService";
                        String userid = StaticBean.USERID;
                        JSONArray jsonArray = new JSONArray();
                        // Each attachment path is encoded by CommonUtils.getBase64 into PicFiles,
                        // in list order. An empty list sends an empty array.
                        if (accessories != null && accessories.size() > 0) {
                            for (int i = 0; i < accessories.size(); i++) {
                                String path = accessories.get(i).getFileUrl();
                                jsonArray.put(CommonUtils.getBase64(path));
                            }
                        }
                        JSONObject param = new JSONObject();
                        try {
                            param.put("userid", userid);
                            param.put("HouseId", roomid);
                            // ServiceTypeName is the title bar text set in findViews.
                            param.put("ServiceTypeName", txttitle.getText().toString().trim());
                            param.put("ContactName", cname);
                            param.put("Phone", cphone);
                            // The appointment is sent only while the appointment row is enabled;
                            // otherwise the key is left out entirely.
                            if (StaticBean.IsShowInpDate) {
                                param.put("Appointment", dates);
                            }
                            param.put("ServiceContent", content);
                            // StartTime and EndTime both carry StaticBean.DATES.
                            param.put("StartTime", StaticBean.DATES);
                            param.put("EndTime", StaticBean.DATES);
                            param.put("Description", content);
                            param.put("PicFiles", jsonArray);
                            // SerViceLargeType is added only when the client code shows service
                            // types. fwid must then parse as an int, and it is "0" if nothing was
                            // picked.
                            if (clientCodeView.getIsShowServiceType()) {
                                param.put("SerViceLargeType", Integer.parseInt(fwid));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String se = new String(param.toString());
                        Log.e(tag, "param=" + se);
                        // getValue starts its own thread, so this worker only builds the request
                        // and hands it on.
                        getValue(StaticBean.URL, nameSpace, methodName, se, 2);
                    }
                }).start();

            }
        } catch (ParseException n) {
            n.printStackTrace();
        }
    }

    /**
     * Reads the form and returns true only when every check passes; each failure shows one message
     * and returns false. The checks run in order. First, an empty appointment while the row is
     * enabled fails. Next, any empty name, phone or content posts 4. Last, a phone shorter than 11
     * characters posts 6. So a 10-character phone fails and an 11-character one passes.
     */
    public boolean clickNull() throws ParseException {
        boolean flag = false;
        dates = showDate.getText().toString().trim();
        cname = contactname.getText().toString().trim();
        cphone = contactphone.getText().toString().trim();
        content = applycontent.getText().toString().trim();
        if (StaticBean.IsShowInpDate && dates.equals("")) {
            // This check shows its toast directly instead of posting a handler code.
            Toast.makeText(this, "请选择您要预约的时间", Toast.LENGTH_LONG).show();
        } else if (cname.equals("") || cphone.equals("") || content.equals("")) {
            handler.sendEmptyMessage(4);
        } else {
            CheckUtil utils = new CheckUtil();
            if (!(cphone.length() >= 11)) {
                handler.sendEmptyMessage(6);
            } else if (content.length() < 1) {
                handler.sendEmptyMessage(9);
            } else {
                flag = true;
            }
        }
        return flag;
    }

    // 日期控件的日期监听
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDateDisplay();
        }

    };

    /**
     * Its only case, SHOW_DATAPICK, does nothing.
     */
    Handler dateandtimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_DATAPICK:

                    break;

            }
        }
    };

    /**
     * 更改TextView显示的日期
     */
    private void updateDateDisplay() {
        // Formats as yyyy-MM-dd, adding one to the zero-based month: month index 0 and day 5 give
        // "-01-05" after the year.
        showDate.setText(
                new StringBuilder().append(mYear).append("-").append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1)).append("-")
                        .append((mDay < 10) ? "0" + mDay : mDay));
    }

    /**
     * For DATE_DIALOG_ID, builds a DatePickerDialog seeded with the current date fields and
     * reporting to dateSetListener. Any other id gets null.
     */
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;

        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(this, dateSetListener, mYear, mMonth, mDay);
                break;
        }
        return dialog;
    }

    /**
     * A dialog built once is reused, so this step reseeds it with the latest date fields each time
     * it is shown.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {

        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
                break;
        }
    }

    /**
     * Hides the soft keyboard when a view has focus, then closes the activity.
     */
    class ClickBack implements View.OnClickListener {
        // 点击返回键
        public void onClick(View v) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = getCurrentFocus();
            if (focus != null) {
                im.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            finish();

        }
    }

    public class GetFW implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position indexes fwlist directly, which holds because message 22 filled it in the
            // same order as the spinner labels.
            fwid = fwlist.get(position).getRoomid();
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Shows the service-type row with its progress bar and hides the spinner until a response
     * arrives. Without a network only a toast is shown and no request is made. On success the raw
     * JSON is posted as 22, and IsSuccess other than "true" posts 23. A null response or a parse
     * error posts nothing.
     */
    private void getFuWuList() {
        fwLy.setVisibility(View.VISIBLE);
        fwProject.setVisibility(View.VISIBLE);
        fwSpinner.setVisibility(View.GONE);
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        String nameSpace = "http://tempuri.org/";
                        String methodName = "GetServiceLargeType";
                        String userid = StaticBean.USERID;
                        JSONObject param = new JSONObject();
                        try {
                            param.put("userid", userid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String se = new String(param.toString());
                        String valcity = WebServiceUtil.CallWebService(StaticBean.URL, nameSpace, methodName, se);
                        LogUtil.e("-------getcurrentccode-----------" + "valcity=" + valcity);
                        if (valcity != null) {
                            try {
                                JSONObject json = new JSONObject(valcity);
                                String result = json.optString("IsSuccess");
                                String err = json.optString("ErrorMessage");
                                if (result.equals("true")) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 22;
                                    msg.obj = valcity;
                                    handler.sendMessage(msg);
                                } else {
                                    handler.sendEmptyMessage(23);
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
    }

    /**
     * Does the same as the list button: opens Apply_Complaint with type "服务申请单" and
     * FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void clickApply(View v) {
        intent.setClass(Repairs.this, Apply_Complaint.class);
        intent.putExtra("type", "服务申请单");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver from setUpViewAndData before the base class tears down.
        unregisterReceiver(MyBroadCast);
        super.onDestroy();
    }

}
