/*
 * Shows the signed-in user's paid parking-fee records for one chosen car park, paged by record ID
 * with pull-to-refresh. Setup first requests the user's car parks, and their names fill a spinner.
 * Each selection stores that park's ID, shows or hides the invoice button and reloads the records
 * from the first page. Requests run on worker threads through WebServiceUtil with the shared
 * handler, which passes response text to the parsers by message code. Header refresh, footer
 * refresh and spinner selection all share pageIndex and isHeaderRefresh, which decide whether a
 * reply replaces or extends carList.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.ParkFeeRecordAdapter;
import com.mitevia.jzsq.bean.CarBean;
import com.mitevia.jzsq.bean.RoomBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.CustomerSpinner;
import com.lanvezo.view.PullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkFeeRecordActivity extends BaseActivity implements
    View.OnClickListener {

  private static final String tag = ParkFeeRecordActivity.class
      .getSimpleName();

  private ImageButton ibBack;
  private TextView tvTitle;
  /** 删除记录图标 */
  private ImageView ivDeleteRecord;
  private ListView lvParkRecord;
  /**
   * Records shown in the list; the same list object is given to the adapter, so clearing or
   * appending here followed by notifyDataSetChanged updates the rows.
   */
  private List<CarBean> carList = new ArrayList<CarBean>();
  private PullToRefreshView pullToRefresh;
  /**
   * True while a first-page reload is pending, so the reply finishes the header refresh instead of
   * the footer refresh.
   */
  private boolean isHeaderRefresh = false;
  /**
   * Paging cursor sent as MinID: 0 means first page, otherwise the ID of the last record already
   * loaded.
   */
  private int pageIndex = 0;

  private View layAddCar;

  private Button btAddMonthCard;

  private ParkFeeRecordAdapter parkRecordAdapter;

  private ProgressBar parkProgress;
  private CustomerSpinner projectsp;

  private TextView Invoice;

  private ArrayAdapter<String> projectAdapter;

  /**
   * Receives web-service replies posted from the worker threads; every message first closes the
   * progress dialog.
   */
  private Handler handler;

  /** 调用web服务 **/
  private String nameSpace, methodName;
  // 等待进度栏
  private CustomProgressDialog progressDialog;

  /**
   * Only defers to the base class; layout, views and the handler are set up in setUpViewAndData.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void setUpViewAndData() {
    setContentView(R.layout.jz_list_park_fee_record);
    initViewAndSetListener();

    handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        stopProgressDialog();
        switch (msg.what) {
        // Reply carrying text to show: the text is toasted and whichever pull gesture is running
        // is ended, clearing isHeaderRefresh if it was the header.
        case 107:
          ToastUtil.toastShort(ParkFeeRecordActivity.this, msg.obj + "");
          if (isHeaderRefresh) {
            pullToRefresh.onHeaderRefreshComplete();
            isHeaderRefresh = false;
          } else {
            pullToRefresh.onFooterRefreshComplete();
          }
          break;

        case 103:
          ToastUtil.toastShort(ParkFeeRecordActivity.this, "\u6ca1\u6709\u8fdb\u884c\u4f4f\u6237\u8ba4\u8bc1");
          break;

        case 105:
          parseInfo((String) msg.obj);
          break;

        case 77:
          parseParkInfo((String) msg.obj);
          break;

        }
      }
    };
    // Called only after the handler exists, because the request thread posts its reply to it.
    getParkInfo();

  }

  /**
   * Requests the car parks for which the user has payments; the reply comes back with code 77 and
   * is parsed by parseParkInfo. The progress bar stands in for the spinner until parsing finishes.
   */
  private void getParkInfo() {
    if (!CommonUtils.isNetworkAvailable(this)) {
      ToastUtil.toastShort(this, "\u6ca1\u6709\u8fde\u63a5\u7f51\u7edc");
      return;
    }
    parkProgress.setVisibility(View.VISIBLE);
    projectsp.setVisibility(View.GONE);
    JSONObject jsonInfo = new JSONObject();
    try {
      jsonInfo.put("UserId", StaticBean.USERID);// 用户id
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // The body is copied into a final local so the worker thread can read it; nameSpace and
    // methodName are fields shared by every request method here.
    final String strEntity = new String(jsonInfo.toString());
    nameSpace = "http://tempuri.org/";
    methodName = "GetParksHadPayByCustomer";

    new Thread(new Runnable() {
      @Override
      public void run() {
        WebServiceUtil.getServiceResponse(nameSpace, methodName,
            strEntity, 77, handler);
      }
    }).start();
  }

  /**
   * Parks in reply order; index i here matches spinner position i, which GetProjectType relies on.
   */
  private List<RoomBean> parklist = new ArrayList<RoomBean>();

  private ArrayList<String> listName = new ArrayList<>();

  /**
   * Rebuilds parklist and listName together from ProParkList, so a spinner position always indexes
   * the matching park. A JSON error is only printed and leaves both lists as far as they were
   * filled.
   */
  private void parseParkInfo(String data) {

    parklist.clear();
    listName.clear();
    try {

      JSONObject ParkLogJson = new JSONObject(data);
      JSONArray ParkLog = ParkLogJson.getJSONArray("ProParkList");

      for (int i = 0; i < ParkLog.length(); i++) {
        JSONObject object = ParkLog.getJSONObject(i);
        RoomBean Park = new RoomBean();
        Park.setFeeid(object.optString("ID"));
        Park.setFeename(object.optString("Name"));
        Park.setIsOpen(object.optBoolean("IsOpenElectInvoice"));
        parklist.add(Park);
        listName.add(object.optString("Name"));

      }

      // With at least one park the spinner gets a fresh adapter and replaces the progress bar;
      // with none the progress bar is hidden below and the spinner stays hidden.
      if (listName.size() > 0) {
        projectsp.setList(listName);
        projectAdapter = new ArrayAdapter<String>(this,
            R.layout.myspinner, listName);
        parkProgress.setVisibility(View.GONE);
        projectsp.setVisibility(View.VISIBLE);
        projectsp.setAdapter(projectAdapter);
      }
      if (parklist.size() == 0) {
        ToastUtil.toastShort(this, "\u6ca1\u6709\u7f34\u8d39\u8bb0\u5f55");
        parkProgress.setVisibility(View.GONE);
      }

      // Installed after the adapter so that selections map onto the freshly built parklist.
      projectsp.setOnItemSelectedListener(new GetProjectType());

    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * 解析信息
   * 
   * @param data
   */
  private void parseInfo(String data) {
    // Collects one page; a JSON error mid-array keeps the records parsed before it.
    List<CarBean> list = new ArrayList<CarBean>();

    try {
      JSONObject jobj = new JSONObject(data);
      JSONArray jArry = jobj.getJSONArray("PaymentList");

      for (int i = 0; i < jArry.length(); i++) {
        JSONObject object = jArry.getJSONObject(i);
        CarBean car = new CarBean();
        car.setCarId(object.optInt("id"));
        car.setPayType(object.optInt("fromtype"));
        car.setCardNo(object.optString("cardno"));
        car.setCarNum(object.optString("carno"));
        car.setPayAmount(object.optDouble("amount"));
        car.setCarInDate(object.optString("intime"));
        car.setCarOutDate(object.optString("outtime"));
        car.setCarParkingLot(object.optString("parkname"));
        car.setPayDate(object.optString("paytime"));
        list.add(car);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // First page: an empty reply hides the list and the delete-all bar, otherwise a new adapter
    // replaces any previous one over carList.
    if (pageIndex == 0) {
      if (list == null || list.size() == 0) {
        pullToRefresh.setVisibility(View.GONE);
        layAddCar.setVisibility(View.GONE);
        ToastUtil.toastShort(getApplicationContext(), "\u6682\u65e0\u505c\u8f66\u7f34\u8d39\u8bb0\u5f55");
      } else {
        // The last record's ID becomes the next cursor, e.g. a page with IDs 50 down to 41 sets
        // pageIndex to 41 and the next request sends MinID 41.
        pageIndex = list.get(list.size() - 1).getCarId();
        layAddCar.setVisibility(View.VISIBLE);
        pullToRefresh.setVisibility(View.VISIBLE);
        carList.addAll(list);

        parkRecordAdapter = new ParkFeeRecordAdapter(this, carList);
        lvParkRecord.setAdapter(parkRecordAdapter);
      }
      if (isHeaderRefresh) {
        pullToRefresh.onHeaderRefreshComplete();
        isHeaderRefresh = false;
      }
    } else {
      // Later page: an empty reply only toasts and leaves pageIndex as it is; new records extend
      // carList through the adapter created for the first page.
      layAddCar.setVisibility(View.VISIBLE);
      if (list == null || list.size() == 0) {
        ToastUtil.toastShort(this, "\u6240\u6709\u6570\u636e\u5df2\u52a0\u8f7d\u5b8c\u6bd5");
      } else {
        pageIndex = list.get(list.size() - 1).getCarId();
        carList.addAll(list);
        parkRecordAdapter.notifyDataSetChanged();
      }
      pullToRefresh.onFooterRefreshComplete();
    }
  }

  /**
   * 删除记录(单条)
   */
  public void deleteParkFeeRecord(final int Id) {
    // Sends the ID of a single record to the delete service and posts the reply with code 201; it
    // changes nothing in carList itself.
    if (!CommonUtils.isNetworkAvailable(this)) {
      ToastUtil.toastShort(this, "\u6ca1\u6709\u8fde\u63a5\u7f51\u7edc");
      return;
    }

    JSONObject jsonInfo = new JSONObject();
    try {
      jsonInfo.put("ID", Id);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String strEntity = new String(jsonInfo.toString());
    nameSpace = "http://tempuri.org/";
    methodName = "DeletePaymentByID";

    new Thread(new Runnable() {
      @Override
      public void run() {
        WebServiceUtil.getServiceResponse(nameSpace, methodName,
            strEntity, 201, handler);
      }
    }).start();
  }

  // 删除所有记录
  private void deleteAllParkFeeRecord() {

    // Sends only the user ID, so the delete applies to all of that user's records rather than the
    // selected park's.
    if (!CommonUtils.isNetworkAvailable(this)) {
      ToastUtil.toastShort(this, "\u6ca1\u6709\u8fde\u63a5\u7f51\u7edc");
      return;
    }

    JSONObject jsonInfo = new JSONObject();
    try {
      jsonInfo.put("UserId", StaticBean.USERID);

    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String strEntity = new String(jsonInfo.toString());
    nameSpace = "http://tempuri.org/";
    methodName = "DeleteAllPaymentRecords";

    new Thread(new Runnable() {
      @Override
      public void run() {
        WebServiceUtil.getServiceResponse(nameSpace, methodName,
            strEntity, 201, handler);
      }
    }).start();
  }

  /**
   * Loads one page of records for ParkID starting after pageIndex, with the reply posted under
   * code 202.
   */
  private void getParkFeeInfo() {

    if (!CommonUtils.isNetworkAvailable(this)) {
      ToastUtil.toastShort(this, "\u6ca1\u6709\u8fde\u63a5\u7f51\u7edc");
      return;
    }
    startProgressDialog();
    JSONObject jsonInfo = new JSONObject();
    try {
      // USERID must hold digits: a NumberFormatException is not caught by the JSONException
      // handler.
      jsonInfo.put("UserId", Integer.parseInt(StaticBean.USERID));// 用户id
      jsonInfo.put("ParkID", ParkID);
      jsonInfo.put("MinID", pageIndex);// 上次查询结果中最小的记录ID,初始值传0
    } catch (JSONException e) {
      e.printStackTrace();
    }
    final String strEntity = new String(jsonInfo.toString());
    nameSpace = "http://tempuri.org/";
    methodName = "GetPaymentRecords";

    new Thread(new Runnable() {
      @Override
      public void run() {
        WebServiceUtil.getServiceResponse(nameSpace, methodName,
            strEntity, 202, handler);
      }
    }).start();

  }

  /**
   * Binds views and gestures; must run before getParkInfo, which touches the spinner and progress
   * bar.
   */
  private void initViewAndSetListener() {

    projectsp = (CustomerSpinner) findViewById(R.id.csProject);
    parkProgress = (ProgressBar) this.findViewById(R.id.pbProject);

    ibBack = (ImageButton) findViewById(R.id.ibBack);
    ibBack.setImageResource(R.drawable.d_topback);
    ibBack.setVisibility(View.VISIBLE);
    ibBack.setBackgroundResource(R.drawable.btn_back_bg);
    ibBack.setOnClickListener(this);
    // 开票

    Invoice = (TextView) findViewById(R.id.tvFinish);
    Invoice.setText("\u5f00\u7535\u5b50\u53d1\u7968");
    Invoice.setOnClickListener(this);

    tvTitle = (TextView) findViewById(R.id.tvTitle);
    tvTitle.setText("\u505c\u8f66\u7f34\u8d39\u8bb0\u5f55");

    lvParkRecord = (ListView) findViewById(R.id.mListView);
    lvParkRecord.setDividerHeight(CommonUtils.dip2px(
        getApplicationContext(), 15));

    layAddCar = findViewById(R.id.layAddCar);
    btAddMonthCard = (Button) findViewById(R.id.btAddMonthCard);
    btAddMonthCard.setOnClickListener(this);

    ivDeleteRecord = (ImageView) findViewById(R.id.ivAddMonthCard);
    ivDeleteRecord.setImageResource(R.drawable.ic_delele_record);

    pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
    pullToRefresh
        .setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

          @Override
          public void onHeaderRefresh(PullToRefreshView view) {
            // A pull on the header restarts paging: the cursor is reset, the list is emptied and
            // redrawn at once, and the request follows.
            pageIndex = 0;
            isHeaderRefresh = true;
            carList.clear();
            if (parkRecordAdapter != null) {
              parkRecordAdapter.notifyDataSetChanged();
            }
            getParkFeeInfo();
          }
        });
    pullToRefresh
        .setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

          @Override
          public void onFooterRefresh(PullToRefreshView view) {
            // A pull on the footer reuses the current pageIndex, so it fetches the page after the
            // last record loaded.
            getParkFeeInfo();
          }
        });

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.ibBack:
      finish();
      break;
    case R.id.btAddMonthCard:
      // The confirm button is a static view in CommonUtils, so its listener is set after the
      // dialog is shown.
      CommonUtils
          .showInfoNoticeDialog(this, "\u60a8\u786e\u5b9a\u8981\u5220\u9664\u5168\u90e8\u8bb0\u5f55\u5417\uff1f");
      CommonUtils.tvConfirm.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          CommonUtils.dismissInfoNoticeDialog();
          // Rows are cleared locally as soon as the delete request starts, without waiting for the
          // reply; with nothing loaded no request is sent.
          if (carList.size() > 0) {
            deleteAllParkFeeRecord();
            carList.clear();
            parkRecordAdapter.notifyDataSetChanged();
          } else {
            ToastUtil.toastShort(getApplicationContext(),
                "\u6682\u65e0\u60a8\u7684\u505c\u8f66\u7f34\u8d39\u8bb0\u5f55");
          }
        }
      });
      break;
    case R.id.tvFinish:
      // The invoice screen needs a selected park; an empty ParkID, before any selection, or "0"
      // stops here with a toast.
      if (TextUtils.isEmpty(ParkID) || ParkID.equals("0")) {
        ToastUtil.toastShort(this, "\u83b7\u53d6\u505c\u8f66\u573a\u4fe1\u606f\u5931\u8d25\uff0c\u6682\u4e0d\u80fd\u5f00\u7968");
        return;
      }
      Intent intent = new Intent(this, ParkInvoiceActivity.class);
      intent.putExtra("ParkID", ParkID);
      // The cast works because parklist is created as an ArrayList, which is Serializable.
      intent.putExtra("parklist", (Serializable) parklist);
      startActivity(intent);
      break;
    default:
      break;
    }

  }

  /**
   * ID of the park chosen in the spinner; empty until the first selection.
   */
  private String ParkID = "";

  /**
   * Handles a spinner choice by switching every piece of park-dependent state to the chosen park.
   */
  class GetProjectType implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
        int position, long id) {
      // Reads by spinner position, relying on parklist and listName having the same order.
      ParkID = parklist.get(position).getFeeid();
      if (parklist.get(position).isIsOpen()) {

        Invoice.setVisibility(View.VISIBLE);
      } else { 
        Invoice.setVisibility(View.GONE); }
      // Setting isHeaderRefresh makes the first-page reply finish the pull-to-refresh header; the
      // delete-all bar stays hidden until records arrive.
      pageIndex = 0;
      isHeaderRefresh = true;
      carList.clear();
      layAddCar.setVisibility(View.GONE);
      if (parkRecordAdapter != null) {
        parkRecordAdapter.notifyDataSetChanged();
      }
      getParkFeeInfo();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
  }
}
