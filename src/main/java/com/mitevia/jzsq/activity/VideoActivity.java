/*
 * Runs an incoming intercom call. It rings and vibrates, connects to a signaling server and
 * invites the peer named in the launch intent. Once the peer's stream arrives, the user can
 * accept, refuse, open the door or hang up. Signaling work runs on a background HandlerThread: UI
 * code only queues Message codes to PeerHandler, which calls PeerClient and reacts in asynchronous
 * callbacks. destId, localStream and result are shared between the UI thread, the peer thread and
 * library callbacks. Each teardown path (refuse, hang up, back key, isback intent, 55 s timeout,
 * peer denial or chat stop) queues LOGOUT then STOP and then finishes.
 */
package com.mitevia.jzsq.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.base.ClientContext;
import com.intel.webrtc.base.LocalCameraStream;
import com.intel.webrtc.base.LocalCameraStreamParameters;
import com.intel.webrtc.base.MediaCodec;
import com.intel.webrtc.base.RemoteStream;
import com.intel.webrtc.base.WoogeenException;
import com.intel.webrtc.p2p.PeerClient;
import com.intel.webrtc.p2p.PeerClientConfiguration;
import com.intel.webrtc.p2p.PublishOptions;
import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.video.SocketSignalingChannel;
import com.mitevia.jzsq.video.WoogeenSurfaceRenderer;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.PeerConnection;

public class VideoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "VideoActivity";//视频通话和响铃界面的日志
	/**
	 * Message.what codes for PeerHandler. Queued requests run one at a time, in the order they
	 * were posted, on the peer thread.
	 */
	private static final int LOGIN = 1;//登陆msg常量
	private static final int LOGOUT = 2;//登出msg常量
	private static final int INVITE = 3;//发起呼叫方msg常量
	private static final int STOP = 4;//关闭视频通话msg常量
	private static final int PUBLISH = 5;//发布视视频msg常量
	private static final int UNPUBLISH = 6;//取消发布视频msg常量
	private static final int SWITCH_CAMERA = 7;
	private static final int SEND_DATA = 8;
	private LinearLayout localViewContainer;
	private LinearLayout remoteViewContainer;
	private WoogeenSurfaceRenderer remoteStreamRenderer;
	private WoogeenSurfaceRenderer localStreamRenderer;
	/**
	 * One EGL context shared by both renderers and by the library's hardware video acceleration.
	 */
	private EglBase rootEglBase;
	private PeerClient peerClient;
	private LocalCameraStream localStream;
	private Timer statsTimer;
	/**
	 * Passed to the local renderer so the local preview is drawn mirrored.
	 */
	private boolean mirror = true;
	private HandlerThread peerThread;
	private PeerHandler peerHandler;//消息处理handle
	/**
	 * Scratch reference reused by every queuing method. Each call obtains a fresh Message, so
	 * messages already queued are not changed when it is overwritten.
	 */
	private Message message;
	private ImageView ivStopVideo;//视频通话的关闭按钮
	private ImageView ivOpenDoor;//视频通话的开门按钮
	private ImageView iv_accept;//响铃界面的接听按钮
	private ImageView iv_refuse;//响铃界面的拒绝按钮
	private TextView tv_destInfo;//响铃界面的信息
	private RelativeLayout rl_request;//响铃界面的布局
	private RelativeLayout rl_video;//视频通话的布局
	private LinearLayout ll_destInfo;//响铃界面的对方信息布局
	private MediaPlayer player;//播放器
	private boolean isBack;//是否是返回键
	private TimeCountFinish timeCount;//计时
	private Vibrator vibrator;//震动
	private PowerManager.WakeLock wl;//唤醒锁
	/** 收到对讲推送时解除的键盘锁，对讲界面销毁时恢复 */
	public static KeyguardManager.KeyguardLock keyguardLock;
	private String description;//响铃界面的信息
	private boolean isJustAudio;//是否只是音频
	/**
	 * Text for the next SEND_DATA. requestSendMessage writes it on the caller's thread, and
	 * sendData reads it on the peer thread when the message is handled.
	 */
	private String result = null;//请求消息
	/**
	 * Set to the current time in milliseconds on each LOGIN and sent as the login token.
	 */
	private String selfId = "";//自己id
	private String server;//服务器地址
	private String destId = "";//对方id
	/**
	 * Filled in only when a publish succeeds; UNPUBLISH uses it to name the peer the stream was
	 * sent to.
	 */
	private String publishPeerId = "";//发布的id
	/**
	 * Index into the camera list chosen by startVideo. It stays 0 unless a front camera is found
	 * among several.
	 */
	private int cameraID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpViewAndData() {
		//开启扬声器，切换到通话模式
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Speakerphone and communication mode stay on for the whole call; onDestroy switches both
		// back.
		audioManager.setSpeakerphoneOn(true);
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);//锁屏时也能显示界面
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
		setContentView(R.layout.activity_video);
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Bright wake lock that also turns the screen on. onResume acquires it and onPause
		// releases it.
		wl = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "bright");
		Intent it = getIntent();
		// The launching intent must carry extras, since getString is called on them directly.
		// destId is the peer that LOGIN's success later invites.
		Bundle extras = it.getExtras();
		destId = extras.getString("destId");
		description = extras.getString("description");
		isJustAudio = getIntent().getBooleanExtra("isJustAudio", false);
		Log.e(TAG,destId+";"+description+";"+isJustAudio);
		initView();
		try {
			// Renderers and the peer client must exist before initData, because initData's login()
			// posts straight to peerHandler.
			initVideoStreamsViews();
			initPeerClient();
		} catch (WoogeenException e) {
			e.printStackTrace();
		}
		initData();
		try {
			//先申请相机权限，已有相机权限时再申请录音权限
			if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, 200);
			}
			else{
				if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO}, 199);
				}
			}
		} catch (Exception | NoSuchMethodError e) {
			e.printStackTrace();
		}
	}

	//权限请求结果：相机权限请求之后再申请录音权限
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// After the camera request returns, whether granted or not, the microphone is asked
			// for if it is still missing.
			case 200: {
				if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.RECORD_AUDIO}, 199);
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		getIntent();
		// An intent with isback=true arriving at the running activity ends the call the same way
		// the refuse button does.
		boolean isBack = intent.getBooleanExtra("isback", false);
		Log.e("onNewIntent", isBack + "");
		if (isBack) {
			player.stop();
			vibrator.cancel();
			logout();
			stop();
			finish();
		}
		super.onNewIntent(intent);
	}

	//初始化控件
	private void initView() {
		iv_accept = (ImageView) findViewById(R.id.iv_video_accept);
		iv_refuse = (ImageView) findViewById(R.id.iv_video_refuse);
		tv_destInfo = (TextView) findViewById(R.id.tv_dest_info);
		rl_request = (RelativeLayout) findViewById(R.id.rl_request_video);
		rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		ll_destInfo = (LinearLayout) findViewById(R.id.ll_dest_info);
		ivStopVideo = (ImageView) findViewById(R.id.iv_video_stopVideo);
		ivOpenDoor = (ImageView) findViewById(R.id.iv_video_openDoor);
		localViewContainer = (LinearLayout) findViewById(R.id.local_view_container);
		// Local preview container starts hidden. Only the ringing layout is shown until the user
		// accepts.
		localViewContainer.setVisibility(View.GONE);
		remoteViewContainer = (LinearLayout) findViewById(R.id.remote_view_container);
		rl_request.setVisibility(View.VISIBLE);
		ll_destInfo.setVisibility(View.VISIBLE);
		rl_video.setVisibility(View.GONE);
		iv_refuse.setImageResource(R.drawable.shoujijujue);
		// Refuse works from the start. The accept button gets no listener until CanRefuse runs
		// after the remote stream is added.
		iv_refuse.setOnClickListener(this);
	}

	private void initVideoStreamsViews() throws WoogeenException {
		rootEglBase = EglBase.create();
		ClientContext.setApplicationContext(this);
		ClientContext.setVideoHardwareAccelerationOptions(rootEglBase.getEglBaseContext());
		remoteStreamRenderer = new WoogeenSurfaceRenderer(this);
		remoteViewContainer.addView(remoteStreamRenderer);
		localStreamRenderer = new WoogeenSurfaceRenderer(this);
		localViewContainer.addView(localStreamRenderer);
		// Renderers are initialised on the shared EGL context before any stream is attached to
		// them in PUBLISH or onStreamAdded.
		remoteStreamRenderer.init(rootEglBase.getEglBaseContext(), null);
		localStreamRenderer.init(rootEglBase.getEglBaseContext(), null);
		localStreamRenderer.setMirror(mirror);
	}

	private void initPeerClient() {
		try {
			List<PeerConnection.IceServer> iceServers = new ArrayList<PeerConnection.IceServer>();
			// One ICE server with the credentials held in StaticBean.
			iceServers.add(new PeerConnection.IceServer(StaticBean.SignalingIce,StaticBean.SignalingUserName,StaticBean.SignalingPassword));
			Log.e(TAG,"Server:"+StaticBean.SignalingServer+";Ice:"+StaticBean.SignalingIce+";UserName:"+StaticBean.SignalingUserName);
			PeerClientConfiguration config = new PeerClientConfiguration();
			config.setIceServers(iceServers);
			config.setVideoCodec(MediaCodec.VideoCodec.VP8);
			peerClient = new PeerClient(config, new SocketSignalingChannel());
			// The observer is registered before any connect, so invitations and stream events from
			// the first login reach it.
			peerClient.addObserver(observer);
			peerThread = new HandlerThread("PeerThread");
			// The thread must be started before getLooper, which waits until the looper is ready.
			peerThread.start();
			peerHandler = new PeerHandler(peerThread.getLooper());
		} catch (WoogeenException e) {
			e.printStackTrace();
		}
	}

	private String msgString;

	private void initData() {
		ivOpenDoor.setOnClickListener(this);
		ivStopVideo.setOnClickListener(this);
		tv_destInfo.setText(description);
		ring();//响铃
		shake();//震动
		startVideo();//选择摄像头
		login();//登录
		// 55 s ring timeout ticking every second. onFinish ends the call if it is not cancelled by
		// accept or onPause.
		timeCount = new TimeCountFinish(55 * 1000, 1000);
		timeCount.start();
	}

	//响铃：循环播放铃声
	private void ring() {
		player = MediaPlayer.create(this, R.raw.call);
		// Looping ringtone, stopped by accept, refuse, timeout, isback or onDestroy.
		player.setLooping(true);
		player.start();
	}

	//震动
	private void shake() {
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		long[] pattern = {200, 600, 200, 600};
		// Waits 200 ms, then vibrates. Repeat index 1 keeps the pattern looping from its second
		// entry until vibrator.cancel() is called.
		vibrator.vibrate(pattern, 1);
	}

	//登陆
	public void login() {
		// Login is asynchronous: on success the connect callback calls invite(), which queues
		// INVITE behind it.
		message = peerHandler.obtainMessage();
		message.what = LOGIN;
		message.sendToTarget();
	}

	//登出
	private void logout() {
		message = peerHandler.obtainMessage();
		message.what = LOGOUT;
		message.sendToTarget();
	}

	//发起视频通话(之前已登录)
	private void invite() {
		message = peerHandler.obtainMessage();
		message.what = INVITE;
		message.sendToTarget();
	}

	//关闭视频通话(之前已登录)
	private void stop() {
		message = peerHandler.obtainMessage();
		message.what = STOP;
		message.sendToTarget();
	}

	//发布视频
	private void publish() {
		message = peerHandler.obtainMessage();
		message.what = PUBLISH;
		message.sendToTarget();
	}

	//取消发布视频
	private void unpublish() {
		message = peerHandler.obtainMessage();
		message.what = UNPUBLISH;
		message.sendToTarget();
	}

	private void switchCamera() {
		message = peerHandler.obtainMessage();
		message.what = SWITCH_CAMERA;
		message.sendToTarget();
	}

	//选择摄像头
	private void startVideo() {
		// Decides only cameraID; the camera itself is opened later in PUBLISH.
		LocalCameraStreamParameters.CameraType [] cameraType = LocalCameraStreamParameters.getCameraList();
		int cameraNum=cameraType.length;
		if (cameraNum == 0){
			//本手机没有可用的摄像头
		}else if (cameraNum == 1){
			//本手机只有一个摄像头
			cameraID = 0;
		}else{
			//有多个摄像头时优先使用前置摄像头
			for (int i=0;i<cameraNum;i++){
				if (cameraType[i] == LocalCameraStreamParameters.CameraType.FRONT) {
					cameraID = i;
				}
			}
		}
	}

	//发送消息
	public void requestSendMessage(String str) {
		// Stores the text, then queues SEND_DATA so the send happens on the peer thread.
		result = str;
		message = peerHandler.obtainMessage();
		message.what = SEND_DATA;
		message.sendToTarget();
	}

	//发送数据
	public void sendData() {
		msgString = result;
		Log.d(TAG, "send data:" + msgString + " to " + destId);
		// Sends the text over the peer connection to the current destId. Failure is only logged.
		peerClient.send(msgString, destId, new ActionCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				VideoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
			}

			@Override
			public void onFailure(WoogeenException e) {
				VideoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}
				});
				Log.d(TAG, e.getMessage());
			}
		});
	}
	/**
	 * Arms the accept button. It is called through the main-thread handler once the remote stream
	 * is attached.
	 */
	private void CanRefuse() {
		iv_accept.setImageResource(R.drawable.shoujijieting);
		iv_accept.setOnClickListener(this);
		iv_refuse.setImageResource(R.drawable.shoujijujue);
		iv_refuse.setOnClickListener(this);
	}
	/**
	 * Created without a Looper, so it is bound to the thread that builds the activity and runs
	 * CanRefuse there. Only what = 0 is acted on; obj is not read.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0:
					CanRefuse();
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_video_refuse://接听时的拒绝或通话时的关闭
				player.stop();
				vibrator.cancel();
				// "denied" is queued before LOGOUT and STOP, so the peer thread sends it before
				// disconnecting.
				requestSendMessage("denied");
				logout();
				stop();
				finish();
				break;
			case R.id.iv_video_accept:
				// Cancelling the timer keeps its onFinish from tearing down a call that is already
				// accepted.
				if (timeCount!=null){
					timeCount.cancel();
				}
				player.stop();
				vibrator.cancel();
				rl_request.setVisibility(View.GONE);
				ll_destInfo.setVisibility(View.GONE);
				rl_video.setVisibility(View.VISIBLE);
				// "accepted" is queued ahead of PUBLISH, so the peer receives it before the local
				// stream is published.
				requestSendMessage("accepted");
				publish();
				break;
			case R.id.iv_video_stopVideo:
				logout();
				stop();
				finish();
				break;
			case R.id.iv_video_openDoor:
				// Sends the "open" text to the peer; the call stays up.
				requestSendMessage("open");
				break;
			default:
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		// Leaving the foreground releases the wake lock and mutes local video and audio.
		if (wl != null) {
			wl.release();
		}
		if (localStream != null) {
			localStream.disableVideo();
			localStream.disableAudio();
		}
		// Once paused, the ring timeout no longer fires, and onResume does not restart it.
		if (timeCount != null){
			timeCount.cancel();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (wl != null) {
			wl.acquire();
		}
		// Turns local capture back on after onPause, but only if a local stream was already
		// created by PUBLISH.
		if (localStream != null) {
			localStream.enableVideo();
			localStream.enableAudio();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (player!=null){
			player.stop();
			player=null;
		}
		if (vibrator!=null){
			vibrator.cancel();
			vibrator=null;
		}
		//关闭扬声器，恢复普通模式
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(false);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		// quitSafely still runs messages already due, so a LOGOUT and STOP queued just before
		// finish are handled before the thread ends.
		if (peerThread != null) {
			peerThread.quitSafely();
		}
		// 恢复收到对讲时解除的键盘锁
		if (keyguardLock != null) {
			keyguardLock.reenableKeyguard();
			keyguardLock = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back ends the call and returns true, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			logout();
			stop();
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * One-shot countdown; only onFinish acts.
	 */
	class TimeCountFinish extends CountDownTimer {
		public TimeCountFinish(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onFinish() {
			// Timeout path: the same teardown as refuse, but without sending "denied".
			player.stop();
			vibrator.cancel();
			logout();
			stop();
			finish();
		}
	}

	class PeerHandler extends Handler {

		public PeerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case LOGOUT:
					// On successful disconnect, closes the local stream and clears its last frame
					// from the renderer.
					peerClient.disconnect(new ActionCallback<Void>() {
						@Override
						public void onSuccess(final Void result) {
							if (localStream != null) {
								localStream.close();
								localStream = null;
								localStreamRenderer.cleanFrame();
							}
						}

						@Override
						public void onFailure(final WoogeenException e) {
							Log.d(TAG, e.getMessage());
						}
					});
					break;
				case LOGIN:
					// Each login uses a new token: the millisecond clock as a decimal string. The
					// JSON sent is {"host": server, "token": selfId}.
					selfId = "" + System.currentTimeMillis();
					server = StaticBean.SignalingServer;
					final JSONObject loginObject = new JSONObject();
					try {
						loginObject.put("host",server);
						loginObject.put("token",selfId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					peerClient.connect(loginObject.toString(), new ActionCallback<String>() {
						@Override
						public void onSuccess(String result) {
							VideoActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Log.e(TAG,"连接信令服务器成功！");
								}
							});
							// INVITE is queued only after connect succeeds, so the invite always
							// follows a completed login.
							invite();//登录成功后发起邀请
						}

						@Override
						public void onFailure(WoogeenException e) {
							Log.d(TAG, "Failed to connect server:" + e.getMessage());
							VideoActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Log.e(TAG,"连接信令服务器失败！");
								}
							});
						}
					});
					break;
				case STOP:
					// Ends the chat with destId. On success, it releases the local stream the same
					// way LOGOUT does.
					peerClient.stop(destId, new ActionCallback<Void>() {
						@Override
						public void onSuccess(Void result) {
							if (localStream != null) {
								localStream.close();
								localStream = null;
								localStreamRenderer.cleanFrame();
							}
						}

						@Override
						public void onFailure(WoogeenException e) {
							Log.d(TAG, e.getMessage());
						}
					});
					break;
				case INVITE:
					Log.e(TAG,"开始邀请开始邀请");
					// Calls the peer named by destId, taken from the launch intent or replaced by
					// onInvited.
					peerClient.invite(destId, new ActionCallback<Void>() {
						@Override
						public void onSuccess(Void result) {
							Log.e(TAG,"邀请成功邀请成功");
						}

						@Override
						public void onFailure(WoogeenException e) {
							Log.e(TAG,"邀请失败");
							Log.e(TAG,e.getMessage());
						}
					});
					break;
				case PUBLISH: {
					// Reuses an existing local stream. Otherwise it creates one at 320x240 on
					// cameraID, with video only when isJustAudio is false.
					if (localStream == null) {
						try {
							if (isJustAudio){
								LocalCameraStreamParameters msp = new LocalCameraStreamParameters(false,true);//(hasVideo,hasAudio)
								msp.setResolution(320, 240);
								msp.setCameraId(cameraID);
								localStream = new LocalCameraStream(msp);// Create local camera stream, as it reqruie camera and bind to surface view to preview.
								localStream.attach(localStreamRenderer);
							}else {
								LocalCameraStreamParameters msp = new LocalCameraStreamParameters(true, true);
								msp.setResolution(320, 240);
								msp.setCameraId(cameraID);
								localStream = new LocalCameraStream(msp);// Create local camera stream, as it reqruie camera and bind to surface view to preview.
								localStream.attach(localStreamRenderer);
							}
						} catch (WoogeenException e) {
							e.printStackTrace();
							if (localStream != null) {
								localStream.close();
								localStream = null;
								localStreamRenderer.cleanFrame();
							}
							// If creating the stream fails, any partly made stream is released and
							// publishing is skipped.
							break;
						}
					}
					// For audio-only calls, video is switched off again and audio on, whether the
					// stream is new or reused.
					if (isJustAudio){
						localStream.disableVideo();
						localStream.enableAudio();
					}
					PublishOptions option = new PublishOptions();
					option.setMaximumVideoBandwidth(200); // The max video banwidth of the local stream uplink.
					peerClient.publish(localStream, destId, option, new ActionCallback<Void>() {
						@Override
						public void onSuccess(Void result) {
							// Remembers the peer this stream went to, for a later UNPUBLISH.
							publishPeerId = destId;
							VideoActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
								}
							});
							// Scheduled to run at once and then every 10 s; onChatStopped cancels
							// it.
							statsTimer = new Timer();
							statsTimer.schedule(new TimerTask() {
								public void run() {
								}
							}, 0, 10000);
						}

						@Override
						public void onFailure(WoogeenException e) {
							Log.d(TAG, e.getMessage());
							if (localStream != null) {
								localStream.close();
								localStream = null;
								localStreamRenderer.cleanFrame();
							}
						}
					});
					break;
				}
				case UNPUBLISH:
					if (localStream != null) {
						// Unpublishes only if a local stream exists, and only from the peer
						// recorded by the last successful publish.
						peerClient.unpublish(localStream, publishPeerId, new ActionCallback<Void>() {
							@Override
							public void onSuccess(Void result) {
								localStream.close();
								localStream = null;
								localStreamRenderer.cleanFrame();
								VideoActivity.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
									}
								});
							}

							@Override
							public void onFailure(WoogeenException e) {
								Log.d(TAG, e.getMessage());
							}
						});
					}
					break;
				case SEND_DATA:
					sendData();
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}

	PeerClient.PeerClientObserver observer = new PeerClient.PeerClientObserver() {
		@Override
		public void onInvited(final String peerId) {
			VideoActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Runs on the UI thread: the inviter replaces destId, so later SEND_DATA, STOP
					// and PUBLISH target it, and the invitation is accepted.
					destId = peerId;
					peerClient.accept(destId, new ActionCallback<Void>() {
						@Override
						public void onSuccess(Void result) {
							VideoActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Log.e("onInvited","已接受邀请");
								}
							});
						}

						@Override
						public void onFailure(WoogeenException e) {
							Log.d(TAG, e.getMessage());
						}
					});
				}
			});
		}

		@Override
		public void onAccepted(String peerId) {
			Log.d(TAG, "onAccepted:" + peerId);
			VideoActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onDenied(String peerId) {
			Log.d(TAG, "onDenied:" + peerId);
			// Peer refusal ends this side with the usual LOGOUT, STOP and finish.
			VideoActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					logout();
					stop();
					finish();
				}
			});
		}

		@Override
		public void onStreamAdded(final RemoteStream stream) {
			Log.d(TAG, "onStreamAdded : from " + stream.getRemoteUserId());
			VideoActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Log.e(TAG,"握手成功！");
						// Attaching the remote stream shows it on screen. The what = 0 message
						// then lets the user accept, so accept is only possible once media has
						// arrived.
						stream.attach(remoteStreamRenderer);// Attach the remote stream to surface view for playing
						Message msg = new Message();
						msg.what = 0;
						msg.obj = "返回结果为空";
						handler.sendMessage(msg);
					} catch (WoogeenException e) {
						Log.d(TAG, e.getMessage());
					}
				}
			});
		}

		@Override
		public void onDataReceived(String peerId, String msg) {
			Log.d(TAG, "onDataReceive:" + peerId + msg);
		}

		@Override
		public void onStreamRemoved(RemoteStream stream) {
			Log.d(TAG, "onStreamRemoved");
			// Clears the last remote frame directly from the library callback's thread.
			remoteStreamRenderer.cleanFrame();
			VideoActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onChatStopped(String peerId) {
			Log.d(TAG, "onChatStop:" + peerId);
			VideoActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Teardown on chat stop also closes the local stream, blanks both renderers
					// and cancels the stats timer.
					logout();
					stop();
					finish();
					if (localStream != null) {
						localStream.close();
						localStream = null;
					}
					remoteStreamRenderer.cleanFrame();
					localStreamRenderer.cleanFrame();
					if (statsTimer != null) {
						statsTimer.cancel();
					}
				}
			});
		}

		@Override
		public void onChatStarted(String peerId) {
			VideoActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}

		@Override
		public void onServerDisconnected() {
			// Losing the signaling server only blanks both renderers; the activity stays open.
			remoteStreamRenderer.cleanFrame();
			localStreamRenderer.cleanFrame();
			VideoActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	};
}
