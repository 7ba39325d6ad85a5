/*
 * Builds a service screen whose groups of entries come from a web service, and sends each tapped
 * entry to a matching screen. setUpViewAndData sets the layout, initView finds the fixed views and
 * hides most of them, and MyReceiver is registered. initLiveService then posts a request, and its
 * callback hands the JSON text to parseData. parseData rebuilds NajinView with one titled grid per
 * group, and each grid's clicks go to ViewClickListener. A "service_type_changed" broadcast runs
 * the same request again. The shared intent field is overwritten by each click handler just before
 * it is started.
 */
package com.mitevia.jzsq.activity.najin;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mitevia.jzsq.activity.Arrearage_Quiry;
import com.mitevia.jzsq.activity.Buy;
import com.mitevia.jzsq.activity.Complaint;
import com.mitevia.jzsq.activity.ConvenientPhoneActivity;
import com.mitevia.jzsq.activity.PraiseActivity;
import com.mitevia.jzsq.activity.PrepayPropertyFeeActivity;
import com.mitevia.jzsq.activity.RegisterDialog;
import com.mitevia.jzsq.activity.Repairs;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.activity.park.MonthCardRechargeActivity;
import com.mitevia.jzsq.activity.park.PayParkFeeActivity;
import com.mitevia.jzsq.adapter.NaJinLifeServiceAdapter;
import com.mitevia.jzsq.adapter.ParkServiceAdapter;
import com.mitevia.jzsq.adapter.PaymentServiceAdapter;
import com.mitevia.jzsq.adapter.PolyItemAdapter;
import com.mitevia.jzsq.adapter.PolyServiceCarItemAdapter;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.NaJinEShopItem;
import com.mitevia.jzsq.bean.NaJinEShopItems;
import com.mitevia.jzsq.bean.NaJinEShopItemss;
import com.mitevia.jzsq.bean.PayBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.BarUtils;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;
import com.lanvezo.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务Activity
 * 
 */
public class ServiceNaJinActivity extends BaseActivity implements View.OnClickListener {

    private static final String tag = ServiceNaJinActivity.class.getSimpleName();

    private TextView tvTitle;
    private String nameSpace;
    private String methodName;
    private View layJiaoFei;
    private MyReceiver mReceiver;
    /**
     * Reused by ViewClickListener and onClick; every branch assigns it before the single
     * startActivity call that follows, so it never carries a stale target.
     */
    private Intent intent;

    private String valcity;
    private List<String> forbidUrls;

    private View Topview;
    private View layTopMenu;

    private TextView tvRemainMoney;
    private TextView tvArrearageMoney;
    private View layRemainMoney, layArrearage;
    private View layYuJiaoFei;

    private View layPaymentService;
    private View layParkService;
    private View layPropertyService;
    private View layLifeService;
    private MyGridView mGridView;
    private View tv_door;
    private MyGridView mGridView_Life;
    private MyGridView mGridView_door;

    private List<IdNameBean> imgsShow = new ArrayList<IdNameBean>();
    private MyGridView mGridViewPaymentService;
    private MyGridView mGridViewParkService;

    private List<Integer> imgsLifeShow = new ArrayList<Integer>();
    private List<Integer> parkServiceList = new ArrayList<Integer>();
    private List<IdNameBean> doorList = new ArrayList<IdNameBean>();
    private List<PayBean> paymentServiceList = new ArrayList<PayBean>();

    private PolyServiceCarItemAdapter parkAdapter;
    private ParkServiceAdapter doorAdapter;
    private PolyItemAdapter polyLifeAdapter;
    private ParkServiceAdapter polyAdapter;
    private PaymentServiceAdapter paymentAdapter;

    private static final int Msg_Get_Service_Type_Success = 0x0a;
    private LinearLayout NajinView;
    /**
     * Holds the group list from the last successful response; it is replaced on each success and
     * read only while the grids are built.
     */
    private List<NaJinEShopItems> EShopList;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 107:
                    // Concatenating with "" turns a null obj into the text "null" rather than
                    // throwing.
                    ToastUtil.toastShort(ServiceNaJinActivity.this.getApplicationContext(), "" + msg.obj);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // mReceiver is null if setUpViewAndData never ran; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the guard is needed.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.jz_activity_service);
        // Must run before initLiveService, because parseData writes into NajinView, which initView
        // looks up.
        initView();
        // 注册广播
        mReceiver = new MyReceiver();
        // The receiver is registered before the first request, so a broadcast arriving at any
        // later point triggers a reload.
        IntentFilter filter = new IntentFilter("service_type_changed");
        registerReceiver(mReceiver, filter);

        initLiveService();

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initLiveService() {
        // With no network a toast is shown and no request is sent; whatever NajinView already
        // shows stays as it is.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
            return;
        }

        // The request body names the community and a fixed module id of 11; a JSONException is
        // only printed, and the request is still sent with whatever fields were added.
        JSONObject param = new JSONObject();
        try {
            param.put("CommunityId", CommonUtils.getClientCodeCommunityId(this));
            param.put("FuncModuleId", 11);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Web service call: endpoint URL, namespace and method name, with the JSON text as its
        // single argument.
        WebServiceRequest request = new WebServiceRequest(StaticBean.URL, "http://tempuri.org/", "GetServiceTypesList",
                param.toString());
        request.setCallback(new WebServiceStringCallback() {

            @Override
            public void onResponse(Object result) {

                // The raw response text goes straight to parseData, which ignores null and
                // swallows any parse error.
                ServiceNaJinActivity.this.parseData(result.toString());

            }

            @Override
            public void onError(RequestException ex) {
                // Failures only toast; the current groups are left on screen.
                ToastUtil.toastShort(ServiceNaJinActivity.this, "网络异常，请稍后再试");
            }
        });
        RequestManager.getInstance().performRequest(request);

    }

    /**
     * Builds one titled grid per group returned by the server in NajinView, in place of the groups
     * it showed before. A null string is
     * ignored, and any parse or rendering exception is only printed, leaving the screen unchanged.
     */
    private void parseData(String data) {

        if (data != null) {
            try {
                Gson gson = new Gson();

                Log.e("gpj", data);
                NaJinEShopItemss eShopItemss = gson.fromJson(data, NaJinEShopItemss.class);
                // Only a success flag rebuilds the screen; otherwise the server's error message is
                // toasted and the old groups stay.
                boolean suc = eShopItemss.getSuccess();
                if(suc){
                    EShopList = eShopItemss.getList();
                    // Old groups are removed before the size check, so a null or empty list leaves
                    // NajinView empty, though its visibility is not changed back.
                    NajinView.removeAllViews();

                    if (EShopList!= null && EShopList.size() > 0){
                        NajinView.setVisibility(View.VISIBLE);
                        for ( int i = 0 ; i < EShopList.size() ; i ++){
                           // Each group gets its own row view inflated without a parent; the row's
                           // title and grid are found inside that row, not in the activity layout.
                           final View view = LayoutInflater.from(this).inflate(R.layout.item_najin_add_life,null);
                            TextView itemName = (TextView) view.findViewById(R.id.itemName);
                            itemName.setText(EShopList.get(i).getName());
                            final MyGridView mGridViewService = (MyGridView) view.findViewById(R.id.mGridViewService);
                            // The grid lists only this group's items, so positions in a grid count
                            // from 0 within its own group.
                            NaJinLifeServiceAdapter adapter = new NaJinLifeServiceAdapter(this,EShopList.get(i).getList());
                            mGridViewService.setAdapter(adapter);
                            mGridViewService.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The item is read back from this grid's own adapter by
                                    // position, which ties a tap to the right group; the cast
                                    // assumes the adapter returns NaJinEShopItem.
                                    ServiceNaJinActivity.this.ViewClickListener((NaJinEShopItem) mGridViewService.getAdapter().getItem(position));
                                }
                            });
                            NajinView.addView(view);
                        }


                }
                }else{
                    // Groups from an earlier success are kept, because removeAllViews runs only in
                    // the success branch.
                    String ErrorMsg = eShopItemss.getErrorMessage();
                    ToastUtil.toastShort(ServiceNaJinActivity.this,ErrorMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    //根据EShopList.get(i).getList()  's i --》mGridViewService's position
    //判断和区别被点击的是哪一个Item
    //给与相应的Intent



    private void ViewClickListener(NaJinEShopItem tv) {

        // Entries are matched by substring of their name, checked in this order, and the first
        // match wins. For example, "预缴物业费" does not contain "费用查询", so it falls to the next check
        // and opens PrepayPropertyFeeActivity. Each of the eight named branches opens
        // RegisterDialog instead when the user is not logged in.
        if (tv.getName().contains("费用查询")) {

            if (CommonUtils.isLogin()) {


                intent = new Intent(getApplicationContext(), Arrearage_Quiry.class);
            } else {

                intent = new Intent(getApplicationContext(), RegisterDialog.class);
            }

        } else if (tv.getName().contains("预缴物业费")) {

            if (CommonUtils.isLogin()) {
                intent = new Intent(getApplicationContext(), PrepayPropertyFeeActivity.class);
            } else {

                intent = new Intent(getApplicationContext(), RegisterDialog.class);
            }

        } else if (tv.getName().contains("缴停车费")) {
            if (CommonUtils.isLogin()) {

                intent = new Intent(getApplicationContext(), PayParkFeeActivity.class);


            } else {
                intent = new Intent(getApplicationContext(), RegisterDialog.class);
            }
        } else if (tv.getName().contains("月卡续费")) {
            if (CommonUtils.isLogin()) {

                intent = new Intent(getApplicationContext(), MonthCardRechargeActivity.class);


            } else {
                intent = new Intent(getApplicationContext(), RegisterDialog.class);
            }
        } else if (tv.getName().contains("物业报修")) {

            if (CommonUtils.isLogin()) {

                intent = new Intent(getApplicationContext(), Repairs.class);
            } else {
                intent = new Intent(getApplicationContext(), RegisterDialog.class);
            }
        } else if (tv.getName().contains("投诉建议")) {

            if (CommonUtils.isLogin()) {

                intent = new Intent(getApplicationContext(), Complaint.class);
            } else {

                intent = new Intent(getApplicationContext(), RegisterDialog.class);
            }
        } else if (tv.getName().contains("我要表扬")) {
            if (CommonUtils.isLogin()) {
                intent = new Intent(getApplicationContext(), PraiseActivity.class);
            } else {

                intent = new Intent(getApplicationContext(), RegisterDialog.class);
            }
        } else if (tv.getName().contains("便民电话")) {
            if (CommonUtils.isLogin()) {
                intent = new Intent(getApplicationContext(), ConvenientPhoneActivity.class);
                // Tells the target screen which caller opened it.
                intent.putExtra("FormWhichAcivity", "ConvenientPhone");
            } else {

                intent = new Intent(getApplicationContext(), RegisterDialog.class);
            }
        } else {
            // Any name matching none of the checks opens Buy without a login check, using the
            // entry's name as the title and its URL as the page to load.
            intent = new Intent(getApplicationContext(), Buy.class);
            intent.putExtra("loadType", "");
            intent.putExtra("Tital", tv.getName());
            // 额外加个Tag标识Web的URL
            intent.putExtra("Url", tv.getUrl());
        }
        startActivity(intent);
    }

    private void initView() {
        Topview = findViewById(R.id.Topview);
        // The cast requires Topview's parent to be a LinearLayout, or a ClassCastException is
        // thrown. Its height is set to the status bar height so the content below starts under the
        // bar.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) Topview.getLayoutParams();
        params.height = BarUtils.getStatusBarHeight(this);
        Topview.setLayoutParams(params);

        layTopMenu = findViewById(R.id.layTopMenu);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Container that parseData fills with the server-driven groups.
        NajinView = (LinearLayout) findViewById(R.id.NajinView);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("服务");

        layRemainMoney = findViewById(R.id.layRemainMoney);

        tvRemainMoney = (TextView) findViewById(R.id.tvRemainMoney);

        layArrearage = findViewById(R.id.layArrearage);
        tvArrearageMoney = (TextView) findViewById(R.id.tvArrearageMoney);

        layJiaoFei = findViewById(R.id.layJiaoFei);
        layJiaoFei.setOnClickListener(this);

        layYuJiaoFei = findViewById(R.id.layYuJiaoFei);
        layYuJiaoFei.setOnClickListener(this);

        layPaymentService = findViewById(R.id.layPaymentService);
        layParkService = findViewById(R.id.layParkService);
        layPropertyService = findViewById(R.id.layPropertyService);
        layLifeService = findViewById(R.id.layLifeService);
        tv_door = findViewById(R.id.tv_door);

        mGridViewPaymentService = (MyGridView) findViewById(R.id.mGridViewPaymentService);
        mGridViewParkService = (MyGridView) findViewById(R.id.mGridViewParkService);
        mGridView = (MyGridView) findViewById(R.id.mGridView);
        mGridView_Life = (MyGridView) findViewById(R.id.mGridView_Life);
        mGridView_door = (MyGridView) findViewById(R.id.mGridView_door);
        // The fixed sections are hidden from the start; apart from the fee shortcuts, the visible
        // service entries are the groups parseData adds.
        layPropertyService.setVisibility(View.GONE);
        layLifeService.setVisibility(View.GONE);
        layParkService.setVisibility(View.GONE);
        tv_door.setVisibility(View.GONE);
        layPaymentService.setVisibility(View.GONE);
        mGridView_Life.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Both ids share the arrears-query path; only layJiaoFei and layYuJiaoFei get this
            // listener in initView.
            case R.id.layQianFeiChaXun:
            case R.id.layJiaoFei:
                // 欠费查询
                if (CommonUtils.isLogin()) {


                    intent = new Intent(getApplicationContext(), Arrearage_Quiry.class);
                } else {

                    intent = new Intent(getApplicationContext(), RegisterDialog.class);
                }

                startActivity(intent);
                break;

            case R.id.layYuJiaoFei:

                // Same login gate as the matching entry in ViewClickListener: logged-in users go
                // to the prepay screen, others to RegisterDialog.
                if (CommonUtils.isLogin()) {
                    intent = new Intent(getApplicationContext(), PrepayPropertyFeeActivity.class);
                } else {

                    intent = new Intent(getApplicationContext(), RegisterDialog.class);
                }

                startActivity(intent);

                break;
            default:
                break;
        }
    }

    /**
     * 按两次退出应用程序
     */
    private long preTime = 0;

    // 再次按下退回键的监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double-press to leave. With preTime at 0, a press at 10000 ms gives a gap of 10000,
        // which is over 2000, so it toasts and stores 10000. A second press at 11500 gives a gap
        // of 1500 and goes home. A gap of exactly 2000 also goes home, since the test is strictly
        // greater.
        boolean isConsumed = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if ((System.currentTimeMillis() - preTime) > 2000) {
                // 提示 ： 再按一次退出
                ToastUtil.toastShort(getApplicationContext(), "再点一次退出");
                preTime = System.currentTimeMillis();
            } else {

                // Starting the home screen in a new task sends the app to the background; this
                // activity is not finished.
                Intent setIntent = new Intent(Intent.ACTION_MAIN);
                // 主screen属于home
                setIntent.addCategory(Intent.CATEGORY_HOME);
                setIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(setIntent);

            }
            // The back key is reported as consumed in both branches, so the superclass never
            // handles it and the activity is not closed by back.
            isConsumed = true;
        } else {
            isConsumed = super.onKeyDown(keyCode, event);
        }
        return isConsumed;
    }

    /**
     * Reloads the groups whenever the "service_type_changed" broadcast arrives; any other action
     * is ignored.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("service_type_changed".equals(intent.getAction())) {
                initLiveService();
            }
        }
    }

}
