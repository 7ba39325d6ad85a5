/*
 * Runs a Bluetooth LE door-opening flow for one screen, keeping all of its state in a single
 * shared instance. init binds BluetoothLeService and registers a broadcast receiver. openDoor and
 * LinkBlue then start an LE scan and match devices against StaticBean, and connectBle connects to
 * the chosen address with a retry runnable and a 12-second limit. The receiver reacts to the
 * service's broadcasts and, depending on OpenDoorCommon.doorModel, writes an electronic key,
 * writes a fixed command, or fetches an authorization pool from a web service and writes a packed
 * command string. Replies gather in mData and DataAcceptTimer parses them, then open records are
 * uploaded. Every public entry point reads fields that init sets, so init must run first.
 */
package com.mitevia.jzsq.activity.opendoor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mitevia.jzsq.bean.AuthConfirmBean;
import com.mitevia.jzsq.bean.BleInfoBean;
import com.mitevia.jzsq.bean.Bluetoothdevice;
import com.mitevia.jzsq.bean.DoorsAuthPoolBean;
import com.mitevia.jzsq.bean.OpenDoorBean;
import com.mitevia.jzsq.bean.OpenDoorOrderBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.LogUtil;
import com.mitevia.jzsq.util.OrderUtil;
import com.mitevia.jzsq.util.TimeUtils;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.util.UIUtils;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceJsonCallback;
import com.mitevia.requestmanger.callback.webservice.WebServiceStringCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙开门工具：扫描、连接门禁蓝牙，发送开门指令并上传开门记录
 */

@SuppressLint("NewApi")
public class OpenDoorBluetoothUtil {

    /**
     * Tag for the android Log calls made by this class.
     */
    private static final String tag = OpenDoorBluetoothUtil.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that, so each init call overwrites
     * the context, anchor view and activity handler for every later caller.
     */
    private static OpenDoorBluetoothUtil mInstance = null;
    /**
     * Counts "133" broadcasts since the last call to connectBle(String, String), which resets it
     * to zero; when it reaches 100 the attempt ends with result 5.
     */
    private int mCount133Error = 0;
    /**
     * True while the connection popup is shown. onLeScan uses it to pick between matching against
     * the whole list (false) and matching only StaticBean.bleInfo (true). mConnectRunnable retries
     * only while it is true.
     */
    private boolean isShowPopu = false;
    /**
     * Holds the Activity passed to init, typed as Context; it is used for toasts, the dialog, the
     * service binding and the receiver registration.
     */
    private Context activity;
    /**
     * Anchor for the popup; when it is null, showPopWindow creates a popup but never shows it, and
     * isShowPopu stays false.
     */
    private View dialogParentView;
    /**
     * Static and set by onServiceConnected, so it stays null until the asynchronous bind
     * completes.
     */
    static BluetoothLeService mBluetoothLeService;
    /**
     * Address given to the last private connectBle call; mConnectRunnable and handler message 2
     * reconnect to it.
     */
    private String mBleAddress;
    /**
     * First taken from BluetoothManager in init, then replaced by the value initialize() returns
     * once the service connects.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Static so the static getOpenDoorRecordBean can stamp records with it; set by
     * connectBle(String, String), and the data branch of the receiver calls startsWith on it.
     */
    private static String mDoorNumber;
    private static final int MSG_FOR_TEST = 100;
    /**
     * Activity handler: it gets what=1 with no obj after a list match in onLeScan, what=0 when the
     * preselected device is seen, and what=1 with deviceList as obj from mScanRunnable.
     */
    private Handler acHandler;
    /**
     * Set when a connection attempt starts and cleared by the dismiss listener; only a dismissal
     * while it is true records LastBleTime, which starts the rate-limit cooldown.
     */
    private boolean isConnectBleing = false;
    /**
     * Its obj carries a result code: 4, 5 or 6 from text replies, 5 or 6 from parsed results, 8 on
     * disconnect.
     */
    private static final int MSG_BLE_DISCONNECT = 5;
    /**
     * Posted 12 s after connectBle starts; the handler then only logs and closes the popup.
     */
    private static final int MSG_BLE_CONNECT_TIMEOUT = 6;
    private static final int MSG_SHOW_OPEN_PWD = 7;
    /**
     * Entries from the last successful GetDoorsAuthPool reply; doAuthConfirm reports their GUIDs
     * back to the server after a successful open.
     */
    private List<DoorsAuthPoolBean.AuthPoolListBean> authPoolList;
    private OpenDoorPswPopWindow pswPopWindow;
    private int openType = 0;//开门方式

    //收集数据
    private DataAcceptTimer mDataAcceptTimer = new DataAcceptTimer(1000, 2500);
    /**
     * Hex text of the door's reply notifications, appended per notification; cleared after each
     * command write and inside onFinish.
     */
    private StringBuilder mData = new StringBuilder();

    /**
     * Built lazily by getLeScanCallBack; startLeScan and stopLeScan have to receive the same
     * object for a stop to end that scan.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback;
    /**
     * Current animation popup, replaced by each showPopWindow call.
     */
    private OpenDoorAnimatorPopWindow popWindow;
    /**
     * Handed to the activity by mScanRunnable, which dismisses the popup unless the list holds
     * exactly one device.
     */
    private List<Bluetoothdevice> deviceList = new ArrayList<Bluetoothdevice>();

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static OpenDoorBluetoothUtil getInstance() {
        if (mInstance == null) {
            mInstance = new OpenDoorBluetoothUtil();
        }
        return mInstance;
    }

    /**
     * 用于在activity中声明周期时候调用
     *
     * @param activity
     */
    public void init(Activity activity, View dialogParentView, Handler handler) {
        // Must run before openDoor or connectBle, since both read the context, the adapter and the
        // activity handler that are stored here.
        this.activity = activity;
        acHandler = handler;
        this.dialogParentView = dialogParentView;
        // The adapter is looked up here so openDoor can check it before the service has bound;
        // onServiceConnected later replaces it.
        mBluetoothAdapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        register();
    }

    /**
     * 蓝牙服务注册的方法
     */
    private void register() {
        // A process-wide static flag guards the bind and the registration, so a second init does
        // not bind or register again, even though mServiceConnection and the receiver belong to
        // this instance.
        if (!StaticBean.isBluetoothServiceRegistered) {
            Intent gattServiceIntent = new Intent(this.activity, BluetoothLeService.class);
            // BIND_AUTO_CREATE creates the service if needed; the binder comes back later in
            // onServiceConnected, not during this call.
            activity.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
            // From Android 13 a runtime receiver can declare whether other apps may send to it;
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
            }
            StaticBean.isBluetoothServiceRegistered = true;
        }
    }

    public void unRegister() {
        // Undoes register in reverse: it stops and unbinds the service and unregisters the
        // receiver, then clears the flag so a later init registers again.
        if (StaticBean.isBluetoothServiceRegistered) {
            Intent gattServiceIntent = new Intent(this.activity, BluetoothLeService.class);
            activity.stopService(gattServiceIntent);
            activity.unbindService(mServiceConnection);
            activity.unregisterReceiver(mGattUpdateReceiver);
            StaticBean.isBluetoothServiceRegistered = false;
        }
    }

    /**
     * Type 1 shows the popup right away and gives the scan 3.5 s; type 0 shows no popup and gives
     * it 1.5 s, so a match found in the list is handed to the activity.
     */
    public void openDoor(int type) {
        // Devices without the LE feature get a toast and nothing else happens.
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(activity, "您的手机不支持蓝牙4.0", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mBluetoothAdapter == null) {
            Toast.makeText(activity, "蓝牙打开失败!", Toast.LENGTH_SHORT).show();
            return;
        }
        // A disabled adapter returns with no message and no scan.
        if (!mBluetoothAdapter.isEnabled()) {
            return;
        }
        // Registers again if unRegister ran since the last init.
        if (!StaticBean.isBluetoothServiceRegistered) {
            register();
        }
        // Cleared before scanning so onLeScan searches the whole list. For type 1, showPopWindow
        // sets it back to true right after, so scan results then match only StaticBean.bleInfo,
        // which must already be set.
        isShowPopu = false;
        LogUtil.d("开始扫描");
        LinkBlue(type);
        if (type == 1) {
            showPopWindow();
        }
    }

    /**
     * Acts only while the popup counts as shown; the dismissal runs the cleanup in the dismiss
     * listener.
     */
    public void closePopWindow() {
        if (popWindow != null && isShowPopu) {
            popWindow.dismiss();
        }
    }

    public void showPopWindow() {
        // Each call builds a new popup and replaces the reference without dismissing any earlier
        // one.
        popWindow = new OpenDoorAnimatorPopWindow(activity);
        // With no anchor view the popup is not shown, no dismiss listener is attached and
        // isShowPopu stays false.
        if (dialogParentView != null) {
            popWindow.showAtLocation(dialogParentView, Gravity.CENTER, 0, 0);
            isShowPopu = true;
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // sendDisconnectCmd also clears the connect timeout, so a dismissed popup does
                    // not later log a timeout.
                    sendDisconnectCmd();
                    // Removing the pending retry keeps mConnectRunnable from reconnecting after
                    // the popup has gone.
                    if (mConnectRunnable != null) {
                        handler.removeCallbacks(mConnectRunnable);
                    }
                    if (mScanRunnable != null) {
                        handler.removeCallbacks(mScanRunnable);
                    }
                    isShowPopu = false;
                    LogUtil.d("popuWindow 消失的回调");
                    mBluetoothAdapter.stopLeScan(getLeScanCallBack());
                    mBluetoothLeService.close();
                    // The cooldown starts only if a connection was in progress, so dismissing a
                    // popup that was only scanning does not rate-limit the next attempt.
                    if (isConnectBleing) {
                        OpenDoorCommon.LastBleTime = System.currentTimeMillis();
                    }
                    isConnectBleing = false;
                }
            });
            popWindow.startTime();//定时器开始走 蓝牙连接动画

        }
    }

    /**
     * Closes any previous service link, restarts the scan with a new callback, and schedules
     * mScanRunnable0 as the scan timeout.
     */
    private void LinkBlue(int type) {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.close();
        }
        // The running scan is stopped with its own callback first. Clearing the field then makes
        // getLeScanCallBack() build a new callback object, which the start that follows uses.
        mBluetoothAdapter.stopLeScan(getLeScanCallBack());
        mLeScanCallback = null;
        mBluetoothAdapter.startLeScan(getLeScanCallBack());
        // Type 0 posts the timeout without removing an earlier one, so two can be pending; other
        // types remove it first. Example: openDoor(0) with no match closes the popup and stops the
        // scan 1500 ms later, unless onLeScan matches first and removes the runnable.
        if (type == 0) {
            handler.postDelayed(mScanRunnable0, 1500);
        } else {
            handler.removeCallbacks(mScanRunnable0);
            handler.postDelayed(mScanRunnable0, 3500);
        }
    }

    /**
     * Scan timeout: dismissing the popup runs the full cleanup in the dismiss listener, and the
     * explicit stop covers the case where no popup exists.
     */
    Runnable mScanRunnable0 = new Runnable() {
        @Override
        public void run() {
            if (popWindow != null) {
                popWindow.dismiss();
            }
            mBluetoothAdapter.stopLeScan(getLeScanCallBack());
        }
    };

    /**
     * Stops the scan and passes deviceList to the activity as what=1; the popup stays open only
     * when exactly one device is listed.
     */
    Runnable mScanRunnable = new Runnable() {
        @Override
        public void run() {
            mBluetoothAdapter.stopLeScan(getLeScanCallBack());
            //通知界面刷新列表
            Message MsgTemps = new Message();
            MsgTemps.what = 1;
            MsgTemps.obj = deviceList;
            acHandler.sendMessage(MsgTemps);
            if (deviceList.size() != 1) {
                if (popWindow != null) {
                    popWindow.dismiss();
                }
            }
        }
    };

    /**
     * Runs after a successful open result in DataAcceptTimer. It gathers the non-empty GUIDs from
     * authPoolList, and sends nothing when the list is null or empty or every GUID is empty.
     */
    private void doAuthConfirm() {
        List<String> guidList = new ArrayList<String>();
        if (authPoolList != null && authPoolList.size() != 0) {
            for (DoorsAuthPoolBean.AuthPoolListBean authPoolListBean : authPoolList) {
                if (!TextUtils.isEmpty(authPoolListBean.getGuid())) {
                    guidList.add(authPoolListBean.getGuid());
                }
            }
            if (guidList.size() != 0) {
                String nameSpace = "http://tempuri.org/";
                String methodName = "AuthConfirm";
                AuthConfirmBean bean = new AuthConfirmBean();
                bean.setDoorNumber(mDoorNumber);
                bean.setUserId(StaticBean.USERID);
                // toArray gives an Object[] of the GUID strings, which Gson writes as a JSON
                // array.
                bean.setAuthPoolList(guidList.toArray());
                Gson gson = new Gson();
                // Gson takes the JSON keys from AuthConfirmBean's field names, so renaming those
                // fields changes the request body.
                String param = gson.toJson(bean, AuthConfirmBean.class);
                WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param);
                // Both the response and any error are ignored; the open has already happened and
                // been reported by the time this runs.
                request.setCallback(new WebServiceStringCallback() {
                    @Override
                    public void onResponse(Object result) {

                    }

                    @Override
                    public void onError(RequestException ex) {

                    }
                });
                RequestManager.getInstance().performRequest(request);
            }
        }
    }

    /**
     * The receiver only gets these actions. onReceive has branches for the disconnect, "133",
     * services-discovered, data and "finishbind" actions; the connected and UUID actions are
     * registered but match none of them.
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("133");
        intentFilter.addAction("android.bluetooth.device.action.UUID");
        intentFilter.addAction("finishbind");
        return intentFilter;
    }

    /**
     * Request body for CreateOpenDoorRecords; Gson uses the field names RecordsList and UserId as
     * JSON keys, so they must keep these spellings.
     */
    public static class OpenDoorRecordListBean {
        private Object[] RecordsList;
        private String UserId;

        public String getUserId() {
            return UserId;
        }

        public void setUserId(String userId) {
            UserId = userId;
        }

        public Object[] getRecordsList() {
            return RecordsList;
        }

        public void setRecordsList(Object[] recordsList) {
            RecordsList = recordsList;
        }
    }

    /**
     * Returns the same callback object until LinkBlue clears the field, so the stop calls inside
     * onLeScan stop the scan that this object started.
     */
    private BluetoothAdapter.LeScanCallback getLeScanCallBack() {
        if (mLeScanCallback == null) {
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // Devices that advertise no name are ignored, even if their address would
                    // match.
                    String bleAddress = device.getAddress();
                    String bleName = device.getName();
                    if (!TextUtils.isEmpty(bleName)) {
                        // With no popup, each named device is checked against
                        // StaticBean.bleInfoList, comparing its name or its address with the
                        // entry's getMacAddress(). Example: an entry whose getMacAddress() equals
                        // the advertised name matches whatever the hardware address is, and
                        // setBluetoothMac then stores that hardware address on the entry.
                        if (!isShowPopu) {
                            // Entries are checked in list order, so the first matching entry
                            // becomes StaticBean.bleInfo.
                            for (BleInfoBean info : StaticBean.bleInfoList) {
                                String bleAddressNet = info.getMacAddress();
                                if (bleName.equals(bleAddressNet) || bleAddress.equals(bleAddressNet)) {
                                    StaticBean.bleInfo = info;
                                    StaticBean.bleInfo.setBluetoothMac(bleAddress);
                                    // A match cancels the scan timeout so the popup is not
                                    // dismissed, stops the scan, and tells the activity with
                                    // what=1 and no obj.
                                    handler.removeCallbacks(mScanRunnable0);
                                    mBluetoothAdapter.stopLeScan(getLeScanCallBack());
                                    Message msg = new Message();
                                    msg.what = 1;
                                    acHandler.sendMessage(msg);
                                    return;
                                }
                            }
                            // No entry matched this device; the scan goes on until a match or the
                            // timeout.
                            return;
                        }
                        // With the popup shown, only the preselected StaticBean.bleInfo counts; a
                        // match sends what=0, and other devices are ignored while the scan
                        // continues.
                        BleInfoBean info = StaticBean.bleInfo;
                        String bleAddressNet = info.getMacAddress();
                        if (bleName.equals(bleAddressNet) || bleAddress.equals(bleAddressNet)) {
                            StaticBean.bleInfo.setBluetoothMac(bleAddress);
                            handler.removeCallbacks(mScanRunnable0);
                            mBluetoothAdapter.stopLeScan(getLeScanCallBack());
                            Message msg = new Message();
                            msg.what = 0;
                            acHandler.sendMessage(msg);
                        }
                    }
                }
            };
        }
        return mLeScanCallback;
    }

    /**
     * Minimum gap in seconds between attempts on the same address. It is copied from
     * OpenDoorCommon when the instance is created, so later changes there do not reach this field.
     */
    public int MixTimeDif = OpenDoorCommon.MixTimeDif;//两次开门最低时间间隔
    /**
     * Static countdown dialog from the rate limit; handler message 0 updates its text each second
     * and closes it.
     */
    private static AlertDialog BleTimeDialog;
    public TextView tvMessage;
    /**
     * Seconds since the last recorded attempt, or MixTimeDif + 1 meaning no wait is needed.
     */
    public int TimeDifferenceseconds = 0;//两次开门的时间相差多少秒
    public static TextView Confirm;

    /**
     * 两次开门的时间间隔
     */
    public void TimeDifference() {
        if (OpenDoorCommon.LastBleTime != 0) {
            if ((int) (System.currentTimeMillis() - OpenDoorCommon.LastBleTime) / 1000 < MixTimeDif) {
                TimeDifferenceseconds = (int) (System.currentTimeMillis() - OpenDoorCommon.LastBleTime) / 1000;
            } else {
                TimeDifferenceseconds = MixTimeDif + 1;
            }
        } else {
            TimeDifferenceseconds = MixTimeDif + 1;
        }
    }

    public void connectBle(String bleAddress, String doorNumber) {

        // Sets a static packet size in OrderUtil that every later WriteValue call with
        // ORDER_PACKAGE_SIZE uses: 210 for door numbers starting with "JZZH", else 20.
        // BleWriteValue sets 200 for the same prefix.
        if (doorNumber.startsWith("JZZH")) {
            OrderUtil.ORDER_PACKAGE_SIZE = 210;
        } else {
            OrderUtil.ORDER_PACKAGE_SIZE = 20;
        }

        TimeDifference();
        // The rate limit applies only on API levels 24 and 25, and only when the address matches
        // the last one tried; other levels connect at once.
        if (Build.VERSION.SDK_INT == 24 || Build.VERSION.SDK_INT == 25) {
            // Example: MixTimeDif 10 and the same address tried 3 s ago show "请 7s 后重试", close the
            // popup and return without connecting; message 0 then ticks every second.
            if (TimeDifferenceseconds < MixTimeDif && OpenDoorCommon.LastBleMac.equals(bleAddress)) {
                if (isShowPopu) {
                    popWindow.dismiss();
                }
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.jz_dialog_info_notice, null);
                tvMessage = (TextView) dialogView.findViewById(R.id.tvMessage);
                tvMessage.setText("开门过于频繁,请 " + (MixTimeDif - TimeDifferenceseconds) + "s 后重试");
                tvMessage.setGravity(Gravity.CENTER);
                TextView Cancel = (TextView) dialogView.findViewById(R.id.tvCancel);
                Cancel.setVisibility(View.GONE);
                Confirm = (TextView) dialogView.findViewById(R.id.tvConfirm);
                BleTimeDialog = new AlertDialog.Builder(activity).create();
                // The dialog cannot be cancelled, so only Confirm or the countdown reaching its
                // end closes it.
                BleTimeDialog.setCancelable(false);
                // show() comes before setContentView because AlertDialog installs its own layout
                // when it is first shown, which would replace content set earlier.
                BleTimeDialog.show();
                BleTimeDialog.setContentView(dialogView);
                Confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BleTimeDialog.dismiss();
                        // Removing the pending tick keeps message 0 from running against the
                        // dismissed dialog.
                        handler.removeMessages(0);
                    }
                });
                handler.sendEmptyMessageDelayed(0, 1000);
                return;
            }
        }
        // Recorded before connecting so the next attempt on this address is checked against it.
        OpenDoorCommon.LastBleMac = bleAddress;
        // If dialogParentView is null, the popup is created but isShowPopu stays false.
        // mConnectRunnable then never retries, and a services-discovered broadcast takes the
        // branch that only marks the link connected.
        if (!isShowPopu) {
            showPopWindow();
        }
        isConnectBleing = true;
        popWindow.startTime();//定时器开始走 蓝牙连接动画
        // This is the overall 12-second limit for a connection attempt. It is cancelled when data
        // arrives, on the model 3 path, and in sendDisconnectCmd.
        handler.sendEmptyMessageDelayed(MSG_BLE_CONNECT_TIMEOUT, 12000);
        // Each new attempt starts the "133" count from zero.
        mCount133Error = 0;
        // Stored before connecting because the receiver, the command requests and the record
        // builders all read it.
        mDoorNumber = doorNumber;
        connectBle(bleAddress);
    }

    /**
     * Closes the current link, waits 200 ms, connects, and schedules a retry in 2.5 s; the retry
     * and the "133" reconnect come back here.
     */
    private void connectBle(String bleAddress) {
        LogUtil.d("请求连接蓝牙");
        mBleAddress = bleAddress;
        mBluetoothLeService.close();
        try {
            // This sleep blocks the calling thread, which is the handler's thread when the call
            // comes from message 2 or mConnectRunnable.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.d("请求连接蓝牙00000");
        if (mBluetoothLeService != null) {
            mBluetoothLeService.connect(bleAddress);
            // Removing before posting leaves at most one retry pending from this method.
            if (mConnectRunnable != null) {
                handler.removeCallbacks(mConnectRunnable);
            }
            handler.postDelayed(mConnectRunnable, 2500);
        }
    }

    /**
     * When true, the receiver shows a toast for each event; it starts false.
     */
    boolean isShowToast = false;
    /**
     * Reconnects every 2.5 s while the popup is shown. Retries end when services are discovered or
     * the popup is dismissed, since both remove it, or when isShowPopu turns false.
     */
    Runnable mConnectRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowPopu) {
                connectBle(mBleAddress);
                handler.postDelayed(mConnectRunnable, 2500);
            }
        }
    };

    /**
     * The service arrives through its LocalBinder. On disconnect, the old reference gets
     * disconnect() and is not cleared.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (mBluetoothLeService != null) {
                mBluetoothAdapter = mBluetoothLeService.initialize();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        @SuppressLint("NewApi")
        public void onReceive(Context context, Intent intent) {
            // The receiver stays registered for the whole process, so broadcasts are handled only
            // while OpenDoorActivity is the top activity.
            if (!checkIfCurrentActivityCall()) {
                return;
            }
            String action = intent.getAction();
            LogUtil.e("------onReceive------action:  " + action);
            // A disconnect sends result 8, so the handler closes the link and the popup.
            if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                LogUtil.d("蓝牙设备已经断开");
                if (isShowToast)
                    ToastUtil.toastShort(activity, "蓝牙设备已经断开");

                Message msg = new Message();
                msg.what = MSG_BLE_DISCONNECT;
                msg.obj = 8;
                handler.sendMessage(msg);
            } else if ("133".equals(action)) {
                LogUtil.d("133");
                mCount133Error++;
                if (mCount133Error < 100) {
                    if (mBleAddress != null) {
                        Log.d(tag, "连接出现133错误,自动重连,在10次范围内不计入失败,次数:" + mCount133Error);
                        if (isShowToast)
                            ToastUtil.toastShort(activity, "133");
                        handler.sendEmptyMessageDelayed(2, 500);
                    }
                } else {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    sendDisconnectCmd();
                    Message msg = new Message();
                    msg.what = MSG_BLE_DISCONNECT;
                    msg.obj = 5;
                    handler.sendMessage(msg);
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {

                LogUtil.d("连接到蓝牙相关的服务,可以开始干活了");
                // With no popup, the link is only marked connected and is closed 5 s later by
                // message 3, unless data arrives first and cancels that.
                if (!isShowPopu) {
                    OpenDoorCommon.isConnectBled = true;
                    handler.sendEmptyMessageDelayed(3, 5000);
                } else {

                    if (isShowToast)
                        ToastUtil.toastShort(activity, "连接到蓝牙相关的服务,可以开始干活了");

                    // Services are up, so the 2.5 s reconnect loop stops here.
                    if (mConnectRunnable != null) {
                        handler.removeCallbacks(mConnectRunnable);
                    }

                    // doorModel 1 or 2 writes the electronic key through message 1 after 500 ms; 3
                    // writes a fixed command through message 4 and cancels the 12 s limit; 4
                    // builds and writes a command packet here. Any other value writes nothing, and
                    // the 12 s limit closes the popup.
                    switch (OpenDoorCommon.doorModel) {
                        case 1:
                        case 2:
                            handler.sendEmptyMessageDelayed(1, 500);
                            break;
                        case 3:
                            handler.sendEmptyMessageDelayed(4, 500);
                            handler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
                            break;
                        case 4:
                            // The receiver runs on the main thread by default, so this 500 ms
                            // pause blocks it before the write.
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            final StringBuilder totalOrder = new StringBuilder();
                            // After an offline login only the open command is written; no pool is
                            // fetched and no record is created here.
                            if (StaticBean.NotNetLogin) {
                                totalOrder.append(OrderUtil.getOpenDoorOrder());
                                if (!TextUtils.isEmpty(totalOrder.toString())) {
                                    // getDataPackageHex wraps the commands as a hex string, which
                                    // is turned into bytes and written with the current
                                    // ORDER_PACKAGE_SIZE; the timer then parses the reply.
                                    String dataZW = OrderUtil.getDataPackageHex(1, totalOrder.toString());
                                    mBluetoothLeService.WriteValue(OrderUtil.hexString2Bytes(dataZW), OrderUtil.ORDER_PACKAGE_SIZE);
                                    mDataAcceptTimer.start();
                                }
                                return;
                            }
                            // Online, the pool for this door and user is fetched first, and its
                            // response decides which password and inner-number commands go before
                            // the open command.
                            String nameSpace = "http://tempuri.org/";
                            String methodName = "GetDoorsAuthPool";
                            JSONObject param = new JSONObject();
                            try {
                                param.put("DoorNumber", mDoorNumber);
                                param.put("UserId", StaticBean.USERID);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param.toString());
                            request.setCallback(new WebServiceJsonCallback<DoorsAuthPoolBean>() {
                                @Override
                                public void onResponse(DoorsAuthPoolBean result) {
                                    // An unsuccessful result skips the pool, but the open command
                                    // below is still written.
                                    if (result.isSuccess()) {
                                        authPoolList = result.getAuthPoolList();
                                        for (DoorsAuthPoolBean.AuthPoolListBean authPoolListBean : authPoolList) {
                                            String openPwd = authPoolListBean.getOpenPwd();
                                            String innerNumber = authPoolListBean.getInnerNumber();
                                            String startTime = null;
                                            String endTime = null;
                                            try {
                                                // Empty values and the literal text "null" leave the
                                                // time null, so no time is appended for that bound.
                                                if (!TextUtils.isEmpty(authPoolListBean.getValidFrom()) && !"null".equals(authPoolListBean.getValidFrom())) {
                                                    startTime = OrderUtil.decimalStr2HexStr(authPoolListBean.getValidFrom());
                                                }
                                                if (!TextUtils.isEmpty(authPoolListBean.getValidTo()) && !"null".equals(authPoolListBean.getValidTo())) {
                                                    endTime = OrderUtil.decimalStr2HexStr(authPoolListBean.getValidTo());
                                                }
                                                StringBuilder orderSB;
                                                // Password entry: the password as hex, sent as
                                                // command 3 when SyncType is 0 and as 4 otherwise. A
                                                // start time of "00000000" sends the password alone.
                                                // Otherwise SyncType 0 appends the start and end hex
                                                // when each is present, and other sync types send
                                                // the password only.
                                                if (!TextUtils.isEmpty(openPwd)) {
                                                    orderSB = new StringBuilder();
                                                    orderSB.append(OrderUtil.toHexString(openPwd));
                                                    if ("00000000".equals(startTime)) {
                                                        if (authPoolListBean.getSyncType() == 0) {
                                                            totalOrder.append(OrderUtil.getPasswordOrder(3, orderSB.toString()));
                                                        } else {
                                                            totalOrder.append(OrderUtil.getPasswordOrder(4, orderSB.toString()));
                                                        }
                                                    } else {
                                                        if (authPoolListBean.getSyncType() == 0) {
                                                            if (!TextUtils.isEmpty(startTime)) {
                                                                orderSB.append(startTime);
                                                            }
                                                            if (!TextUtils.isEmpty(endTime)) {
                                                                orderSB.append(endTime);
                                                            }
                                                            totalOrder.append(OrderUtil.getPasswordOrder(3, orderSB.toString()));
                                                        } else {
                                                            totalOrder.append(OrderUtil.getPasswordOrder(4, orderSB.toString()));
                                                        }
                                                    }
                                                }

                                                // Inner-number entry: same pattern with commands 5
                                                // and 6. Under SyncType 0, each present time is
                                                // followed by a four-digit field: AccessSerial after
                                                // the start, "0000" after the end. In the "00000000"
                                                // case the serial and "0000" are appended without
                                                // the times themselves.
                                                if (!TextUtils.isEmpty(innerNumber)) {
                                                    orderSB = new StringBuilder();
                                                    orderSB.append(OrderUtil.toHexString(innerNumber));
                                                    if ("00000000".equals(startTime)) {
                                                        if (authPoolListBean.getSyncType() == 0) {
                                                            if (!TextUtils.isEmpty(startTime)) {
                                                                // "%4d" pads with spaces, which are then turned into
                                                                // zeros. Example: serial 7 gives "   7" and then
                                                                // "0007"; a serial above 9999 gives more than four
                                                                // digits.
                                                                orderSB.append(String.format("%4d", authPoolListBean.getAccessSerial()).replace(" ", "0"));
                                                            }
                                                            if (!TextUtils.isEmpty(endTime)) {
                                                                orderSB.append("0000");
                                                            }
                                                            totalOrder.append(OrderUtil.getPasswordOrder(5, orderSB.toString()));
                                                        } else {
                                                            totalOrder.append(OrderUtil.getPasswordOrder(6, orderSB.toString()));
                                                        }
                                                    } else {
                                                        if (authPoolListBean.getSyncType() == 0) {
                                                            if (!TextUtils.isEmpty(startTime)) {
                                                                orderSB.append(startTime);
                                                                orderSB.append(String.format("%4d", authPoolListBean.getAccessSerial()).replace(" ", "0"));
                                                            }
                                                            if (!TextUtils.isEmpty(endTime)) {
                                                                orderSB.append(endTime);
                                                                orderSB.append("0000");
                                                            }
                                                            totalOrder.append(OrderUtil.getPasswordOrder(5, orderSB.toString()));
                                                        } else {
                                                            totalOrder.append(OrderUtil.getPasswordOrder(6, orderSB.toString()));
                                                        }
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        openType = result.getPwdType();
                                    }
                                    totalOrder.append(OrderUtil.getOpenDoorOrder());//这个开门指令一定要处于开门密码之后
                                    // A time-sync command follows the open command when the server
                                    // sends its time.
                                    if (!TextUtils.isEmpty(result.getServerTime())) {
                                        totalOrder.append(OrderUtil.getSyncTimeOrder(result.getServerTime()));
                                    }
                                    if (!TextUtils.isEmpty(totalOrder.toString())) {
                                        Log.e("gpj", "send data length: " + totalOrder.length());
                                        String dataZW = OrderUtil.getDataPackageHex(1, totalOrder.toString());
                                        Log.e("gpj", "ZWsend dataZW length: " + dataZW.length());
                                        mBluetoothLeService.WriteValue(OrderUtil.hexString2Bytes(dataZW), OrderUtil.ORDER_PACKAGE_SIZE);
                                        LogUtil.d("发送开门指令");
                                        mDataAcceptTimer.start();
                                        // Clearing the buffer drops leftover reply text, so
                                        // checkAndGetData sees only the replies to this write.
                                        mData = new StringBuilder();
                                        //保存开门记录
                                        CommonUtils.setLastDoorNameString(activity, mDoorNumber);
                                        getOpenDoorRecordBean();
                                    }
                                }

                                @Override
                                public void onError(RequestException ex) {
                                    totalOrder.append(OrderUtil.getOpenDoorOrder());//这个开门指令一定要处于开门密码之后
                                    if (!TextUtils.isEmpty(totalOrder.toString())) {
                                        String dataZW = OrderUtil.getDataPackageHex(1, totalOrder.toString());
                                        mBluetoothLeService.WriteValue(OrderUtil.hexString2Bytes(dataZW), OrderUtil.ORDER_PACKAGE_SIZE);
                                        mDataAcceptTimer.start();
                                    }
                                }
                            });
                            RequestManager.getInstance().performRequest(request);
                            break;
                    }
                }

            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                LogUtil.d("蓝牙返回数据");
                // Any reply cancels the 12 s limit and the 5 s close posted for a link with no
                // popup.
                handler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
                handler.removeMessages(3);
                // doorModel 4 replies are binary. They are appended to mData as hex, and once
                // checkAndGetData finds a complete frame, onFinish runs at once instead of waiting
                // for the timer.
                if (OpenDoorCommon.doorModel == 4) {
                    byte[] data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                    String dataString = "";
                    if (data != null && data.length > 0) {
                        // For "JZZH" doors each byte is written as two hex digits and the spaces
                        // are then removed; a one-byte notification is written as its signed
                        // decimal value instead. Example: bytes 0A and FF give "0AFF", while a
                        // lone 0A gives "10".
                        if (OpenDoorBluetoothUtil.mDoorNumber.startsWith("JZZH")) {
                            final StringBuilder stringBuilder = new StringBuilder(data.length);
                            for (byte byteChar : data) {
                                if (data.length == 1) {
                                    stringBuilder.append(byteChar);
                                } else {
                                    stringBuilder.append(String.format("%02X ", byteChar));
                                }
                            }
                            if (!TextUtils.isEmpty(stringBuilder)) {
                                dataString = String.valueOf(stringBuilder);
                                dataString = dataString.replaceAll(" ", "");
                            }
                        } else {
                            dataString = OrderUtil.bytes2HexString(data);
                        }
                        Log.e("gpj", "通过蓝牙返回的数据为" + dataString);
                        if (!TextUtils.isEmpty(dataString)) {
                            mData.append(dataString);
                            String realDataString = OrderUtil.checkAndGetData(mData.toString());
                            if (!TextUtils.isEmpty(realDataString)) {
                                // Calling onFinish directly does not stop the running timer; when
                                // the timer fires later it sees the buffer that onFinish emptied,
                                // and returns unless new data has arrived.
                                mDataAcceptTimer.onFinish();
                            }
                        }
                    }
                } else {
                    // Other models reply with text. "4", "5" and "6" are passed to the handler as
                    // result codes after disconnecting, and "6" also uploads an open record.
                    byte[] by = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                    String re = new String(by);
                    if (!TextUtils.isEmpty(re)) {
                        Log.e("gpj", "通过蓝牙返回的数据为" + re);

                        if (isShowToast)
                            ToastUtil.toastShort(activity, "通过蓝牙返回的数据为" + re);

                        if (re.equals(String.valueOf(4))) {
                            sendDisconnectCmd();
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_BLE_DISCONNECT;
                            msg.obj = 4;
                            handler.sendMessage(msg);
                        } else if (re.equals(String.valueOf(5))) {
                            sendDisconnectCmd();
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_BLE_DISCONNECT;
                            msg.obj = 5;
                            handler.sendMessage(msg);
                        } else if (re.equals(String.valueOf(6))) {
                            sendDisconnectCmd();
                            Message msg = handler.obtainMessage();
                            msg.what = MSG_BLE_DISCONNECT;
                            msg.obj = 6;
                            handler.sendMessage(msg);
                            OpenDoorBean openDoorBean = getOpenDoorRecordBean();
                            if (openDoorBean != null) {
                                uploadOpenDoorRecord(getRecordJsonObjStr(new OpenDoorBean[]{openDoorBean}));
                            }
                        } else if (re.startsWith("ok")) {
                            if (mBluetoothLeService != null) {
                                LogUtil.d("收到回复使断开蓝牙");
                                mBluetoothLeService.close();
                            }
                            return;
                        }
                    }
                }

            } else if ("finishbind".equals(action)) {
                // Hands the "finishbind" broadcast to CommonUtils.getClientCode.
                CommonUtils.getClientCode(activity);
                return;
            }
        }
    };

    /**
     * Runs on the looper of the thread that created the instance. Codes: 0 countdown tick, 1 key
     * write, 2 reconnect, 3 close after the 5 s idle time, 4 doorModel 3 command, 5 result, 6
     * timeout. Any exception is caught and printed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Refreshes the countdown until one second is left or the dialog is
                        // closed. Example: MixTimeDif 10 and 8 s elapsed give 8 < 9, so the text
                        // shows 2 s; at the next tick 9 s have elapsed, 9 is not below 9, and the
                        // dialog closes.
                        if (TimeDifferenceseconds < (MixTimeDif - 1) && BleTimeDialog.isShowing()) {
                            TimeDifference();
                            tvMessage.setText("开门过于频繁,请 " + (MixTimeDif - TimeDifferenceseconds) + "s 后重试");
                            handler.sendEmptyMessageDelayed(0, 1000);
                        } else {
                            BleTimeDialog.dismiss();
                            handler.removeMessages(0);
                        }
                        break;
                    case 1:
                        if (mBluetoothLeService != null) {
                            // The key is reloaded from CommonUtils when it is empty or equals the
                            // fixed string compared here.
                            if (TextUtils.isEmpty(StaticBean.EKey) || StaticBean.EKey.equals("-b&-0-0-")) {
                                StaticBean.EKey = CommonUtils.getBleEKeyString(activity);
                            }
                            mBluetoothLeService.WriteValue(StaticBean.EKey);
                        }
                        LogUtil.d("发送电子钥匙");
                        //保存开门记录
                        CommonUtils.setLastDoorNameString(activity, mDoorNumber);
                        // The popup closes and the record is uploaded right after the key write,
                        // without waiting for any reply from the door.
                        closePopWindow();
                        OpenDoorBean recordBean = getOpenDoorRecordBean();
                        if (recordBean != null) {
                            uploadOpenDoorRecord(getRecordJsonObjStr(new OpenDoorBean[]{recordBean}));
                        }
                        break;
                    case 2:
                        // Reconnect posted by the "133" branch, using the last address.
                        connectBle(mBleAddress);
                        break;
                    case 3:
                        // Reached 5 s after services were discovered with no popup and no data;
                        // the connected flag is cleared and the link closed.
                        OpenDoorCommon.isConnectBled = false;
                        if (mBluetoothLeService != null) {
                            mBluetoothLeService.close();
                        }
                        break;
                    case 4:
                        // Builds the doorModel 3 command with "05", writes it, closes the link and
                        // reports result 6, uploading a record without reading any reply.
                        String temp = OpenDoorCommon.getOpenDoor("05");
                        if (mBluetoothLeService != null) {
                            mBluetoothLeService.WriteValue(temp);
                        }
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        CommonUtils.setLastDoorNameString(activity, mDoorNumber);
                        if (mBluetoothLeService != null) {
                            LogUtil.d("发指令后使断开蓝牙");
                            mBluetoothLeService.close();
                        }
                        Message msgt5 = new Message();
                        msgt5.what = MSG_BLE_DISCONNECT;
                        msgt5.obj = 6;
                        handler.sendMessage(msgt5);
                        OpenDoorBean recBean = getOpenDoorRecordBean();
                        if (recBean != null) {
                            uploadOpenDoorRecord(getRecordJsonObjStr(new OpenDoorBean[]{recBean}));
                        }
                        break;
                    case MSG_BLE_DISCONNECT://针对不同的蓝牙广播,手机发送不同的消息
                        if (mBluetoothLeService != null) {
                            mBluetoothLeService.close();
                        }
                        closePopWindow();
                        // Every sender in this file puts an Integer in obj; it is cast back to int
                        // and only logged.
                        if (!TextUtils.isEmpty(msg.obj.toString())) {
                            int result = (int) msg.obj;
                            LogUtil.d("返回结果" + result);
                        }
                        break;
                    case MSG_BLE_CONNECT_TIMEOUT:
                        // On timeout only the popup closes; its dismiss listener then stops the
                        // scan and closes the service link.
                        LogUtil.d("开门超时");
                        closePopWindow();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 开门
     */
    public void BleWriteValue() {
        // Takes the door number from StaticBean.bleInfo for the packet size (200 for "JZZH", else
        // 20), but the pool request below uses mDoorNumber from the last connectBle call.
        if (StaticBean.bleInfo.getDoorNumber().startsWith("JZZH")) {
            OrderUtil.ORDER_PACKAGE_SIZE = 200;
        } else {
            OrderUtil.ORDER_PACKAGE_SIZE = 20;
        }
        // Shows the popup if it is hidden, then sends commands over the link the service already
        // holds; this method does not connect.
        if (!isShowPopu) {
            showPopWindow();
        }
        // Same dispatch as the services-discovered branch of the receiver: 1 and 2 write the key,
        // 3 the fixed command, 4 the packed commands.
        switch (OpenDoorCommon.doorModel) {
            case 1:
            case 2:
                handler.sendEmptyMessageDelayed(1, 500);
                break;
            case 3:
                handler.sendEmptyMessageDelayed(4, 500);
                handler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
                break;
            case 4:
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                final StringBuilder totalOrder = new StringBuilder();
                // Offline login writes only the open command, exactly as in the receiver.
                if (StaticBean.NotNetLogin) {
                    totalOrder.append(OrderUtil.getOpenDoorOrder());
                    if (!TextUtils.isEmpty(totalOrder.toString())) {
                        String dataZW = OrderUtil.getDataPackageHex(1, totalOrder.toString());
                        mBluetoothLeService.WriteValue(OrderUtil.hexString2Bytes(dataZW), OrderUtil.ORDER_PACKAGE_SIZE);
                        mDataAcceptTimer.start();
                    }
                    return;
                }
                String nameSpace = "http://tempuri.org/";
                String methodName = "GetDoorsAuthPool";
                JSONObject param = new JSONObject();
                try {
                    param.put("DoorNumber", mDoorNumber);
                    param.put("UserId", StaticBean.USERID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Fetches the pool for mDoorNumber; the response encodes entries the same way as
                // the receiver's doorModel 4 branch.
                WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, param.toString());
                request.setCallback(new WebServiceJsonCallback<DoorsAuthPoolBean>() {
                    @Override
                    public void onResponse(DoorsAuthPoolBean result) {
                        // An unsuccessful result skips the entries but still writes the open
                        // command.
                        if (result.isSuccess()) {
                            authPoolList = result.getAuthPoolList();
                            for (DoorsAuthPoolBean.AuthPoolListBean authPoolListBean : authPoolList) {
                                String openPwd = authPoolListBean.getOpenPwd();
                                String innerNumber = authPoolListBean.getInnerNumber();
                                String startTime = null;
                                String endTime = null;
                                try {
                                    if (!TextUtils.isEmpty(authPoolListBean.getValidFrom()) && !"null".equals(authPoolListBean.getValidFrom())) {
                                        startTime = OrderUtil.decimalStr2HexStr(authPoolListBean.getValidFrom());
                                    }
                                    if (!TextUtils.isEmpty(authPoolListBean.getValidTo()) && !"null".equals(authPoolListBean.getValidTo())) {
                                        endTime = OrderUtil.decimalStr2HexStr(authPoolListBean.getValidTo());
                                    }
                                    StringBuilder orderSB;
                                    if (!TextUtils.isEmpty(openPwd)) {
                                        orderSB = new StringBuilder();
                                        orderSB.append(OrderUtil.toHexString(openPwd));
                                        if ("00000000".equals(startTime)) {
                                            if (authPoolListBean.getSyncType() == 0) {
                                                totalOrder.append(OrderUtil.getPasswordOrder(3, orderSB.toString()));
                                            } else {
                                                totalOrder.append(OrderUtil.getPasswordOrder(4, orderSB.toString()));
                                            }
                                        } else {
                                            if (authPoolListBean.getSyncType() == 0) {
                                                if (!TextUtils.isEmpty(startTime)) {
                                                    orderSB.append(startTime);
                                                }
                                                if (!TextUtils.isEmpty(endTime)) {
                                                    orderSB.append(endTime);
                                                }
                                                totalOrder.append(OrderUtil.getPasswordOrder(3, orderSB.toString()));
                                            } else {
                                                totalOrder.append(OrderUtil.getPasswordOrder(4, orderSB.toString()));
                                            }
                                        }
                                    }

                                    if (!TextUtils.isEmpty(innerNumber)) {
                                        orderSB = new StringBuilder();
                                        orderSB.append(OrderUtil.toHexString(innerNumber));
                                        if ("00000000".equals(startTime)) {
                                            if (authPoolListBean.getSyncType() == 0) {
                                                if (!TextUtils.isEmpty(startTime)) {
                                                    orderSB.append(String.format("%4d", authPoolListBean.getAccessSerial()).replace(" ", "0"));
                                                }
                                                if (!TextUtils.isEmpty(endTime)) {
                                                    orderSB.append("0000");
                                                }
                                                totalOrder.append(OrderUtil.getPasswordOrder(5, orderSB.toString()));
                                            } else {
                                                totalOrder.append(OrderUtil.getPasswordOrder(6, orderSB.toString()));
                                            }
                                        } else {
                                            if (authPoolListBean.getSyncType() == 0) {
                                                if (!TextUtils.isEmpty(startTime)) {
                                                    orderSB.append(startTime);
                                                    orderSB.append(String.format("%4d", authPoolListBean.getAccessSerial()).replace(" ", "0"));
                                                }
                                                if (!TextUtils.isEmpty(endTime)) {
                                                    orderSB.append(endTime);
                                                    orderSB.append("0000");
                                                }
                                                totalOrder.append(OrderUtil.getPasswordOrder(5, orderSB.toString()));
                                            } else {
                                                totalOrder.append(OrderUtil.getPasswordOrder(6, orderSB.toString()));
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            openType = result.getPwdType();
                        }
                        totalOrder.append(OrderUtil.getOpenDoorOrder());//这个开门指令一定要处于开门密码之后
                        // A time-sync command follows the open command when the server sends its
                        // time.
                        if (!TextUtils.isEmpty(result.getServerTime())) {
                            totalOrder.append(OrderUtil.getSyncTimeOrder(result.getServerTime()));
                        }
                        if (!TextUtils.isEmpty(totalOrder.toString())) {
                            Log.e("gpj", "send data length: " + totalOrder.length());
                            String dataZW = OrderUtil.getDataPackageHex(1, totalOrder.toString());
                            Log.e("gpj", "ZWsend dataZW length: " + dataZW.length());
                            mBluetoothLeService.WriteValue(OrderUtil.hexString2Bytes(dataZW), OrderUtil.ORDER_PACKAGE_SIZE);
                            LogUtil.d("发送开门指令");
                            mDataAcceptTimer.start();
                            // Unlike the receiver copy, this success path does not call
                            // getOpenDoorRecordBean; records come only from what DataAcceptTimer
                            // parses.
                            mData = new StringBuilder();
                            //保存开门记录
                            CommonUtils.setLastDoorNameString(activity, mDoorNumber);
                        }
                    }

                    @Override
                    public void onError(RequestException ex) {
                        totalOrder.append(OrderUtil.getOpenDoorOrder());//这个开门指令一定要处于开门密码之后
                        if (!TextUtils.isEmpty(totalOrder.toString())) {
                            String dataZW = OrderUtil.getDataPackageHex(1, totalOrder.toString());
                            mBluetoothLeService.WriteValue(OrderUtil.hexString2Bytes(dataZW), OrderUtil.ORDER_PACKAGE_SIZE);
                            mDataAcceptTimer.start();
                        }
                    }
                });
                RequestManager.getInstance().performRequest(request);
                break;
            default:
                break;
        }
    }

    /**
     * 蓝牙正常连接
     *
     * @param bleAddress
     */
    public void connectBleYu(String bleAddress) {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.connect(bleAddress);
        }
    }

    /**
     * Compares the class of the top activity in the first running task. Since Android 5
     * getRunningTasks returns only the caller's own tasks, and an empty list makes get(0) throw
     * inside onReceive.
     */
    private boolean checkIfCurrentActivityCall() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);

        if ("com.mitevia.jzsq.activity.opendoor.OpenDoorActivity".equals(list.get(0).topActivity.getClassName())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only logs before closing; no bytes are written to the door. It waits 100 ms, cancels the 12
     * s limit and closes the service link.
     */
    private void sendDisconnectCmd() {
        if (mBluetoothLeService != null) {
            Log.d(tag, "发送AT断开指令");
        }

        try {
            Thread.sleep(100);
            handler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (mBluetoothLeService != null) {
            LogUtil.d("收到回复使断开蓝牙");
            mBluetoothLeService.close();
        }
    }

    /**
     * Wraps the beans with the current StaticBean.USERID. Example: one bean gives an object with a
     * RecordsList array of one record and a UserId key; Gson leaves out fields that are null.
     */
    public static String getRecordJsonObjStr(Object[] openDoorBeanArr) {
        OpenDoorRecordListBean recordListBean = new OpenDoorRecordListBean();
        recordListBean.setUserId(StaticBean.USERID);
        recordListBean.setRecordsList(openDoorBeanArr);
        Gson gson = new Gson();
        return gson.toJson(recordListBean, OpenDoorRecordListBean.class);
    }

    /**
     * Builds a record from a parsed reply entry. An inner number sets open type 2, and a password
     * sets 3; with both, the password wins because it is set last. With neither, the open type is
     * left unset. doorModel 3 or 4 gives connect type 3, and any other model gives 1.
     */
    private OpenDoorBean getOpenDoorRecordBean(String time, String doorNumber, String innerNumber, String pwd) {
        OpenDoorBean openDoorBean = new OpenDoorBean();
        if (OpenDoorCommon.doorModel == 3 || OpenDoorCommon.doorModel == 4) {
            openDoorBean.setConnectType(3);//连接类型
        } else {
            openDoorBean.setConnectType(1);//连接类型
        }
        openDoorBean.setOpenDoorTime(time);
        openDoorBean.setDoorNumber(doorNumber);
        if (!TextUtils.isEmpty(innerNumber)) {
            openDoorBean.setOpenDoorType(2);
            openDoorBean.setOpenInnerNumber(innerNumber);
        }
        if (!TextUtils.isEmpty(pwd)) {
            openDoorBean.setOpenDoorType(3);
            openDoorBean.setOpenPwd(pwd);
        }
        return openDoorBean;
    }

    /**
     * Record for an open done now on mDoorNumber. Connect type is 3 for doorModel 3 or 4, 4 for 7
     * or 9, and 1 otherwise; open type is 4 for 7 or 9 and 1 otherwise. mDoorNumber is null until
     * connectBle has run.
     */
    public static OpenDoorBean getOpenDoorRecordBean() {
        OpenDoorBean openDoorBean = new OpenDoorBean();
        if (OpenDoorCommon.doorModel == 3 || OpenDoorCommon.doorModel == 4) {
            openDoorBean.setConnectType(3);//连接类型
        } else if (OpenDoorCommon.doorModel == 7 || OpenDoorCommon.doorModel == 9) {
            openDoorBean.setConnectType(4);//连接类型
        } else {
            openDoorBean.setConnectType(1);//连接类型
        }
        openDoorBean.setOpenDoorTime(TimeUtils.getTimeNow());
        if (OpenDoorCommon.doorModel == 7 || OpenDoorCommon.doorModel == 9) {
            openDoorBean.setOpenDoorType(4);
        } else {
            openDoorBean.setOpenDoorType(1);
        }
        openDoorBean.setDoorNumber(mDoorNumber);
        return openDoorBean;
    }

    public static void uploadOpenDoorRecord(String recordJsonObjectStr) {
        // Strings shorter than three characters are skipped.
        if (recordJsonObjectStr.length() < 3) {
            return;
        }
        // Without a network the record is dropped, not queued.
        if (!CommonUtils.isNetworkAvailable(UIUtils.getContext())) {
            LogUtil.d("上传记录网络无法连接");
            return;
        }
        String nameSpace = "http://tempuri.org/";
        String methodName = "CreateOpenDoorRecords";
        Log.e("gpj", "uploadOpenDoorRecord " + recordJsonObjectStr);
        WebServiceRequest request = new WebServiceRequest(StaticBean.URL, nameSpace, methodName, recordJsonObjectStr);
        request.setCallback(new WebServiceStringCallback() {
            // The response is only logged, and errors are ignored.
            @Override
            public void onResponse(Object result) {
                Log.e("gpj", result.toString());
            }

            @Override
            public void onError(RequestException ex) {

            }
        });
        RequestManager.getInstance().performRequest(request);
    }

    /**
     * Inner class so onFinish can read mData, the handler and the door fields of the shared
     * instance.
     */
    class DataAcceptTimer extends CountDownTimer {

        public DataAcceptTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (TextUtils.isEmpty(mData.toString())) {
                return;
            }
            String mixedOrder = OrderUtil.checkAndGetData(mData.toString());
            // Cleared even when no complete frame was found, so partial data is discarded.
            mData = new StringBuilder();
            if (TextUtils.isEmpty(mixedOrder)) {
                return;
            }
            List<OpenDoorOrderBean> openDoorOrderBeans;
            try {
                openDoorOrderBeans = OrderUtil.parseOrder(mixedOrder);
            } catch (Exception e) {
                return;
            }

            List<OpenDoorBean> openDoorBeans = new ArrayList<>();
            if (openDoorOrderBeans != null && openDoorOrderBeans.size() > 0) {
                for (OpenDoorOrderBean openDoorOrderBean : openDoorOrderBeans) {
                    // Type 9 carries the open result. Success confirms the pool GUIDs, adds a
                    // record for now and reports 6; failure reports 5. Either way the link is then
                    // disconnected.
                    if (openDoorOrderBean.getOrderType() == 9) {//开门结果指令
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_BLE_DISCONNECT;
                        // The result flag comes from the command's extra hex turned into an int
                        // and checked by isOpendoorSuccess.
                        if (OrderUtil.isOpendoorSuccess(OrderUtil.hex2Int(openDoorOrderBean.getExtra()))) {
                            doAuthConfirm();
                            openDoorBeans.add(getOpenDoorRecordBean());
                            msg.obj = 6;
                        } else {
                            msg.obj = 5;
                        }
                        handler.sendMessage(msg);
                        sendDisconnectCmd();
                    } else {//其余指令是记录类型指令
                        List<OpenDoorOrderBean.OrderBody> orderBodyList = openDoorOrderBean.getOrderBodyList();
                        if (orderBodyList != null && orderBodyList.size() > 0) {
                            for (OpenDoorOrderBean.OrderBody orderBody : orderBodyList) {
                                OpenDoorBean openDoorBean = getOpenDoorRecordBean(OrderUtil.processTime(orderBody.getTime()), mDoorNumber, orderBody.getInnerNumber(), orderBody.getPwd());
                                if (openDoorBean != null) {
                                    openDoorBeans.add(openDoorBean);
                                }
                            }
                        }
                    }
                }
                // All records from this frame are uploaded together in one request.
                if (openDoorBeans.size() > 0) {
                    uploadOpenDoorRecord(getRecordJsonObjStr(openDoorBeans.toArray()));
                }
            }
        }
    }
}
