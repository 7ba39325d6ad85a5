/*
 * Shows the details of one electronic invoice request. Setup inflates the layout, reads the
 * invoice id and parking-lot name from the launching Intent, and calls a web service on a
 * background thread; the result comes back to the main thread through handler, and parseInfo fills
 * the status fields and adds one row per payment record. If the reply has a non-empty LinkAddress,
 * parseInfo stores it in urlpath and makes the PDF row clickable. Tapping that row starts
 * LoadDataThread, which downloads the file to external storage, opens it in a PDF viewer, and
 * reports back through mhandler.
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
import com.mitevia.jzsq.bean.CarInvoiceBean;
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

/**
 * 开发票历史详情
 * 
 */
public class ParkInvoiceHisInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/** 打印Log标志 */
	private static final String tag = ParkInvoiceHisInfoActivity.class
			.getSimpleName();

	private ImageButton ibBack;
	private TextView tvTitle;

	private TextView tvStatus;
	private TextView tvWtime;
	private TextView tvEmail;
	private TextView tvTaitou;
	private TextView tvNeirong;
	private TextView tvJiner;
	private TextView tvSTime;
	private TextView tvParkName;
	private TextView tvInfoTital;

	/**
	 * 消费记录
	 */
	private LinearLayout lyInvoiceHisInfo;
	private RelativeLayout lyLookPDF;

	/**
	 * Invoice id from the "ID" extra; it stays 0 when the extra is absent and is sent to the
	 * service as ElectId.
	 */
	private int ID = 0;
	/** 停车场名称 */
	private String ParkingLot = "";
	private String nameSpace;
	private String methodName;
	/**
	 * Set only by parseInfo from LinkAddress and read by LoadDataThread, so a download can only
	 * start after a reply has been parsed.
	 */
	private String urlpath = "";

	private ProgressDialog dialog;
	private CustomProgressDialog progressDialog;
	// 处理Handler
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_list_park_invoicehis_info);
		initViewAndSetListener();
		dialog = new ProgressDialog(ParkInvoiceHisInfoActivity.this);
		// The handler must exist before getInfo runs, because the service thread posts its result
		// here; each message first stops the progress dialog that getInfo started.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				stopProgressDialog();
				switch (msg.what) {
				case 105:// 返回开发票历史内容信息
					// For code 105 the message object is the raw JSON reply string.
					String result = (String) msg.obj;
					parseInfo(result);
					break;
				case 103:// 没有进行住户认证
					ToastUtil.toastShort(ParkInvoiceHisInfoActivity.this,
							"没有进行住户认证");
					break;
				case 107:// 返回错误的内容
					ToastUtil.toastShort(ParkInvoiceHisInfoActivity.this, ""
							+ msg.obj);
					break;
				default:
					break;
				}
			}
		};
		getInfo();
	}

	/**
	 * The later setTitle and setMessage calls replace the earlier ones, so the dialog shows "提示"
	 * and the second message, as a horizontal bar starting at 0.
	 */
	public void inidialog() {
		dialog.setTitle("正在联网下载数据...");
		dialog.setMessage("请稍后...");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("提示");
		dialog.setMessage("正在下载数据，请稍等....");
		dialog.setProgress(0);
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();

	}

	/**
	 * Assigned in loadPDF before the thread starts, so LoadDataThread and showPDF always find it
	 * set.
	 */
	private Handler mhandler;// 实例化Handler对象

	/**
	 * 加载pdf文件
	 * 
	 */
	public void loadPDF() {
		// 显示等待对话框
		startProgressDialog();
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);
				stopProgressDialog();

				switch (msg.what) {
				// 下载结束
				case 0:
					if (dialog == null) {
						return;
					}
					dialog.cancel();
					// Resets the bar so the next use of the dialog starts from zero.
					dialog.setProgress(0);

					break;
				// 文件下载失败
				case 1:
					ToastUtil.toastShort(ParkInvoiceHisInfoActivity.this,
							"文件加载失败！");
					break;
				default:
					break;
				}

			}
		};
		LoadDataThread ldt = new LoadDataThread();
		ldt.start();
	}

	/**
	 * Runs the download off the main thread. A malformed urlpath makes new URL throw before
	 * showPDF's own try, so it is only printed here and no failure toast appears.
	 */
	class LoadDataThread extends Thread {

		@Override
		public void run() {
			try {
				showPDF(urlpath);
			} catch (Exception e) {
				e.printStackTrace();

			}
			// Always sent, so after an IOException the handler gets message 1 and then message 0.
			mhandler.sendEmptyMessage(0);
		}
	}

	// 下载pdf文件存到手机上，再调用系统应用查看该文件
	public void showPDF(String urlpath) throws Exception {
		URL url = new URL(urlpath);
		// The file name is fixed, so each download replaces the previous invoice file.
		String path = createDir("电子发票.pdf");
		byte[] buffer = new byte[8 * 1024];
		int ava = 0;
		long start = System.currentTimeMillis();
		try {
			HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
			// The length is kept as a double so that ava / fileLength below is floating-point
			// division, not integer division.
			double fileLength = urlcon.getContentLength();
			// openStream opens a separate connection; urlcon is used only to read the content
			// length.
			BufferedInputStream bin = new BufferedInputStream(url.openStream());
			BufferedOutputStream bout = new BufferedOutputStream(
					new FileOutputStream(path));
			int read;
			while ((read = bin.read(buffer)) > -1) {
				bout.write(buffer, 0, read);
				ava += read;
				// For example, 4096 of 16384 bytes gives floor(0.25 × 100) = 25.
				int progress = (int) Math.floor((ava / fileLength) * 100.0);
				if (dialog != null) {
					dialog.setProgress(progress);
				}
				// Bytes per millisecond roughly equals kilobytes per second; for example, 20480
				// bytes in 10 ms gives 2048. The max of 1 guards against dividing by zero in the
				// first millisecond.
				long speed = ava / Math.max(1L, System.currentTimeMillis() - start);
				System.out.println("Download: " + ava + " byte(s)"
						+ "    avg speed: " + speed + "  (kb/s)");
			}
			// Flushing and closing before the viewer is launched ensures the whole file is on disk
			// when it is opened.
			bout.flush();
			bout.close();
			// Uri.parse(path).toString() returns the same path string; getPdfFileIntent turns it
			// into a file Uri.
			Intent intent = getPdfFileIntent(Uri.parse(path).toString());
			startActivity(intent);
		} catch (IOException e) {
			e.printStackTrace();
			mhandler.sendEmptyMessage(1);
		}
	}

	// 本地创建下载目录，返回该目录下文件名为filename的路径
	private String createDir(String filename) {
		String path;
		File path1;
		File sdcardDir = Environment.getExternalStorageDirectory();
		path = sdcardDir.getPath() + "/" + "MyMobileDownlod";

		path1 = new File(path);
		if (!path1.exists()) {
			path1.mkdirs();
		}
		return path + "/" + filename;
	}

	// 通过Intent 打开pdf
	public Intent getPdfFileIntent(String path) {

		// These strings are the values of ACTION_VIEW and CATEGORY_DEFAULT; with the
		// application/pdf type, any installed PDF viewer can handle the intent.
		Intent i = new Intent("android.intent.action.VIEW");
		i.addCategory("android.intent.category.DEFAULT");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(path));
		i.setDataAndType(uri, "application/pdf");
		return i;
	}

	private void getInfo() {

		// Without a network connection, only a toast is shown and no dialog is started.
		if (!CommonUtils
				.isNetworkAvailable(ParkInvoiceHisInfoActivity.this)) {

			ToastUtil.toastShort(ParkInvoiceHisInfoActivity.this, "没有连接网络");

		} else {
			// 加载数据
			startProgressDialog();
			JSONObject param = new JSONObject();
			try {
				// A non-numeric USERID throws NumberFormatException, which the JSONException catch
				// below does not handle.
				param.put("UserId", Integer.parseInt(StaticBean.USERID));
				param.put("ElectId", ID);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			final String strEntity = new String(param.toString());
			// The fields are set before the thread starts, so the thread reads the final values.
			nameSpace = "http://tempuri.org/";
			methodName = "GetElectroniceRecordById";
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The reply reaches handler, which handles codes 105, 103 and 107.
					WebServiceUtil.getServiceResponse(nameSpace, methodName,
							strEntity, 202, handler);
				}
			}).start();
		}

	}

	/**
	 * If "PaymentList" is missing, getJSONArray throws, and the status fields and urlpath are
	 * skipped; missing item fields fall back to the opt* defaults, such as 0, "" or false.
	 */
	private void parseInfo(String obj) {
		List<CarInvoiceBean> list = new ArrayList<CarInvoiceBean>();
		try {
			JSONObject jsonObj = new JSONObject(obj);
			JSONArray jsonArr = jsonObj.getJSONArray("PaymentList");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject item = jsonArr.getJSONObject(i);
				CarInvoiceBean car = new CarInvoiceBean();
				car.setCarId(item.optInt("id"));
				car.setPayAmount(item.optDouble("amount"));
				car.setPayType(item.optInt("fromtype"));// 缴费类型 1临停 2月卡
				car.setPayDate(item.optString("paytime"));
				car.setCarNum(item.optString("carno"));
				car.setCardNo(item.optString("cardno"));
				car.setCarParkingLot(item.optString("parkname"));
				car.setCarInDate(item.optString("intime"));// 进场时间
				car.setCarOutDate(item.optString("outtime"));// 出场时间
				car.setIsOut(item.optBoolean("IsOut"));// 是否出场
				car.setIsVisit(item.optBoolean("IsVisit"));// 是否临停
				list.add(car);
				View view = LayoutInflater.from(this).inflate(
						R.layout.jz_item_park_fee_record, null);
				RelativeLayout rydelect = (RelativeLayout) view
						.findViewById(R.id.rydelect);
				rydelect.setVisibility(View.GONE);
				TextView tvParkingLot = (TextView) view
						.findViewById(R.id.tvParkingLot);
				TextView tvFeeType = (TextView) view
						.findViewById(R.id.tvFeeType);
				// 设置缴费类型名称
				if (car.getPayType() == 1) {
					tvFeeType.setText("缴停车费");
					TextView tvCarInDate = (TextView) view
							.findViewById(R.id.tvCarInDate);
					tvCarInDate.setText("进场时间：" + car.getCarInDate());
					TextView tvCarOutDate = (TextView) view
							.findViewById(R.id.tvCarOutDate);
					tvCarOutDate.setText("出场时间：" + car.getCarOutDate());
					tvParkingLot.setText(car.getCarParkingLot());
				} else if (car.getPayType() == 2) {
					tvFeeType.setText("月卡续费");
					TextView tvCarInDate = (TextView) view
							.findViewById(R.id.tvCarInDate);
					tvCarInDate.setText("车  牌  号：" + car.getCarNum());
					TextView tvCarOutDate = (TextView) view
							.findViewById(R.id.tvCarOutDate);
					tvCarOutDate.setText("缴费时间：" + car.getPayDate());
					tvParkingLot.setText("月卡卡号：" + car.getCardNo());
				}

				TextView tvFeeNum = (TextView) view
						.findViewById(R.id.tvFeeNum);
				tvFeeNum.setText(car.getPayAmount() + "元");
				// Rows are appended, and nothing clears the container first.
				lyInvoiceHisInfo.addView(view);
			}
			// A missing State reads as 0 and shows "applying"; values outside 0 to 2 leave
			// tvStatus unchanged.
			if (jsonObj.optInt("State") == 0) {
				tvStatus.setText("电子发票正在申请中");
			} else if (jsonObj.optInt("State") == 1) {
				tvStatus.setText("电子发票已开具");
			} else if (jsonObj.optInt("State") == 2) {
				tvStatus.setText("电子发票开票失败");
			}
			tvWtime.setText(jsonObj.optString("ElectTime"));
			tvEmail.setText("电子邮箱：" + jsonObj.optString("Email"));
			tvTaitou.setText("" + jsonObj.optString("Title"));
			tvNeirong.setText("" + jsonObj.optString("Content"));
			tvJiner.setText(jsonObj.optString("Amount") + "元");
			tvSTime.setText("申请时间：" + jsonObj.optString("CreateTime"));
			// With no ParkingLot extra the field is null, and this concatenation shows the text
			// "null".
			tvParkName.setText("" + ParkingLot);
			// For example, three records give "1 张发票  3  条消费记录".
			tvInfoTital.setText("1 张发票  " + list.size() + "  条消费记录");
			urlpath = jsonObj.optString("LinkAddress");
			// optString returns "" for a missing key, so without a link the row gets no listener
			// and tapping it does nothing.
			if (!urlpath.equals("")) {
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
		tvTitle.setText("开票详情");

		tvStatus = (TextView) findViewById(R.id.tvStatus);
		tvWtime = (TextView) findViewById(R.id.tvWtime);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvTaitou = (TextView) findViewById(R.id.tvTaitou);
		tvNeirong = (TextView) findViewById(R.id.tvNeirong);
		tvJiner = (TextView) findViewById(R.id.tvJiner);
		tvSTime = (TextView) findViewById(R.id.tvSTime);
		tvParkName = (TextView) findViewById(R.id.tvParkName);
		tvInfoTital = (TextView) findViewById(R.id.tvInfoTital);

		lyInvoiceHisInfo = (LinearLayout) findViewById(R.id.lyInvoiceHisInfo);
		lyLookPDF = (RelativeLayout) findViewById(R.id.lyLookPDF);
		// 取到传值过来的ID
		ID = getIntent().getIntExtra("ID", 0);
		ParkingLot = getIntent().getStringExtra("ParkingLot");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This case is reached only after parseInfo has set the listener, which means urlpath is
		// non-empty.
		case R.id.lyLookPDF:
			// 下载并查看pdf
			loadPDF();

			break;
		case R.id.ibBack:// 点击返回按钮
			finish();
			break;
		default:
			break;
		}
	}

}
