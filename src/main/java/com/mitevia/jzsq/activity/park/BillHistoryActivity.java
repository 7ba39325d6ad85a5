/*
 * Shows the user's invoice history in pages and opens an invoice's file. getInfo sends the user id
 * and the cursor MinID to GetPropertyElectHistory on a worker thread, and handler passes a
 * successful reply to parseInfo. parseInfo turns the JSON "List" array into BillBean rows, appends
 * them to billList, and moves MinID to the last row's id, so the next footer pull asks for the
 * page after it. A header pull resets MinID to 0 and clears the list, and MinID 0 is how parseInfo
 * tells a first page from a later one. Tapping a row opens BillHistoryInfoActivity; the adapter's
 * look button calls LookItem, which hands the row's file URL to a viewer through loadPDF. showPDF
 * instead downloads to a timestamped file under external storage and opens it as a PDF, using
 * mhandler, so loadPDF must have run before it to create that handler.
 */
package com.mitevia.jzsq.activity.park;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.BillBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;
import com.lanvezo.view.PullToRefreshView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillHistoryActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = BillHistoryActivity.class.getSimpleName();
    private ImageButton ibBack;
    private TextView tvTitle, Invoice;
    private ListView lvParkRecord;
    /**
     * The same list instance is handed to BillHistoryAdapter, so appending here and calling
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private List<BillBean> billList = new ArrayList<BillBean>();
    private BillHistoryAdapter BillHisAdapter;
    private Handler handler;
    private String nameSpace;
    private String methodName;
    private CustomProgressDialog progressDialog;
    private PullToRefreshView pullToRefresh;
    /**
     * Tells finishRefresh and parseInfo whether to complete the header spinner or the footer
     * spinner.
     */
    private boolean isHeaderRefresh = false; // 判断是否是刷新
    /**
     * Paging cursor sent as MinId; 0 requests and marks a first page, and any other value is the
     * id of the last row already loaded.
     */
    private int MinID = 0;
    /**
     * Separate from progressDialog: showPDF writes download progress into it, and loadPDF's
     * handler cancels it and resets it to 0.
     */
    private ProgressDialog dialog;
    private String Url = "";
    /**
     * Recreated on every loadPDF call; LoadDataThread and showPDF post their completion or failure
     * codes to it.
     */
    private Handler mhandler;
    /**
     * Set by LookItem from the tapped row and read later by LoadDataThread on its own thread.
     */
    private String urlpath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.jz_list_park_invoice_his);
        // Created before anything can start a download, so the progress updates in showPDF find a
        // dialog.
        dialog = new ProgressDialog(this);
        initViewAndSetListener();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each reply closes the progress dialog started in getInfo, whatever its code.
                stopProgressDialog();
                switch (msg.what) {
                    case 103:
                        ToastUtil.toastShort(BillHistoryActivity.this, "没有进行住户认证");
                        // Failure replies still end the header or footer spinner, otherwise the
                        // pull view would stay in its loading state.
                        finishRefresh();
                        break;
                    case 105:
                        parseInfo((String) msg.obj);
                        break;
                    case 107:
                        ToastUtil.toastShort(BillHistoryActivity.this, "" + msg.obj);
                        finishRefresh();
                        break;

                    default:
                        break;
                }
            }
        };
        getInfo();
    }

    /**
     * Entries are built with opt* getters, so a missing field gives 0 or an empty string instead
     * of an error. If the array or an item is malformed, the JSONException is printed and the rows
     * parsed before it are still used.
     */
    private void parseInfo(String obj) {
        JSONArray jsonArr = null;
        List<BillBean> list = new ArrayList<BillBean>();
        try {
            jsonArr = new JSONObject(obj).getJSONArray("List");
            for (int i = 0; i < jsonArr.length(); i++) {
                JSONObject item = jsonArr.getJSONObject(i);
                BillBean car = new BillBean();
                car.setBillID(item.optInt("ID"));
                car.setBillAmount(item.optString("Amount"));
                car.setTaxName(item.optString("TaxName"));
                car.setTaxCode(item.optString("TaxCode"));
                car.setTaxNo(item.optString("TaxNo"));
                car.setTaxNumber(item.optString("TaxNumber"));
                car.setDate(item.optString("TaxDate"));
                car.setBillPDF(item.optString("TaxUrl"));
                car.setFeeType(item.optString("Type"));
                car.setSetType(item.optString("SetType"));
                list.add(car);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A MinID of 0 means this reply is a first page, from the initial load or from a header
        // pull.
        if (MinID == 0) {
            if (list == null || list.size() == 0) {
                // An empty first page hides the whole pull view and shows a no-history toast.
                pullToRefresh.setVisibility(View.GONE);
                ToastUtil.toastShort(getApplicationContext(), "暂无开票历史记录");
            } else {
                // The cursor becomes the id of the last row received: rows with ids 50, 49 and 48
                // set MinID to 48, and the next request sends MinId 48.
                MinID = list.get(list.size() - 1).getBillID();
                billList.addAll(list);
                // A first page builds a new adapter around the shared billList, which also covers
                // the case where no adapter existed yet.
                BillHisAdapter = new BillHistoryAdapter(this, billList);
                lvParkRecord.setAdapter(BillHisAdapter);
            }
            // Only a header pull has a spinner to complete; the initial load from setUpViewAndData
            // leaves isHeaderRefresh false.
            if (isHeaderRefresh) {
                pullToRefresh.onHeaderRefreshComplete();
                isHeaderRefresh = false;
            }
        } else {
            // An empty later page leaves MinID and the list unchanged and shows a toast saying all
            // data has been loaded.
            if (list == null || list.size() == 0) {
                ToastUtil.toastShort(this, "所有数据已加载完毕");
            } else {
                MinID = list.get(list.size() - 1).getBillID();
                billList.addAll(list);
                BillHisAdapter.notifyDataSetChanged();
            }
            // A later page always comes from a footer pull, so the footer spinner is completed
            // whether or not rows arrived.
            pullToRefresh.onFooterRefreshComplete();
        }

    }

    /**
     * Ends whichever spinner the current request belongs to, chosen from isHeaderRefresh, and
     * clears the flag after a header pull.
     */
    private void finishRefresh() {
        if (isHeaderRefresh) {
            pullToRefresh.onHeaderRefreshComplete();
            isHeaderRefresh = false;
        } else {
            pullToRefresh.onFooterRefreshComplete();
        }
    }

    /**
     * Sends the current MinID, so the same method serves the first load, header pulls (after MinID
     * is reset to 0) and footer pulls (with the cursor parseInfo left).
     */
    private void getInfo() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
            finishRefresh();
        } else {
            startProgressDialog();
            JSONObject param = new JSONObject();
            try {
                // A non-numeric stored user id throws NumberFormatException here, which the
                // JSONException catch does not cover.
                param.put("UserId", Integer.parseInt(StaticBean.USERID));
                param.put("MinId", MinID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String strEntity = new String(param.toString());
            nameSpace = "http://tempuri.org/";
            methodName = "GetPropertyElectHistory";

            new Thread(new Runnable() {

                @Override
                public void run() {
                    // With no network, getInfo finishes the header or footer spinner itself.
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity,
                            202, handler);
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

        Invoice = (TextView) findViewById(R.id.tvFinish);
        Invoice.setText("开票详情");
        Invoice.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("开票历史");

        lvParkRecord = (ListView) findViewById(R.id.mListView);
        // The 15 dp gap between invoice rows is converted to pixels for the current screen
        // density.
        lvParkRecord.setDividerHeight(CommonUtils.dip2px(getApplicationContext(), 15));
        lvParkRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(BillHistoryActivity.this, BillHistoryInfoActivity.class);
                // The row's position indexes billList directly, and the invoice id is passed under
                // the "ID" extra.
                intent.putExtra("ID", billList.get(position).getBillID());
                startActivity(intent);
            }
        });

        pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Resets the cursor and clears the list before reloading. If the first load was
                // empty, the adapter was never created, so it is only notified when present.
                MinID = 0;
                isHeaderRefresh = true;
                billList.clear();
                if (BillHisAdapter != null) {
                    BillHisAdapter.notifyDataSetChanged();
                }
                getInfo();
            }
        });
        pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Keeps the current MinID, so the request continues after the last row already
                // shown.
                getInfo();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
            case R.id.tvFinish:
                // The title-bar text button opens ParkInvoiceHisInfoActivity.
                Intent intent = new Intent(this, ParkInvoiceHisInfoActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Called by BillHistoryAdapter's look button with the row position; it stores that row's file
     * URL for the viewer thread.
     */
    public void LookItem(int position) {
        urlpath = billList.get(position).getBillPDF();
        loadPDF();

    }

    /**
     * Starts the progress dialog, creates a fresh mhandler for this request, and then starts the
     * thread that opens the URL. Code 0 cancels the download dialog and resets its progress, and
     * code 1 shows a load-failure toast.
     */
    public void loadPDF() {
        startProgressDialog();
        mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                stopProgressDialog();
                switch (msg.what) {
                    case 0:
                        if (dialog != null) {
                            dialog.cancel();
                            dialog.setProgress(0);
                        }
                        break;
                    case 1:
                        ToastUtil.toastShort(BillHistoryActivity.this, "文件加载失败！");
                        break;
                }
            }
        };
        LoadDataThread ldt = new LoadDataThread();
        ldt.start();
    }

    /**
     * Opens urlpath with ACTION_VIEW so another app can show it; any exception, such as no app
     * handling the URL, is only printed.
     */
    class LoadDataThread extends Thread {
        @Override
        public void run() {
            try {
                Uri uri = Uri.parse(urlpath);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent whether or not the viewer started, so the progress dialog from loadPDF is
            // always closed.
            mhandler.sendEmptyMessage(0);
        }
    }

    /**
     * Saves the file as "bill" followed by a 14-digit timestamp and ".pdf", then opens it with a
     * PDF intent. An IOException sends code 1 to mhandler, so loadPDF must have created it first.
     */
    public void showPDF(String urlpath) throws Exception {

        URL url = new URL(urlpath);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStamp = format.format(new Date());
        String path = createDir("bill" + timeStamp + ".pdf");

        byte[] buffer = new byte[8192];
        int ava = 0;
        long start = System.currentTimeMillis();
        try {
            // This connection is used only to read the content length; the bytes come from the
            // separate stream opened by url.openStream().
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            double fileLength = (double) conn.getContentLength();
            BufferedInputStream bin = new BufferedInputStream(url.openStream());
            BufferedOutputStream bout = new BufferedOutputStream(
                    new FileOutputStream(path));
            int read;
            while ((read = bin.read(buffer)) > -1) {
                bout.write(buffer, 0, read);
                ava += read;
                // The percentage is rounded down from bytes read over total: 4096 of 8192 bytes
                // gives floor(0.5 * 100) = 50.
                int progress = (int) Math.floor(ava / fileLength * 100);
                if (dialog != null) {
                    dialog.setProgress(progress);
                }
                // Bytes per elapsed millisecond; the max with 1 avoids dividing by zero during the
                // first millisecond.
                long speed = ava
                        / Math.max(1L, System.currentTimeMillis() - start); // 单位是kb/s
                System.out.println("Download: " + ava + " byte(s)" + "    avg speed: "
                        + speed + "  (kb/s)");
            }
            bout.flush();
            bout.close();
            Intent intent = getPdfFileIntent(Uri.parse(path).toString());
            startActivity(intent);
        } catch (IOException e) {
            e.printStackTrace();
            mhandler.sendEmptyMessage(1);
        }
    }

    /**
     * Makes the MyMobileDownlod folder under external storage if it is missing, then returns the
     * full path for the given file name.
     */
    private String createDir(String filename) {
        File sdcardDir = Environment.getExternalStorageDirectory();
        String path = sdcardDir.getPath() + "/MyMobileDownlod";
        File path1 = new File(path);
        if (!path1.exists()) {
            path1.mkdirs();
        }
        return path + "/" + filename;
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK and sets the type to application/pdf, so only apps that accept
     * PDFs are offered the file.
     */
    public Intent getPdfFileIntent(String path) {
        Intent i = new Intent("android.intent.action.VIEW");
        i.addCategory("android.intent.category.DEFAULT");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(path));
        i.setDataAndType(uri, "application/pdf");
        return i;
    }
}
