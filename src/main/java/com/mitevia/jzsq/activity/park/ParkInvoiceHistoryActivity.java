/*
 * Shows a paged list of parking invoice records for the lot whose ParkID arrives in the launching
 * intent, and lets the user re-send an invoice email or open its PDF. getInfo posts a request for
 * the current pageIndex on a worker thread, and the Handler built in setUpViewAndData receives the
 * reply and passes it to parseInfo. parseInfo either builds the adapter (page 0) or appends to the
 * shared carList (later pages). Pull-down resets pageIndex to 0 and clears the list, while pull-up
 * advances it. The adapter's row buttons call back into EmailItem and LookItem, and LookItem
 * downloads the PDF on a LoadDataThread before handing it to a viewer.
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
import com.mitevia.jzsq.bean.CarInvoiceBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.LogUtil;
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停车缴费-开票历史
 */
public class ParkInvoiceHistoryActivity extends BaseActivity implements View.OnClickListener {
	private static final String tag = ParkInvoiceHistoryActivity.class.getSimpleName();

	/**
	 * The same list instance is handed to the adapter, so clearing or appending here changes what
	 * the list shows; it must not be replaced by a new list.
	 */
	private List<CarInvoiceBean> carList = new ArrayList<>();
	private ListView lvParkRecord;
	private ParkInvoiceHistoryAdapter ParkInvoiceHisAdapter;
	private TextView Invoice;
	private TextView tvTitle;
	private PullToRefreshView pullToRefresh;
	/**
	 * Set only by the pull-down listener so that parseInfo and getInfo close the header spinner
	 * rather than the footer one.
	 */
	private boolean isHeaderRefresh = false;
	/**
	 * Zero-based page number sent as PageIndex; pull-up raises it before the request and pull-down
	 * resets it to 0.
	 */
	private int pageIndex = 0;
	private String ParkID = "";

	private ProgressDialog dialog; // 进度条对话框
	private Handler handler;
	private CustomProgressDialog progressDialog;
	private String nameSpace;
	private String methodName;

	private ImageButton ibBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_list_park_invoice_his);
		//设置标题，并加载布局
		initViewAndSetListener();

		dialog = new ProgressDialog(ParkInvoiceHistoryActivity.this);

		// Created on the UI thread so replies from the worker threads run here. Every message
		// first dismisses the progress spinner; 105 carries the JSON reply text and 107 carries a
		// message that is shown as a toast.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 100:
					ToastUtil.toastShort(ParkInvoiceHistoryActivity.this, "邮件发送成功");
					break;
				case 103:
					ToastUtil.toastShort(ParkInvoiceHistoryActivity.this, "没有进行住户认证");
					break;
				case 105:
					String result = (String) msg.obj;
					parseInfo(result);
					break;
				case 107:
					ToastUtil.toastShort(ParkInvoiceHistoryActivity.this, msg.obj + "");
					break;
				}
			}
		};

		// The first load runs with pageIndex 0 and isHeaderRefresh false, so parseInfo builds the
		// adapter and no header spinner is closed.
		getInfo();
	}

	/**
	 * Any JSONException ends the loop but keeps the beans already built. For example, if the third
	 * record fails, tmpList holds two items and they are still shown.
	 */
	private void parseInfo(String result) {
		JSONObject js = null;
		List<CarInvoiceBean> tmpList = new ArrayList<CarInvoiceBean>();
		JSONArray array = null;
		try {
			js = new JSONObject(result);
			array = js.getJSONArray("ElectList");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				CarInvoiceBean carInvoiceBean = new CarInvoiceBean();
				carInvoiceBean.setCarId(obj.optInt("ID"));
				carInvoiceBean.setPayAmount(obj.optDouble("Amount"));
				carInvoiceBean.setPayDate(obj.optString("CreateTime"));
				carInvoiceBean.setContent(obj.optString("Content"));
				// Unlike the opt reads, getInt throws when State is missing or not numeric, which
				// ends parsing at this record.
				carInvoiceBean.setState(obj.getInt("State"));
				carInvoiceBean.setCarParkingLot(obj.optString("ProParkName"));
				carInvoiceBean.setErrorMessage(obj.optString("ErrorMessage"));
				carInvoiceBean.setTitle(obj.optString("Title"));
				carInvoiceBean.setLink(obj.optString("Link"));
				carInvoiceBean.setPayType(obj.optInt("fromtype"));

				carInvoiceBean.setCardNo(obj.optString("cardno"));
				carInvoiceBean.setCarNum(obj.optString("CarNo"));
				carInvoiceBean.setCarInDate(obj.optString("intime"));
				carInvoiceBean.setCarOutDate(obj.optString("outtime"));
				tmpList.add(carInvoiceBean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 第一页（首次加载或下拉刷新）
		if (pageIndex == 0) {
			// An empty first page hides the whole pull-to-refresh area instead of showing an empty
			// list.
			if (tmpList == null || tmpList.size() == 0) {
				pullToRefresh.setVisibility(View.GONE);
				ToastUtil.toastShort(getApplicationContext(), "暂无开票历史记录");
			} else {
				carList.addAll(tmpList);
				// A new adapter is built on each first-page load; the pull-down listener has
				// already cleared carList, so rows are not duplicated.
				ParkInvoiceHisAdapter = new ParkInvoiceHistoryAdapter(ParkInvoiceHistoryActivity.this, carList);
				lvParkRecord.setAdapter(ParkInvoiceHisAdapter);
			}
			if (isHeaderRefresh) {
				pullToRefresh.onHeaderRefreshComplete();
				isHeaderRefresh = false;
			}
		} else {
			if (tmpList == null || tmpList.size() == 0) {
				ToastUtil.toastShort(ParkInvoiceHistoryActivity.this, "所有数据已加载完毕");
			} else {
				carList.addAll(tmpList);
				ParkInvoiceHisAdapter.notifyDataSetChanged();
			}
			// The footer spinner is closed whether or not rows were added.
			pullToRefresh.onFooterRefreshComplete();
		}
		
	}

	/**
	 * 获取开票历史记录 参数：UserId 用户编号，ParkID 车场ID，PageIndex 页码
	 */
	private void getInfo() {
		// With no network, no request is sent. A footer pull made offline steps pageIndex back
		// and the pending spinner is closed.
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			if (isHeaderRefresh) {
				pullToRefresh.onHeaderRefreshComplete();
				isHeaderRefresh = false;
			} else if (pageIndex > 0) {
				pageIndex--;
				pullToRefresh.onFooterRefreshComplete();
			}
			return;
		}
		startProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			// USERID must be numeric text; parseInt throws NumberFormatException, which the
			// JSONException catch does not handle.
			obj.put("UserId", Integer.parseInt(StaticBean.USERID));
			obj.put("ParkID", ParkID);
			obj.put("PageIndex", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(obj.toString());
		// These fields are also set by EmailItem; the worker thread reads them when run()
		// executes.
		nameSpace = "http://tempuri.org/";
		methodName = "GetElectroniceRecords";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The 202 code and handler are passed through, and the reply is handled by the
				// switch in setUpViewAndData.
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
			}
		}).start();

	}

	private void initViewAndSetListener() {
		LogUtil.e("------initViewAndSetListener------");
		ParkID = getIntent().getStringExtra("ParkID");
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
		lvParkRecord.setDividerHeight(CommonUtils.dip2px(getApplicationContext(), 15));
		lvParkRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ParkInvoiceHistoryActivity.this, ParkInvoiceHisInfoActivity.class);
				// The record ID and lot name are taken from the tapped row's bean.
				intent.putExtra("ID", carList.get(position).getCarId());
				intent.putExtra("ParkingLot", carList.get(position).getCarParkingLot());
				startActivity(intent);
			}
		});
		// 下拉刷新
		pullToRefresh = (PullToRefreshView) findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// The page is reset, the list is cleared and the adapter is notified before the
				// request, so old rows disappear at once.
				pageIndex = 0;
				isHeaderRefresh = true;
				carList.clear();
				if (ParkInvoiceHisAdapter != null) {
					ParkInvoiceHisAdapter.notifyDataSetChanged();
				}
				getInfo();
			}
		});
		// 上拉加载更多
		pullToRefresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// pageIndex is advanced before the request; getInfo steps it back if there is no
				// network.
				pageIndex++;
				getInfo();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			this.finish();
			break;
		case R.id.tvFinish:
			Intent intentinvoice = new Intent(this, ParkInvoiceHisInfoActivity.class);
			// Opens the detail screen with no ID or ParkingLot extras.
			startActivity(intentinvoice);

			break;
		}

	}

	// 重新发送电子发票邮件
	public void EmailItem(int position) {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
			return;
		}
		startProgressDialog();
		JSONObject obj = new JSONObject();
		try {
			obj.put("UserId", Integer.parseInt(StaticBean.USERID));
			obj.put("RecordId", carList.get(position).getCarId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final String strEntity = new String(obj.toString());
		nameSpace = "http://tempuri.org/";
		methodName = "ReSendEmailForElectroniceRecord";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Replies return through the same handler as the list request, with 201 passed
				// instead of 202.
				WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity,
						201, handler);
			}
		}).start();

	}

	// 下载并查看电子发票PDF
	public void LookItem(int position) {
		// The link is stored in urlpath, which LoadDataThread reads when it runs.
		urlpath = carList.get(position).getLink();
		loadPDF();
	}

	private Handler mhandler;
	private String urlpath = "";

	public void loadPDF() {
		startProgressDialog();
		// A new handler replaces the previous one on each call. Message 1 shows the failure toast,
		// and message 0 cancels `dialog` and resets its progress.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 0:
					if (dialog != null) {
						dialog.cancel();// 关闭ProgressDialog
						dialog.setProgress(0);
					}
					break;
				case 1:
					ToastUtil.toastShort(ParkInvoiceHistoryActivity.this, "文件加载失败！");
					break;
				}
			}
		};
		LoadDataThread ldt = new LoadDataThread();
		ldt.start();
	}

	/**
	 * Non-IO exceptions from showPDF are only printed. Message 0 is sent in every case, so after
	 * an IOException both 1 and then 0 arrive.
	 */
	class LoadDataThread extends Thread {
		public void run() {
			try {
				showPDF(urlpath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mhandler.sendEmptyMessage(0);
		}
	}

	public void showPDF(String urlpath) throws Exception {
		URL u = new URL(urlpath);
		// The file name is fixed, so each download overwrites the previous one.
		String path = createDir("电子发票.pdf");
		HttpURLConnection urlcon; // urlcon是一个连接
		double filelength; // filelength为文件总大小
		int bufferSize = 8192; // 分配bufferSize字节的内存空间
		byte[] buffer = new byte[bufferSize];
		BufferedInputStream bin;
		BufferedOutputStream bout;
		int read = 0; // read为每次读取字节数
		int bytesread = 0; // bytesread为已读取字节数
		int percent = 0; // percent为已读取百分比
		long start = System.currentTimeMillis(); // start用于计算下载速度

		try {
			urlcon = (HttpURLConnection) u.openConnection();
			// The HttpURLConnection is used only for the length; getContentLength returns -1 when
			// it is unknown.
			filelength = urlcon.getContentLength();
			// The bytes come from a second connection that u.openStream() opens.
			bin = new BufferedInputStream(u.openStream());
			bout = new BufferedOutputStream(new FileOutputStream(path));
			while ((read = bin.read(buffer)) > -1) {
				bout.write(buffer, 0, read);
				bytesread += read;
				// Example: with filelength 200000 and bytesread 50000, percent is 25. When the
				// length is -1, 8192 bytes gives -819200.
				percent = (int) Math.floor(bytesread / filelength * 100);
				if (dialog != null) {
					dialog.setProgress(percent);
				}
				// 输出下载速度
				long speed = bytesread / Math.max(1L, System.currentTimeMillis() - start);
				System.out.println("Download: " + bytesread + " byte(s)" + "    avg speed: " + speed + "  (kb/s)");
			}
			bout.flush();
			bout.close();
			Intent intent = getPdfFileIntent(Uri.parse(path).toString());
			// This runs on LoadDataThread; the FLAG_ACTIVITY_NEW_TASK set in getPdfFileIntent is
			// part of the intent.
			startActivity(intent);

		} catch (IOException e) {
			e.printStackTrace();
			mhandler.sendEmptyMessage(1);
		}
	}

	private String createDir(String filename) {
		File sdcardDir = Environment.getExternalStorageDirectory();
		// The folder sits under the external storage root, is created on demand and is returned
		// with the file name appended.
		String path = sdcardDir.getPath() + "/MyMobileDownlod";

		File path1 = new File(path);
		if (!path1.exists()) {
			path1.mkdirs();
		}
		return path + "/" + filename;
	}

	public Intent getPdfFileIntent(String param) {
		Intent intent = new Intent("android.intent.action.VIEW");

		intent.addCategory("android.intent.category.DEFAULT");

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Uri uri = Uri.fromFile(new File(param));

		intent.setDataAndType(uri, "application/pdf");

		return intent;
	}
}
