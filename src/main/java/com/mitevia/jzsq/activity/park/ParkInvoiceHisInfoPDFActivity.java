/*
 * Downloads one fixed PDF URL as soon as the screen is set up, opens it in a PDF viewer app, and
 * then closes itself. setUpViewAndData relaxes the thread policy, creates the dialog and views,
 * and calls loadPDF. loadPDF shows a horizontal progress dialog, creates handler, and starts
 * LoadDataThread. The thread runs showPDF, which updates the dialog as bytes arrive, then posts a
 * message that cancels the dialog.
 */
package com.mitevia.jzsq.activity.park;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.lanvezo.activity.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 显示电子发票PDF界面
 * 
 */
public class ParkInvoiceHisInfoPDFActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton btnback;
	private TextView txttitle;

	private CustomProgressDialog progressDialog;
	/**
	 * The URL is fixed here and is not taken from the Intent.
	 */
	private String urlpath = "http://invoice-files.example/file/sample.pdf";
	private ProgressDialog dialog;
	private Handler handler;
	public static final String VERSION = Build.VERSION.RELEASE;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void setUpViewAndData() {
		// 放宽线程策略，允许主线程访问网络
		if (!VERSION.equals("2.2")) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// The dialog must exist before loadPDF configures and shows it.
		dialog = new ProgressDialog(ParkInvoiceHisInfoPDFActivity.this);
		setContentView(R.layout.addpdf);
		findViews();
		loadPDF();
	}

	public void loadPDF() {
		// The second title and message replace the first, so the dialog shows "提示" and
		// "正在下载数据，请稍等....".
		dialog.setTitle("正在联网下载数据...");
		dialog.setMessage("请稍后...");
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle("提示");
		dialog.setMessage("正在下载数据，请稍等....");
		dialog.setProgress(0);
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		dialog.show();
		// Created before the thread starts; any message, whatever its code, closes the dialog and
		// resets its bar.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				dialog.cancel();
				dialog.setProgress(0);

			}
		};
		LoadDataThread ldt = new LoadDataThread();
		ldt.start();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void findViews() {

		btnback = (ImageButton) this.findViewById(R.id.top_img_back);
		btnback.setImageResource(R.drawable.d_topback);
		btnback.setVisibility(View.VISIBLE);
		btnback.setBackgroundResource(R.drawable.btn_back_bg);
		btnback.setOnClickListener(new ClickBack());
		txttitle = (TextView) this.findViewById(R.id.txtname);
		txttitle.setText("电子发票");
	}

	/**
	 * 加载pdf文件
	 * 
	 */
	public void showPDF(String urlpath) throws Exception {
		URL url = new URL(urlpath);
		String path = createDir("电子发票.pdf");
		byte[] buffer = new byte[8 * 1024];
		int ava = 0;
		long start = System.currentTimeMillis();
		try {
			HttpURLConnection urlcon = (HttpURLConnection) url.openConnection();
			// Kept as a double so the progress ratio is floating-point; for example, 2048 of 8192
			// bytes gives 25.
			double fileLength = urlcon.getContentLength();
			BufferedInputStream bin = new BufferedInputStream(url.openStream());
			BufferedOutputStream bout = new BufferedOutputStream(
					new FileOutputStream(path));
			int read;
			while ((read = bin.read(buffer)) > -1) {
				bout.write(buffer, 0, read);
				ava += read;
				int progress = (int) Math.floor((ava / fileLength) * 100.0);
				dialog.setProgress(progress);
				long speed = ava / (System.currentTimeMillis() - start);
				System.out.println("Download: " + ava + " byte(s)"
						+ "    avg speed: " + speed + "  (kb/s)");
			}
			bout.flush();
			bout.close();
			Intent intent = getPdfFileIntent(Uri.parse(path).toString());
			startActivity(intent);
			// Reached only after a complete download; after an IOException the screen stays open,
			// with the dialog closed by the handler.
			finish();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same directory and file name as ParkInvoiceHisInfoActivity, so both screens write
	 * to the same file.
	 */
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

	public Intent getPdfFileIntent(String path) {

		Intent i = new Intent("android.intent.action.VIEW");
		i.addCategory("android.intent.category.DEFAULT");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(path));
		i.setDataAndType(uri, "application/pdf");
		return i;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// No view uses this listener; the back button has its own ClickBack listener.
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * 返回按钮
	 * 
	 */
	class ClickBack implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}

	class LoadDataThread extends Thread {

		@Override
		public void run() {
			try {
				showPDF(urlpath);
			} catch (Exception e) {
				e.printStackTrace();

			}
			// Sent whether or not showPDF threw, so the dialog is always dismissed.
			handler.sendEmptyMessage(0);
		}

	}
}
