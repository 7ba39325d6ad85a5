/*
 * Opens the back camera once the preview surface exists and the activity is resumed, and feeds
 * every preview frame to a ZXing MultiFormatReader. The surface callbacks and onResume/onPause
 * share hasSurface and camera, so whichever of them comes last opens the camera, and onPause
 * always closes it. A frame that fails upright is rotated and tried again. The first decoded text
 * ends the activity.
 */
package com.mitevia.jzsq.activity.park;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.util.ToastUtil;
import com.lanvezo.activity.R;

/**
 * 扫一扫：相机预览帧交给zxing识别二维码/条形码，识别成功后以结果码0返回，内容在extra "bar_code"中
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {

	private ImageButton ibBack;
	private TextView tvTitle;
	private SurfaceHolder surfaceHolder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; the preview can only be attached while it
	 * is.
	 */
	private boolean hasSurface = false;
	private Camera camera;
	/**
	 * One reader is reused for all frames and reset after each decode.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		setContentView(R.layout.jz_capture);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		ibBack.setImageResource(R.drawable.d_topback);
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setBackgroundResource(R.drawable.btn_back_bg);
		ibBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("扫一扫");
		surfaceHolder = ((SurfaceView) findViewById(R.id.svPreview)).getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the surface is not ready yet, surfaceCreated opens the camera instead.
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		// Released on every pause; the surface may survive, in which case onResume reopens it.
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		// Prevents a second open when both onResume and surfaceCreated fire.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview; the frames given to onPreviewFrame stay in
			// sensor orientation, which is why the rotated retry exists.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Releases a camera that opened but failed later, e.g. in setPreviewDisplay.
			closeCamera();
			ToastUtil.toastShort(this, "无法打开相机，请检查相机权限");
			finish();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared first so that no frame arrives after release.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 预览帧为NV21格式，其前width*height字节即亮度数据。竖屏时横放的条形码在帧中是竖的，
	 * 所以这一帧识别不出时再按顺时针转90度识别一次。
	 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		Result result = decode(data, size.width, size.height);
		if (result == null) {
			// Only the luminance plane is rotated; the chroma bytes after width*height are
			// ignored.
			byte[] rotated = new byte[size.width * size.height];
			for (int y = 0; y < size.height; y++) {
				for (int x = 0; x < size.width; x++) {
					// Row y becomes column height-1-y: in a 4x2 frame, pixel x=1,y=0 goes to index
					// 1*2+2-1-0=3, row 1 column 1 of the 2-wide rotated image.
					rotated[x * size.height + size.height - 1 - y] = data[y * size.width + x];
				}
			}
			// Width and height swap for the rotated buffer.
			result = decode(rotated, size.height, size.width);
		}
		if (result != null) {
			// Closing at once stops later frames from being decoded again before finish takes
			// effect.
			closeCamera();
			Intent intent = new Intent();
			intent.putExtra("bar_code", result.getText());
			setResult(0, intent);
			finish();
		}
	}

	private Result decode(byte[] luminance, int width, int height) {
		// The crop covers the whole frame, and false means the image is not mirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
		try {
			return multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 没有可识别的码，等待下一帧
			return null;
		} finally {
			// Runs after success and failure alike, so no state carries over to the next frame.
			multiFormatReader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera is not closed here; onPause releases it.
		hasSurface = false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibBack) {
			finish();
		}
	}
}
