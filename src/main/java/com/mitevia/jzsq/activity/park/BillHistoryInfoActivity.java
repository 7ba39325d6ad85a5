/*
 * Shows the details of one electronic invoice and can open its PDF. Setup reads the "ID" extra and
 * sends it with the user id to the GetPropertyElectHistoryDetail web method on a background
 * thread. The reply comes back through handler message 105 to parseInfo, which fills the header
 * fields and inflates one row per entry in "List". If the reply has a non-empty TaxUrl, the PDF
 * row becomes clickable. A click runs LoadDataThread, which downloads the file to external
 * storage, updates the progress dialog, and starts a PDF viewer. mhandler then reports the end (0)
 * or a read failure (1) back on the main thread.
 */
package com.mitevia.jzsq.activity.park;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.BillHisInfoBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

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

public class BillHistoryInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String tag = BillHistoryInfoActivity.class
			.getSimpleName();

	private ImageButton ibBack;
	private TextView tvTitle;
	private TextView tvWtime;
	private TextView tvTaitou;
	private TextView tvJiner;
	private TextView tvSTime,tvTaxCode;
	private LinearLayout lyInvoiceHisInfo;
	private RelativeLayout lyLookPDF;
	/**
	 * Invoice id taken from the "ID" intent extra, or 0 when the extra is missing; getInfo sends
	 * it as "Id".
	 */
	private int ID=0;
	private CustomProgressDialog progressDialog;
	private Handler handler;
	private String nameSpace;
	private String methodName;
	private ProgressDialog dialog;
	/**
	 * Stays empty until parseInfo stores the reply's TaxUrl; LoadDataThread downloads from
	 * whatever it holds when the row is clicked.
	 */
	private String urlpath = "";
	private TextView tvInfoTital;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_billhistory_info);
		initViewAndSetListener();

		dialog = new ProgressDialog(this);

		// Every message first stops the progress dialog. Then 105 carries the reply text for
		// parseInfo, 107 shows msg.obj as a toast, and 103 shows a fixed toast.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 105:
					parseInfo((String ) msg.obj);
					break;
				case 107:
					ToastUtil.toastShort(BillHistoryInfoActivity.this, "" + msg.obj);
					break;
				case 103:
					ToastUtil.toastShort(BillHistoryInfoActivity.this, "没有进行住户认证");
					break;
				default:
					break;
				}
			}
		};
	
		// Must run after initViewAndSetListener, because that is where ID is read from the intent.
		getInfo();

	}
	
	public void inidialog() {

		dialog.setTitle("正在联网下载数据...");
		dialog.setMessage("请稍后...");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		// These calls replace the title and message set just above, so the dialog shows only this
		// second pair.
		dialog.setTitle("提示");
		dialog.setMessage("正在下载数据，请稍等....");

		dialog.setProgress(0);
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
	}
	
	public void loadPDF() {
		startProgressDialog();
		// mhandler is assigned before the thread starts, so the thread's messages reach this
		// handler; it also stops the progress dialog that startProgressDialog opened above.
		mhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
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
					ToastUtil.toastShort(BillHistoryInfoActivity.this, "文件加载失败！");
					break;
				default:
					break;
				}
			}

		};
		LoadDataThread ldt = new LoadDataThread();
		ldt.start();
	}
	
	
	
	private Handler mhandler;

	/**
	 * Streams the file at urlpath into a fixed file under external storage in 8192-byte chunks,
	 * then starts a viewer on it. Each call writes to the same name, so FileOutputStream truncates
	 * the previous download. An IOException posts 1 to mhandler; other exceptions go up to
	 * LoadDataThread.
	 */
	public void showPDF(String urlpath) throws Exception {
		URL url = new URL(urlpath);
		// 取得sd卡文件路径
		String path = createDir("电子发票.pdf");

		byte[] buffer = new byte[8192];
		int ava = 0;
		long start = System.currentTimeMillis();

		try {
			HttpURLConnection urlcon = (HttpURLConnection) url
					.openConnection();
			// Kept as a double so that ava / fileLength below is a floating-point division; with
			// two ints the result would be 0 until the last chunk.
			double fileLength = urlcon.getContentLength();
			BufferedInputStream bin = new BufferedInputStream(url
					.openStream());
			BufferedOutputStream bout = new BufferedOutputStream(
					new FileOutputStream(path));
			while (true) {
				int read = bin.read(buffer);
				if (read <= -1) {
					break;
				}
				bout.write(buffer, 0, read);
				ava += read;
				// For example, 4096 bytes read of a 16384-byte file gives floor(0.25 * 100) = 25.
				int percent = (int) Math
						.floor(((ava / fileLength) * 100));

				if (dialog != null) {
					dialog.setProgress(percent);
				}
				// Bytes per millisecond; the max of 1 guards against dividing by zero in the first
				// millisecond.
				long speed = ava / Math.max(1L, System.currentTimeMillis() - start);
				System.out.println("Download: " + ava + " byte(s)"
						+ "    avg speed: " + speed + "  (kb/s)");
			}
			bout.flush();
			bout.close();
			// The stream is flushed and closed before the viewer starts, so the viewer reads the
			// complete file.
			Intent intent = getPdfFileIntent(Uri.parse(path).toString());
			startActivity(intent);
		} catch (IOException e) {
			e.printStackTrace();
			mhandler.sendEmptyMessage(1);
		}
	}

	/**
	 * 在SD卡上创建文件夹
	 */
	private String createDir(String filename) {

		// Creates the MyMobileDownlod folder, and any missing parents, on first use. Returns the
		// full path of filename inside it without creating that file.
		File sdcardDir = Environment.getExternalStorageDirectory();
		String path = sdcardDir.getPath() + "/MyMobileDownlod";
		File path1 = new File(path);
		if (!path1.exists()) {
			path1.mkdirs();
		}
		return path + "/" + filename;
	}

	/**
	 * 打开PDF文件的方法
	 */
	public Intent getPdfFileIntent(String path) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(path));
		i.setDataAndType(uri, "application/pdf");
		return i;
	}
	
	
	/**
	 * Sends 0 whether showPDF returned or threw, so the progress dialog is always cancelled and
	 * reset. After an IOException the handler receives 1 and then 0.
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
	
	

	/**
	 * Without a network it only shows a toast and sends no request. Otherwise the JSON body is
	 * built here, and the blocking web-service call runs off the main thread; its reply is
	 * delivered to handler.
	 */
	private void getInfo() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			ToastUtil.toastShort(this, "没有连接网络");
		} else {
			startProgressDialog();
	
			
			JSONObject param = new JSONObject();
			try {
				// StaticBean.USERID must hold a decimal integer, because Integer.parseInt is
				// called on it.
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("Id", ID);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			final String strEntity = new String(param.toString());
			nameSpace = "http://tempuri.org/";
			methodName = "GetPropertyElectHistoryDetail";

			new Thread(new Runnable() {
				public void run() {
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 202,
							handler);
				}
			}).start();
		}
	}

	/**
	 * Reads top-level invoice fields and the "List" array from the reply. If "List" is missing,
	 * getJSONArray throws, the JSONException is caught, and no field is filled.
	 */
	private void parseInfo(String obj) {
		List<BillHisInfoBean> list = new ArrayList<BillHisInfoBean>();

		try {
			JSONObject jsonObj = new JSONObject(obj);
			JSONArray jsonArr = jsonObj.getJSONArray("List");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject item = jsonArr.getJSONObject(i);
				BillHisInfoBean car = new BillHisInfoBean();
				// Per-item amount uses the lowercase "amount" key; optDouble gives NaN when it is
				// absent, which would then show as "NaN元".
				car.setPayAmount(item.optDouble("amount"));
				car.setBillNo(item.optString("BillNo"));
				car.setDate(item.optString("Date"));
				car.setSettleType(item.optString("SettleType"));
				list.add(car);

				View view = LayoutInflater.from(this).inflate(
						R.layout.jz_item_billhistoryinfo, null);
				TextView tvBillNo = (TextView) view
						.findViewById(R.id.tvBillNo);
				tvBillNo.setText(car.getBillNo());
				TextView tvAmount = (TextView) view
						.findViewById(R.id.tvAmount);
				tvAmount.setText(car.getPayAmount() + "元");
				TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
				tvDate.setText(car.getDate());
				TextView tvPayType = (TextView) view
						.findViewById(R.id.tvPayType);
				tvPayType.setText("缴费方式："+car.getSettleType());
				TextView tvTaxNo = (TextView) view.findViewById(R.id.tvTaxNo);
				// TaxNo and TaxNumber are read from the top-level object, so every row shows the
				// same invoice code and number.
				tvTaxNo.setText("发票代码："+jsonObj.optString("TaxNo"));
				TextView tvtaxNum = (TextView) view.findViewById(R.id.tvtaxNum);
				tvtaxNum.setText("发票号码："+jsonObj.optString("TaxNumber"));
				lyInvoiceHisInfo.addView(view);

			}

			tvWtime.setText(jsonObj.optString("TaxDate"));
			tvTaitou.setText(""+jsonObj.optString("TaxName"));
			tvJiner.setText(jsonObj.optString("Amount") + "元");
			tvSTime.setText("开票时间："+jsonObj.optString("TaxDate"));
			
			tvTaxCode.setText(jsonObj.optString("TaxCode"));
			// The count is the number of List entries parsed, since one bean is added per row.
			tvInfoTital.setText("共 "+list.size()+" 条缴费记录");
			urlpath=jsonObj.optString("TaxUrl");
			// optString returns "" for a missing key, so the PDF row gets a click listener only
			// when the reply holds a URL.
			if(!urlpath.equals("")){
				lyLookPDF.setOnClickListener(this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void initViewAndSetListener() {
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("发票详情");

		tvWtime = (TextView) findViewById(R.id.tvWtime);
		tvTaitou = (TextView) findViewById(R.id.tvTaitou);
		tvJiner = (TextView) findViewById(R.id.tvJiner);
		tvSTime = (TextView) findViewById(R.id.tvSTime);
		tvTaxCode=(TextView) findViewById(R.id.tvTaxCode);
		tvInfoTital=(TextView) findViewById(R.id.tvInfoTital);
		lyInvoiceHisInfo = (LinearLayout) findViewById(R.id.lyInvoiceHisInfo);

		lyLookPDF = (RelativeLayout) findViewById(R.id.lyLookPDF);
		ID=getIntent().getIntExtra("ID", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyLookPDF:
			loadPDF();
			break;
		case R.id.ibBack:
			finish();
			break;
		default:
			break;
		}

	}

}
