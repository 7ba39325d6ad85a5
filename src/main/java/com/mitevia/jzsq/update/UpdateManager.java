/*
 * checkUpdateInfo starts a chain that runs across two threads. The notice dialog opens the
 * download dialog, which starts a worker thread running mDownApkRunnable. The worker streams the
 * APK to saveFileName and reports through mHandler on the main thread. There, DOWN_UPDATE moves
 * the bar, DOWN_OVER closes the dialog and launches the installer, and DOWN_FAIL closes it and may
 * ask again. The fields progress and interceptFlag are shared between the worker and the main
 * thread. mProgress and downloadDialog are created by showDownloadDialog before the worker starts,
 * so every message finds them set.
 */
package com.mitevia.jzsq.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mitevia.jzsq.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Follow-up of the version check (CheckNewVer): asks whether to update, downloads the APK from
 * the server's Path with a progress dialog and hands it to the package installer. Mode 1 is a
 * mandatory update (no way to skip or cancel it); any other mode (the callers pass 11) may be
 * put off.
 */
public class UpdateManager {

	/** 强制更新 */
	public static final int MODE_MANDATORY = 1;

	/**
	 * The what codes that the download thread sends to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	/** APK下载地址 */
	private String apkUrl;
	/**
	 * Compared against MODE_MANDATORY only. Every other value behaves the same way.
	 */
	private int mode;
	/** 下载包保存位置，与其他下载文件同在 MyMobileDownlod 目录 */
	private String saveFileName;

	/**
	 * Replaced on each showDownloadDialog call. The handler always works on the most recent
	 * dialog.
	 */
	private AlertDialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Percentage from 0 to 100, written by the worker and shown by the next DOWN_UPDATE message.
	 */
	private int progress;
	/** 取消下载 */
	private volatile boolean interceptFlag = false;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// Shows whatever progress holds when the message is handled, so several queued
				// updates can display the same number.
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				// The dialog is closed first, then the installer activity is started on top.
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				ToastUtil.toastShort(mContext, "下载失败，请检查网络");
				// A mandatory update cannot be skipped, so it is offered again.
				if (isMandatory()) {
					showNoticeDialog();
				}
				break;
			}
		}
	};

	public UpdateManager(Context context, String updateUrl, int mode) {
		this.mContext = context;
		this.apkUrl = updateUrl;
		this.mode = mode;
		// One fixed file name, so each download overwrites the previous APK.
		this.saveFileName = Environment.getExternalStorageDirectory().getPath() + "/MyMobileDownlod/update.apk";
	}

	/** 检查更新：弹出更新提示 */
	public void checkUpdateInfo() {
		showNoticeDialog();
	}

	private boolean isMandatory() {
		return mode == MODE_MANDATORY;
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		// The message wording differs by mode. Only the optional mode also gets a "later" button
		// below.
		builder.setMessage(isMandatory() ? "发现新版本，请更新后继续使用" : "发现新版本，是否立即更新？");
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		if (!isMandatory()) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		// For a mandatory update, back and outside taps cannot close the dialog, so the only way
		// out is the update button.
		builder.setCancelable(!isMandatory());
		builder.create().show();
	}

	private void showDownloadDialog() {
		mProgress = new ProgressBar(mContext, null, android.R.attr.progressBarStyleHorizontal);
		mProgress.setMax(100);
		LinearLayout layout = new LinearLayout(mContext);
		int padding = (int) (20 * mContext.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(mProgress, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载新版本");
		builder.setView(layout);
		if (!isMandatory()) {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					interceptFlag = true;
				}
			});
		}
		// Back never closes the download dialog. In optional mode the cancel button is the only
		// way to stop the download.
		builder.setCancelable(false);
		downloadDialog = builder.create();
		downloadDialog.show();
		// Reset before the thread starts, so a cancel from an earlier download does not end this
		// one immediately.
		interceptFlag = false;
		// Each call starts its own thread running the same Runnable, writing to the same
		// saveFileName.
		new Thread(mDownApkRunnable).start();
	}

	private Runnable mDownApkRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
				conn.connect();
				// The length is -1 when the server sends no length. In that case progress is never
				// updated and the bar stays where it was.
				long length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File apkFile = new File(saveFileName);
				// Creates the download folder if it is missing, so the FileOutputStream below can
				// open the file.
				apkFile.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(apkFile);
				long count = 0;
				byte[] buf = new byte[1024];
				try {
					while (!interceptFlag) {
						int numread = is.read(buf);
						// The end of the stream returns -1. A read of zero is treated as the end
						// as well.
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWN_OVER);
							break;
						}
						fos.write(buf, 0, numread);
						count += numread;
						if (length > 0) {
							// For example, 512000 of 2048000 bytes gives 512000 × 100 / 2048000 =
							// 25. count is a long, so the multiplication does not overflow for
							// large files.
							progress = (int) (count * 100 / length);
						}
						// One message is sent per buffer read, at most 1024 bytes each.
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
				} finally {
					// Runs on completion, cancel and error. A cancel leaves the loop without
					// DOWN_OVER, so no install follows.
					fos.close();
					is.close();
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			}
		}
	};

	/** 安装APK */
	private void installApk() {
		File apkFile = new File(saveFileName);
		// A file Uri, as the app's other downloads use; the splash screens clear the VM policy so
		// that the installer may be handed one.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because mContext need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
