/*
 * Lists the parking payment records that can be invoiced for the chosen car park, page by page,
 * and lets the user tick records to build an invoice total before moving on to the invoice details
 * screen. getInfo sends the request on a background thread, and the Handler built in
 * setUpViewAndData receives the reply: 105 for success, 107 for failure and 103 for missing
 * resident verification. On success, parseInfo either starts a new list or appends to carList.
 * onResume, pull-down refresh and a car park change all reset pageIndex, carList and
 * TotalPayAmount before fetching again. The adapter calls CelectParkItem to toggle a record, which
 * recomputes the total.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.CarInvoiceBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.CustomerSpinner;
import com.lanvezo.view.PullToRefreshView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请电子发票界面
 */
public class ParkInvoiceActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = ParkInvoiceActivity.class.getSimpleName();
    private ImageButton ibBack;// 返回按钮
    private TextView tvTitle;// 标题
    private ListView lvParkRecord;// 可开票记录列表
    private Button bt_goinvoice;// 开发票
    private TextView Invoice;//开发票历史

    /**
     * Sum of getPayAmount over the ticked records only, recomputed by CelectParkItem; the invoice
     * button refuses to go on while it is 0.
     */
    private Double TotalPayAmount = 0.0;//开票总金额

    private ParkInvoiceAdapter InvoiceAdapter;

    /**
     * The same list object is handed to ParkInvoiceAdapter, so clear and addAll here change what
     * the list view shows once notifyDataSetChanged runs.
     */
    private List<CarInvoiceBean> carList = new ArrayList<CarInvoiceBean>();// 缴费记录集合
    private List<String> CarIDList = new ArrayList<String>();// 选中的记录ID集合
    private CustomProgressDialog progressDialog; // 进度框
    private Handler handler;// 消息处理
    private PullToRefreshView pullToRefresh;// 下拉刷新
    private boolean isHeaderRefresh = false;// 是否是下拉刷新
    /**
     * Sent as MinID: 0 asks for the first page, and after each non-empty page it becomes the id of
     * that page's last record, e.g. a page ending with id 57 makes the next request use MinID 57.
     */
    private int pageIndex = 0;// MinID,第一页为0，后面为每页最小一条缴费记录ID

    private String ParkID = "";// 车场ID为空，表示默认
    private List<RoomBean> parklist = new ArrayList<RoomBean>();// 所有车场集合
    private CustomerSpinner projectsp; // 车场类型下拉列表
    private ArrayAdapter<String> projectAdapter; // 车场类型适配器
    private ArrayList<String> listName = new ArrayList<String>(); // 车场类型列表

    /**
     * Index into parklist of the current car park; it stays -1 until ParkID matches an entry, and
     * onResume only fetches when it is not -1.
     */
    private int ItemSelected = -1;// 车场下拉框选择位置

    private String nameSpace, methodName;// 接口
    private TextView tv_invoicemoney; // 开票金额
    private View layAddCar;// 添加车辆布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.jz_list_park_invoice);
        initViewAndSetListener();
        // Built after the views are looked up because the callbacks touch pullToRefresh and the
        // list; every message first stops the progress dialog started by getInfo.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                switch (msg.what) {
                    // 成功
                    case 105:
                        parseInfo((String) msg.obj);
                        break;
                    // 失败
                    case 107:
                        ToastUtil.toastShort(ParkInvoiceActivity.this, "" + msg.obj);
                        // Finishes whichever refresh indicator is running, as flagged by
                        // isHeaderRefresh, so the list does not stay in its loading state after an
                        // error.
                        if (isHeaderRefresh) {
                            pullToRefresh.onHeaderRefreshComplete();
                            isHeaderRefresh = false;
                        } else {
                            pullToRefresh.onFooterRefreshComplete();
                        }
                        break;
                    case 103:
                        ToastUtil.toastShort(ParkInvoiceActivity.this, "没有进行住户认证");
                        break;
                }
            }
        };

    }

    /**
     * 解析数据
     *
     * @param obj
     */
    private void parseInfo(String obj) {
        // If the JSON is malformed or lacks PaymentList, the exception is only printed and the
        // records parsed before it are kept; an early failure yields an empty list, handled below
        // as no records.
        List<CarInvoiceBean> list = new ArrayList<CarInvoiceBean>();
        try {
            JSONObject jsonObj = new JSONObject(obj);
            JSONArray jsonArr = jsonObj.getJSONArray("PaymentList");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject item = jsonArr.getJSONObject(i);
                CarInvoiceBean car = new CarInvoiceBean();
                car.setCarId(item.optInt("id"));
                car.setPayAmount(item.optDouble("amount"));
                car.setPayType(item.optInt("fromtype"));
                car.setPayDate(item.optString("paytime"));
                car.setCarNum(item.optString("carno"));
                car.setCardNo(item.optString("cardno"));
                car.setCarParkingLot(item.optString("parkname"));
                car.setCarInDate(item.optString("intime"));
                car.setCarOutDate(item.optString("outtime"));
                car.setIsOut(item.optBoolean("IsOut"));
                car.setIsVisit(item.optBoolean("IsVisit"));
                list.add(car);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // pageIndex 0 means this reply is a first page, so a new adapter is bound to carList; any
        // other value means a footer load whose rows are appended to the existing adapter.
        if (pageIndex == 0) {
            if (list != null && list.size() != 0) {
                pageIndex = list.get(list.size() - 1).getCarId();
                layAddCar.setVisibility(View.VISIBLE);
                pullToRefresh.setVisibility(View.VISIBLE);
                carList.addAll(list);
                InvoiceAdapter = new ParkInvoiceAdapter(ParkInvoiceActivity.this, carList);
                lvParkRecord.setAdapter(InvoiceAdapter);
            } else {
                // An empty first page hides the whole list and only shows a toast.
                pullToRefresh.setVisibility(View.GONE);
                ToastUtil.toastShort(getApplicationContext(), "暂无可开发票记录");
            }
            if (isHeaderRefresh) {
                pullToRefresh.onHeaderRefreshComplete();
                isHeaderRefresh = false;
            }
        } else {
            // On a later page, InvoiceAdapter already exists from the first page, so
            // notifyDataSetChanged is enough to show the appended rows.
            layAddCar.setVisibility(View.VISIBLE);
            if (list != null && list.size() != 0) {
                pageIndex = list.get(list.size() - 1).getCarId();
                carList.addAll(list);
                InvoiceAdapter.notifyDataSetChanged();
            } else {
                // An empty later page means paging has reached the end; the footer indicator is
                // still closed below.
                ToastUtil.toastShort(ParkInvoiceActivity.this, "所有数据已加载完毕");
            }
            pullToRefresh.onFooterRefreshComplete();
        }
    }

    /**
     * Runs on every return to this screen, for example after the invoice details screen, so the
     * selection and total start from zero and the first page is reloaded.
     */
    protected void onResume() {
        pageIndex = 0;
        carList.clear();
        if (InvoiceAdapter != null) {
            InvoiceAdapter.notifyDataSetChanged();
        }
        TotalPayAmount = 0.0;
        tv_invoicemoney.setText(TotalPayAmount.toString());
        if (projectsp!=null&&ItemSelected!=-1){
            // A car park that is not open for invoicing shows a notice dialog instead of fetching
            // records.
            if (parklist.get(ItemSelected).isIsOpen()){
                getInfo();
            }else {
                CommonUtils.showNotOpenDoorDialog(this, "该车场暂不能开电子发票");
            }
        }
        super.onResume();
    }

    /**
     * 获取记录
     */
    private void getInfo() {
        // Without a network only a toast is shown and no request or progress dialog is started.
        if (!CommonUtils.isNetworkAvailable(ParkInvoiceActivity.this)) {
            ToastUtil.toastShort(ParkInvoiceActivity.this, "没有连接网络");
        } else {
            startProgressDialog();
            final JSONObject param = new JSONObject();
            try {
                // StaticBean.USERID must hold an integer string, since Integer.parseInt throws
                // NumberFormatException otherwise, and the catch below handles only JSONException.
                param.put("UserId", Integer.parseInt(StaticBean.USERID));
                param.put("ParkID", ParkID);
                param.put("MinID", pageIndex);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request body is fixed here as a final string so the worker thread can read it.
            final String strEntity = new String(param.toString());
            nameSpace = "http://tempuri.org/";
            methodName = "GetParkPaymentRecordsToElect";
            // The web call runs off the main thread, and its reply reaches the UI through handler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
                }
            }).start();
        }
    }

    /**
     * 初始化
     */
    private void initViewAndSetListener() {
        projectsp = (CustomerSpinner) findViewById(R.id.csProject);
        // 车场数据更改
        ParkID = getIntent().getStringExtra("ParkID");
        parklist = (List<RoomBean>) getIntent().getSerializableExtra("parklist");
        LogUtil.e("------initViewAndSetListener------");
        // 返回
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);
        // 开票历史
        Invoice = (TextView) findViewById(R.id.tvFinish);
        Invoice.setText("开票历史");
        Invoice.setVisibility(View.VISIBLE);
        Invoice.setOnClickListener(this);
        //开发票
        bt_goinvoice=(Button)findViewById(R.id.bt_goinvoice);
        bt_goinvoice.setOnClickListener(this);
        //开票金额
        tv_invoicemoney = (TextView) findViewById(R.id.tv_invoicemoney);
        // 标题
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("申请电子发票");
        // 可开票记录列表
        lvParkRecord = (ListView) findViewById(R.id.mListView);
        // 设置ListView的item的间距
        lvParkRecord.setDividerHeight(CommonUtils.dip2px(getApplicationContext(), 15f));
        // 添加车辆布局
        layAddCar = findViewById(R.id.layAddCar);
        layAddCar.setOnClickListener(this);
        // 下拉刷新
        pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageIndex = 0;
                isHeaderRefresh = true;
                carList.clear();
                if (InvoiceAdapter != null) {
                    InvoiceAdapter.notifyDataSetChanged();
                }
                TotalPayAmount = 0.0;
                tv_invoicemoney.setText(TotalPayAmount.toString());
                getInfo();
            }
        });
        pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                getInfo();
            }
        });

        // Spinner names are built in parklist order, so a spinner position is also an index into
        // parklist.
        listName.clear();
        if (parklist != null && parklist.size() > 0) {
            for (int i = 0; i < parklist.size(); i++) {
                String Name = parklist.get(i).getFeename();
                listName.add(Name);
            }
            if (listName.size() > 0) {
                projectsp.setList(listName);
                projectAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,
                        listName);
                projectsp.setVisibility(View.VISIBLE);
                projectsp.setAdapter(projectAdapter);
                // Preselects the spinner entry whose getFeeid equals ParkID and records its index
                // in ItemSelected.
                for (int i = 0; i < parklist.size(); i++) {
                    if (ParkID.equals(parklist.get(i).getFeeid())) {
                        projectsp.setSelection(i, true);
                        ItemSelected=i;
                        break;
                    }
                }
            }
            projectsp.setOnItemSelectedListener(new GetProjectType());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮
            case R.id.ibBack:
                finish();
                break;
            // 开发票
            case  R.id.bt_goinvoice:
                // A zero total means no ticked record adds any amount, so the user is asked to
                // choose records first.
                if (TotalPayAmount==0){
                    ToastUtil.toastShort(this, "请选择开发票的内容");
                    return;
                }
                // Rebuilt from the current ticks on each tap, so the IDs passed on always match
                // what is checked.
                CarIDList.clear();
                for (int i = 0; i < carList.size(); i++) {
                    if (carList.get(i).isCelect()) {
                        CarIDList.add(String.valueOf(carList.get(i).getCarId()));
                    }

                }
                // new BigDecimal(double) holds the exact binary value of the double, and rounding
                // HALF_UP to 2 places turns a sum such as 10.1 + 20.2 = 30.299999999999997 into
                // "30.30".
                BigDecimal bd = new BigDecimal(TotalPayAmount);
                bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
                Intent intent=new Intent(this,ParkInvoiceInfoActivity.class);
                // The cast holds because CarIDList is created as an ArrayList.
                intent.putStringArrayListExtra("CarIDList", (ArrayList<String>) CarIDList);
                intent.putExtra("ParkID",ParkID);
                intent.putExtra("TotalPayAmount",bd.toString());
                startActivity(intent);

                break;
            // 切换  开票历史
            case R.id.tvFinish:
                Intent intent1 = new Intent(this, ParkInvoiceHistoryActivity.class);
                intent1.putExtra("ParkID", ParkID);
                startActivity(intent1);
                break;
        }
    }

    /**
     * 选中或取消选中开票记录，并重新计算开票金额
     * @param position
     */
    public void CelectParkItem(int position) {
        if(carList.get(position).isCelect()){
            carList.get(position).setCelect(false);

        }else {
            carList.get(position).setCelect(true);

        }
        // The total is summed again from all ticks instead of being adjusted by one amount, so it
        // always matches the flags and discards any earlier error.
        TotalPayAmount = 0.0;
        for (int i = 0; i < carList.size(); i++) {
            if (carList.get(i).isCelect()) {
                TotalPayAmount += carList.get(i).getPayAmount();
            }

        }
        BigDecimal bd = new BigDecimal(TotalPayAmount);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        tv_invoicemoney.setText(bd.toString());
        // Only called from adapter rows, so InvoiceAdapter has already been created by the first
        // page.
        InvoiceAdapter.notifyDataSetChanged();
    }

    class GetProjectType implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            // Changing car park works like a pull-down refresh: the list, paging and total are
            // cleared, and isHeaderRefresh is set so parseInfo closes the header indicator.
            ItemSelected=position;
            ParkID = parklist.get(position).getFeeid();
            // 切换车场清空记录数据
            pageIndex = 0;
            isHeaderRefresh = true;
            carList.clear();
            if(InvoiceAdapter!=null){
                InvoiceAdapter.notifyDataSetChanged();
            }
            pageIndex = 0;
            TotalPayAmount = 0.0;
            tv_invoicemoney.setText(TotalPayAmount.toString());
            // Records are fetched only for car parks open for invoicing, the same check onResume
            // makes.
            if (parklist.get(position).isIsOpen()) {
                getInfo();
            }else {
                CommonUtils.showNotOpenDoorDialog(ParkInvoiceActivity.this, "该车场暂不能开电子发票");
            }
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

}
