/*
 * Drives a Bluetooth LE door-opening flow for one activity through a lazily created shared
 * instance. The flow runs in this order: init binds BluetoothLeService and registers a receiver;
 * openDoor scans for the device whose name or address matches StaticBean.bleInfo; connectBle
 * connects to it behind an animated popup. GATT broadcasts arrive in mGattUpdateReceiver, which,
 * according to OpenDoorCommon.doorModel, writes a key, writes an open command, or builds a packed
 * command list from the server's auth pool. Replies are handled by the receiver or collected for
 * DataAcceptTimer, and the resulting open records are uploaded to the web service. The internal
 * handler serialises the delayed steps, and dismissing the popup tears the connection down and
 * stamps the time used for rate limiting.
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
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mitevia.jzsq.bean.AuthConfirmBean;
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

@SuppressLint({"NewApi"})
public class OpenDoorBluetoothUtil2 {
   // Shared countdown dialog shown when a reconnect to the same device is throttled; handler
   // message 0 refreshes its text and dismisses it.
   private static AlertDialog BleTimeDialog;
   public static TextView Confirm;
   // What-codes for the internal handler. Code 5 closes the service connection and the popup, and
   // code 6 is the overall connect timeout. The integer put in msg.obj alongside code 5 is never
   // read by the handler.
   private static final int MSG_BLE_CONNECT_TIMEOUT = 6;
   private static final int MSG_BLE_DISCONNECT = 5;
   private static final int MSG_FOR_TEST = 100;
   private static final int MSG_SHOW_OPEN_PWD = 7;
   // Static, so every instance and callback share the one bound service. It is null until
   // onServiceConnected runs, which is why most uses check it first.
   static BluetoothLeService mBluetoothLeService;
   private static final String tag = OpenDoorBluetoothUtil2.class.getSimpleName();
   private static OpenDoorBluetoothUtil2 mInstance = null;
   private Handler acHandler;
   private Context activity;
   private List<DoorsAuthPoolBean.AuthPoolListBean> authPoolList;
   private View dialogParentView;
   private String mBleAddress;
   private BluetoothAdapter mBluetoothAdapter;
   // Counts broadcasts with action "133" since the last public connectBle call; below 100 each one
   // schedules a reconnect, and from 100 on the link is dropped instead.
   private int mCount133Error = 0;
   private String mDoorNumber;
   private BluetoothAdapter.LeScanCallback mLeScanCallback;
   private OpenDoorAnimatorPopWindow popWindow;
   private OpenDoorPswPopWindow pswPopWindow;
   // Gates the debug toasts in the receiver; nothing in this class sets it to true.
   boolean isShowToast = false;
   // True only while the animated popup is on screen; mConnectRunnable keeps retrying only while
   // it holds, and closePopWindow checks it before dismissing.
   private boolean isShowPopu = false;
   // Set when a real connect starts. The popup's dismiss listener checks it so that LastBleTime is
   // stamped only after an actual connection attempt, not after a bare scan.
   private boolean isConnectBleing = false;
   private List<Bluetoothdevice> deviceList = new ArrayList();
   private int openType = 0;
   // Minimum number of seconds between two connects to the same address on Android 7.0 and 7.1,
   // copied from OpenDoorCommon when the instance is built.
   public int MixTimeDif = OpenDoorCommon.MixTimeDif;
   // A countdown of 1000 ms whose tick interval (2500 ms) is longer than the countdown, so no tick
   // runs and onFinish fires about one second after start().
   private DataAcceptTimer mDataAcceptTimer = new DataAcceptTimer(1000, 2500);
   // Buffer for hex text received from a model 4 door. It is cleared when a package is sent and
   // whenever onFinish extracts a payload.
   private StringBuilder mData = new StringBuilder();
   // Main-thread handler that runs the delayed steps posted by the receiver, connectBle and the
   // runnables. Its what-codes are described at each case below.
   private Handler handler = new Handler() {
      public void handleMessage(Message msg) {
         // Any exception in a step is printed and swallowed, so one failed write or upload does
         // not stop later messages.
         try {
            super.handleMessage(msg);
            switch (msg.what) {
               // Once-a-second refresh of the throttle dialog. For example, with MixTimeDif 10 and
               // 3 s elapsed it shows "7s", then reposts itself. It stops when the dialog is gone
               // or elapsed reaches MixTimeDif - 1; TimeDifference also returns MixTimeDif + 1
               // after the window ends, which meets that test.
               case 0:
                  if (OpenDoorBluetoothUtil2.this.TimeDifferenceseconds >= OpenDoorBluetoothUtil2.this.MixTimeDif - 1 || !OpenDoorBluetoothUtil2.BleTimeDialog.isShowing()) {
                     OpenDoorBluetoothUtil2.BleTimeDialog.dismiss();
                     OpenDoorBluetoothUtil2.this.handler.removeMessages(0);
                     return;
                  }
                  OpenDoorBluetoothUtil2.this.TimeDifference();
                  OpenDoorBluetoothUtil2.this.tvMessage.setText("开门过于频繁,请 " + (OpenDoorBluetoothUtil2.this.MixTimeDif - OpenDoorBluetoothUtil2.this.TimeDifferenceseconds) + "s 后重试");
                  OpenDoorBluetoothUtil2.this.handler.sendEmptyMessageDelayed(0, 1000);
                  return;
               // Model 1 and 2 path, posted 500 ms after services are discovered: write the static
               // key, remember the door, upload a record stamped now, then close the popup.
               case 1:
                  if (OpenDoorBluetoothUtil2.mBluetoothLeService != null) {
                     OpenDoorBluetoothUtil2.mBluetoothLeService.WriteValue(StaticBean.EKey);
                  }
                  CommonUtils.setLastDoorNameString(OpenDoorBluetoothUtil2.this.activity, OpenDoorBluetoothUtil2.this.mDoorNumber);
                  if (OpenDoorBluetoothUtil2.this.getOpenDoorRecordBean() != null) {
                     OpenDoorBluetoothUtil2.this.uploadOpenDoorRecord(OpenDoorBluetoothUtil2.this.getRecordJsonObjStr(new OpenDoorBean[]{OpenDoorBluetoothUtil2.this.getOpenDoorRecordBean()}));
                  }
                  OpenDoorBluetoothUtil2.this.closePopWindow();
                  return;
               case 2:
                  OpenDoorBluetoothUtil2.this.connectBle(OpenDoorBluetoothUtil2.this.mBleAddress);
                  return;
               case 3:
                  if (OpenDoorBluetoothUtil2.mBluetoothLeService != null) {
                     OpenDoorBluetoothUtil2.mBluetoothLeService.WriteValue(StaticBean.EKey);
                     return;
                  }
                  return;
               // Model 3 path: write the open command built from "05", wait 100 ms so the write
               // can go out before close, then close the link, close the popup via code 5, and
               // upload a record. No reply from the door is awaited.
               case 4:
                  String openDoor = OpenDoorCommon.getOpenDoor("05");
                  if (OpenDoorBluetoothUtil2.mBluetoothLeService != null) {
                     OpenDoorBluetoothUtil2.mBluetoothLeService.WriteValue(openDoor);
                  }
                  try {
                     Thread.sleep(100);
                  } catch (InterruptedException e) {
                     e.printStackTrace();
                  }
                  CommonUtils.setLastDoorNameString(OpenDoorBluetoothUtil2.this.activity, OpenDoorBluetoothUtil2.this.mDoorNumber);
                  if (OpenDoorBluetoothUtil2.mBluetoothLeService != null) {
                     LogUtil.d("发指令后使断开蓝牙");
                     OpenDoorBluetoothUtil2.mBluetoothLeService.close();
                  }
                  Message msg3 = new Message();
                  msg3.what = MSG_BLE_DISCONNECT;
                  msg3.obj = Integer.valueOf(6);
                  OpenDoorBluetoothUtil2.this.handler.sendMessage(msg3);
                  OpenDoorBean openDoorBean = OpenDoorBluetoothUtil2.this.getOpenDoorRecordBean();
                  if (openDoorBean != null) {
                     OpenDoorBluetoothUtil2.this.uploadOpenDoorRecord(OpenDoorBluetoothUtil2.this.getRecordJsonObjStr(new OpenDoorBean[]{openDoorBean}));
                     return;
                  }
                  return;
               // Shared teardown used by every finish path; closing the popup also fires its
               // dismiss listener, which stops scanning and stamps LastBleTime.
               case MSG_BLE_DISCONNECT:
                  if (OpenDoorBluetoothUtil2.mBluetoothLeService != null) {
                     OpenDoorBluetoothUtil2.mBluetoothLeService.close();
                  }
                  OpenDoorBluetoothUtil2.this.closePopWindow();
                  return;
               // Posted 12 s after a connect starts; only closes the popup, and the dismiss
               // listener does the rest of the cleanup.
               case MSG_BLE_CONNECT_TIMEOUT:
                  OpenDoorBluetoothUtil2.this.closePopWindow();
                  return;
               default:
                  return;
            }
         } catch (Exception e2) {
            e2.printStackTrace();
         }
      }
   };
   // Retry loop: while the popup is up, reconnect and re-arm every 2.5 s. It is cancelled when
   // services are discovered or the popup is dismissed, and each private connectBle call
   // reschedules it from zero.
   Runnable mConnectRunnable = new Runnable() {
      public void run() {
         if (OpenDoorBluetoothUtil2.this.isShowPopu) {
            OpenDoorBluetoothUtil2.this.connectBle(OpenDoorBluetoothUtil2.this.mBleAddress);
            OpenDoorBluetoothUtil2.this.handler.postDelayed(OpenDoorBluetoothUtil2.this.mConnectRunnable, 2500);
         }
      }
   };
   // Receives the service's GATT broadcasts and turns them into handler steps; the action strings
   // must match those listed in makeGattUpdateIntentFilter.
   private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
      @SuppressLint({"NewApi"})
      public void onReceive(Context context, Intent intent) {
         // Broadcasts are ignored unless one of the two tab main activities is in front, so a door
         // flow started elsewhere gets no callbacks here.
         if (OpenDoorBluetoothUtil2.this.checkIfCurrentActivityCall()) {
            String action = intent.getAction();
            LogUtil.e("------onReceive------action:  " + action);
            if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
               if (OpenDoorBluetoothUtil2.this.isShowToast) {
                  ToastUtil.toastShort(OpenDoorBluetoothUtil2.this.activity, "蓝牙设备已经断开");
               }
               Message msg = new Message();
               msg.what = MSG_BLE_DISCONNECT;
               msg.obj = Integer.valueOf(8);
               OpenDoorBluetoothUtil2.this.handler.sendMessage(msg);
            } else if ("133".equals(action)) {
               OpenDoorBluetoothUtil2.this.mCount133Error++;
               if (OpenDoorBluetoothUtil2.this.mCount133Error < 100) {
                  if (OpenDoorBluetoothUtil2.this.mBleAddress != null) {
                     Log.d(OpenDoorBluetoothUtil2.tag, "连接出现133错误,自动重连,在10次范围内不计入失败,次数:" + OpenDoorBluetoothUtil2.this.mCount133Error);
                     if (OpenDoorBluetoothUtil2.this.isShowToast) {
                        ToastUtil.toastShort(OpenDoorBluetoothUtil2.this.activity, "133");
                     }
                     OpenDoorBluetoothUtil2.this.handler.sendEmptyMessageDelayed(2, 500);
                     return;
                  }
                  return;
               }
               // The 100th error gives up: pause 50 ms, drop the link and close the popup through
               // code 5.
               try {
                  Thread.sleep(50);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
               OpenDoorBluetoothUtil2.this.sendDisconnectCmd();
               Message msg2 = new Message();
               msg2.what = MSG_BLE_DISCONNECT;
               msg2.obj = Integer.valueOf(5);
               OpenDoorBluetoothUtil2.this.handler.sendMessage(msg2);
            } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
               if (OpenDoorBluetoothUtil2.this.isShowToast) {
                  ToastUtil.toastShort(OpenDoorBluetoothUtil2.this.activity, "连接到蓝牙相关的服务,可以开始干活了");
               }
               if (OpenDoorBluetoothUtil2.this.mConnectRunnable != null) {
                  OpenDoorBluetoothUtil2.this.handler.removeCallbacks(OpenDoorBluetoothUtil2.this.mConnectRunnable);
               }
               // The door protocol depends on the global doorModel: 1 and 2 write a fixed key, 3
               // writes an open command, and 4 syncs passwords from the server before opening. Any
               // other value does nothing.
               switch (OpenDoorCommon.doorModel) {
                  case 1:
                  case 2:
                     OpenDoorBluetoothUtil2.this.handler.sendEmptyMessageDelayed(1, 500);
                     return;
                  // Model 3 cancels the 12 s timeout here because the open command is sent without
                  // waiting for a reply.
                  case 3:
                     OpenDoorBluetoothUtil2.this.handler.sendEmptyMessageDelayed(4, 500);
                     OpenDoorBluetoothUtil2.this.handler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
                     return;
                  // Model 4 fetches the door's auth pool first; the reply (or error) builds the
                  // command string that is written to the door.
                  case 4:
                     String method = "GetDoorsAuthPool";
                     JSONObject p = new JSONObject();
                     try {
                        p.put("DoorNumber", OpenDoorBluetoothUtil2.this.mDoorNumber);
                        p.put("UserId", StaticBean.USERID);
                     } catch (JSONException e2) {
                        e2.printStackTrace();
                     }
                     // Accumulates hex commands across all auth pool entries; it is final because
                     // both callbacks below append to it.
                     final StringBuilder order = new StringBuilder();
                     new StringBuilder();
                     new StringBuilder();
                     new StringBuilder();
                     new StringBuilder();
                     WebServiceRequest request = new WebServiceRequest(StaticBean.URL, "http://tempuri.org/", method, p.toString());
                     request.setCallback(new WebServiceJsonCallback<DoorsAuthPoolBean>() {
                        public void onResponse(DoorsAuthPoolBean result) {
                           // On a failed result no password commands are built, but the open-door
                           // command and time sync below are still appended.
                           if (result.isSuccess()) {
                              OpenDoorBluetoothUtil2.this.authPoolList = result.getAuthPoolList();
                              for (DoorsAuthPoolBean.AuthPoolListBean bean : OpenDoorBluetoothUtil2.this.authPoolList) {
                                 String pwd = bean.getOpenPwd();
                                 String innerNumber = bean.getInnerNumber();
                                 String startTime = null;
                                 String endTime = null;
                                 try {
                                    // Validity bounds are used only when present and not the
                                    // literal "null"; each is converted from a decimal string to
                                    // hex, so a missing bound leaves its time null and empty.
                                    if (!TextUtils.isEmpty(bean.getValidFrom()) && !"null".equals(bean.getValidFrom())) {
                                       startTime = OrderUtil.decimalStr2HexStr(bean.getValidFrom());
                                    }
                                    if (!TextUtils.isEmpty(bean.getValidTo()) && !"null".equals(bean.getValidTo())) {
                                       endTime = OrderUtil.decimalStr2HexStr(bean.getValidTo());
                                    }
                                    StringBuilder sb;
                                    // Password command: the password in hex, with start and end
                                    // times appended only for sync type 0. A start of "00000000"
                                    // sends the bare password with type 3 (sync type 0) or 4
                                    // (otherwise).
                                    if (!TextUtils.isEmpty(pwd)) {
                                       sb = new StringBuilder();
                                       sb.append(OrderUtil.toHexString(pwd));
                                       // "00000000" is compared after conversion to hex, so it
                                       // matches a ValidFrom that converts to all zeros.
                                       if ("00000000".equals(startTime)) {
                                          if (bean.getSyncType() == 0) {
                                             order.append(OrderUtil.getPasswordOrder(3, sb.toString()));
                                          } else {
                                             order.append(OrderUtil.getPasswordOrder(4, sb.toString()));
                                          }
                                       } else if (bean.getSyncType() == 0) {
                                          if (!TextUtils.isEmpty(startTime)) {
                                             sb.append(startTime);
                                          }
                                          if (!TextUtils.isEmpty(endTime)) {
                                             sb.append(endTime);
                                          }
                                          order.append(OrderUtil.getPasswordOrder(3, sb.toString()));
                                       } else {
                                          order.append(OrderUtil.getPasswordOrder(4, sb.toString()));
                                       }
                                    }
                                    // Inner-number command, types 5 and 6, built like the password
                                    // one but with the access serial in four digits after the
                                    // start time and "0000" after the end time.
                                    if (!TextUtils.isEmpty(innerNumber)) {
                                       sb = new StringBuilder();
                                       sb.append(OrderUtil.toHexString(innerNumber));
                                       if ("00000000".equals(startTime)) {
                                          if (bean.getSyncType() == 0) {
                                             if (!TextUtils.isEmpty(startTime)) {
                                                // %4d pads with spaces, which are then replaced by
                                                // zeros: serial 7 gives "   7" and then "0007". A
                                                // serial over 9999 yields more than four characters.
                                                sb.append(String.format(new StringBuilder("%4d").toString(), new Object[]{Integer.valueOf(bean.getAccessSerial())}).replace(" ", "0"));
                                             }
                                             if (!TextUtils.isEmpty(endTime)) {
                                                sb.append("0000");
                                             }
                                             order.append(OrderUtil.getPasswordOrder(5, sb.toString()));
                                          } else {
                                             order.append(OrderUtil.getPasswordOrder(6, sb.toString()));
                                          }
                                       } else if (bean.getSyncType() == 0) {
                                          if (!TextUtils.isEmpty(startTime)) {
                                             sb.append(startTime);
                                             sb.append(String.format(new StringBuilder("%4d").toString(), new Object[]{Integer.valueOf(bean.getAccessSerial())}).replace(" ", "0"));
                                          }
                                          if (!TextUtils.isEmpty(endTime)) {
                                             sb.append(endTime);
                                             sb.append("0000");
                                          }
                                          order.append(OrderUtil.getPasswordOrder(5, sb.toString()));
                                       } else {
                                          order.append(OrderUtil.getPasswordOrder(6, sb.toString()));
                                       }
                                    }
                                 } catch (Exception e) {
                                    e.printStackTrace();
                                 }
                              }
                              // Stored for DataAcceptTimer, which only compares it against 1.
                              OpenDoorBluetoothUtil2.this.openType = result.getPwdType();
                           }
                           // Runs for both success and failure results, so the door is always
                           // asked to open once the auth pool reply arrives.
                           order.append(OrderUtil.getOpenDoorOrder());
                           if (!TextUtils.isEmpty(result.getServerTime())) {
                              order.append(OrderUtil.getSyncTimeOrder(result.getServerTime()));
                           }
                           // Wraps the commands in a type 1 package, writes it as bytes together
                           // with ORDER_PACKAGE_SIZE, starts the one-second reply window and
                           // clears the reply buffer.
                           if (!TextUtils.isEmpty(order.toString())) {
                              // the order carries door passwords, so only its size is logged
                              Log.e("2 gpj", "send data length: " + order.length());
                              String data = OrderUtil.getDataPackageHex(1, order.toString());
                              Log.e("2 gpj", "send data length: " + data.length());
                              OpenDoorBluetoothUtil2.mBluetoothLeService.WriteValue(OrderUtil.hexString2Bytes(data), OrderUtil.ORDER_PACKAGE_SIZE);
                              OpenDoorBluetoothUtil2.this.mDataAcceptTimer.start();
                              OpenDoorBluetoothUtil2.this.mData = new StringBuilder();
                              CommonUtils.setLastDoorNameString(OpenDoorBluetoothUtil2.this.activity, OpenDoorBluetoothUtil2.this.mDoorNumber);
                           }
                        }

                        // On a request error the door is still opened, but without password sync
                        // or time sync, and the reply buffer is not cleared first.
                        public void onError(RequestException ex) {
                           order.append(OrderUtil.getOpenDoorOrder());
                           if (!TextUtils.isEmpty(order.toString())) {
                              String data = OrderUtil.getDataPackageHex(1, order.toString());
                              OpenDoorBluetoothUtil2.mBluetoothLeService.WriteValue(OrderUtil.hexString2Bytes(data), OrderUtil.ORDER_PACKAGE_SIZE);
                              OpenDoorBluetoothUtil2.this.mDataAcceptTimer.start();
                           }
                        }
                     });
                     RequestManager.getInstance().performRequest(request);
                     return;
                  default:
                     return;
               }
            } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
               // Any incoming data means the door answered, so the overall timeout and any pending
               // key rewrite (code 3) are cancelled.
               OpenDoorBluetoothUtil2.this.handler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
               OpenDoorBluetoothUtil2.this.handler.removeMessages(3);
               // Model 4 replies are hex-buffered; as soon as checkAndGetData finds a complete
               // payload, onFinish is called directly instead of waiting for the timer. That run
               // clears the buffer, so the timer's own later onFinish finds it empty and does
               // nothing.
               if (OpenDoorCommon.doorModel == 4) {
                  byte[] value = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA");
                  if (value != null && value.length > 0) {
                     String data = OrderUtil.bytes2HexString(value);
                     Log.e("gpj 2", "通过蓝牙返回的数据为" + data);
                     if (!TextUtils.isEmpty(data)) {
                        OpenDoorBluetoothUtil2.this.mData.append(data);
                        if (!TextUtils.isEmpty(OrderUtil.checkAndGetData(OpenDoorBluetoothUtil2.this.mData.toString()))) {
                           OpenDoorBluetoothUtil2.this.mDataAcceptTimer.onFinish();
                        }
                     }
                     return;
                  }
                  return;
               }
               // Other models reply with plain text decoded with the platform charset. "4", "5"
               // and "6" each end the session through code 5; only "6" also uploads an open
               // record. A reply starting with "ok" just closes the service.
               String data1 = new String(intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_DATA"));
               if (!TextUtils.isEmpty(data1)) {
                  Log.e("gpj 2", "通过蓝牙返回的数据为" + data1);
                  if (OpenDoorBluetoothUtil2.this.isShowToast) {
                     ToastUtil.toastShort(OpenDoorBluetoothUtil2.this.activity, "通过蓝牙返回的数据为" + data1);
                  }
                  if (data1.equals(String.valueOf(4))) {
                     OpenDoorBluetoothUtil2.this.sendDisconnectCmd();
                     Message msg3 = OpenDoorBluetoothUtil2.this.handler.obtainMessage();
                     msg3.what = MSG_BLE_DISCONNECT;
                     msg3.obj = Integer.valueOf(4);
                     OpenDoorBluetoothUtil2.this.handler.sendMessage(msg3);
                  } else if (data1.equals(String.valueOf(5))) {
                     OpenDoorBluetoothUtil2.this.sendDisconnectCmd();
                     Message msg4 = OpenDoorBluetoothUtil2.this.handler.obtainMessage();
                     msg4.what = MSG_BLE_DISCONNECT;
                     msg4.obj = Integer.valueOf(5);
                     OpenDoorBluetoothUtil2.this.handler.sendMessage(msg4);
                  } else if (data1.equals(String.valueOf(6))) {
                     OpenDoorBluetoothUtil2.this.sendDisconnectCmd();
                     Message msg5 = OpenDoorBluetoothUtil2.this.handler.obtainMessage();
                     msg5.what = MSG_BLE_DISCONNECT;
                     msg5.obj = Integer.valueOf(6);
                     OpenDoorBluetoothUtil2.this.handler.sendMessage(msg5);
                     OpenDoorBean bean = OpenDoorBluetoothUtil2.this.getOpenDoorRecordBean();
                     if (bean != null) {
                        OpenDoorBluetoothUtil2.this.uploadOpenDoorRecord(OpenDoorBluetoothUtil2.this.getRecordJsonObjStr(new OpenDoorBean[]{bean}));
                     }
                  } else if (data1.startsWith("ok") && OpenDoorBluetoothUtil2.mBluetoothLeService != null) {
                     LogUtil.d("收到回复使断开蓝牙");
                     OpenDoorBluetoothUtil2.mBluetoothLeService.close();
                  }
               }
            } else if ("finishbind".equals(action)) {
               CommonUtils.getClientCode(OpenDoorBluetoothUtil2.this.activity);
            }
         }
      }
   };
   // Stops scanning, hands deviceList to the activity's handler as message 0, and closes the popup
   // unless exactly one device was listed. The popup's dismiss listener removes it from the
   // internal handler.
   Runnable mScanRunnable = new Runnable() {
      public void run() {
         OpenDoorBluetoothUtil2.this.mBluetoothAdapter.stopLeScan(OpenDoorBluetoothUtil2.this.getLeScanCallBack());
         Message msg = new Message();
         msg.what = 0;
         msg.obj = OpenDoorBluetoothUtil2.this.deviceList;
         OpenDoorBluetoothUtil2.this.acHandler.sendMessage(msg);
         if (OpenDoorBluetoothUtil2.this.deviceList.size() != 1 && OpenDoorBluetoothUtil2.this.popWindow != null) {
            OpenDoorBluetoothUtil2.this.popWindow.dismiss();
         }
      }
   };
   // Scan timeout posted 3.5 s after LinkBlue starts; closes the popup and stops the scan. The
   // scan callback removes it when the door is found.
   Runnable mScanRunnable0 = new Runnable() {
      public void run() {
         if (OpenDoorBluetoothUtil2.this.popWindow != null) {
            OpenDoorBluetoothUtil2.this.popWindow.dismiss();
         }
         OpenDoorBluetoothUtil2.this.mBluetoothAdapter.stopLeScan(OpenDoorBluetoothUtil2.this.getLeScanCallBack());
      }
   };
   // Fills the shared service reference and takes the adapter the service's initialize() returns,
   // replacing the one init obtained from BluetoothManager.
   private ServiceConnection mServiceConnection = new ServiceConnection() {
      public void onServiceConnected(ComponentName componentName, IBinder service) {
         OpenDoorBluetoothUtil2.mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
         if (OpenDoorBluetoothUtil2.mBluetoothLeService != null) {
            OpenDoorBluetoothUtil2.this.mBluetoothAdapter = OpenDoorBluetoothUtil2.mBluetoothLeService.initialize();
         }
      }

      // Only disconnects; the static service reference is kept, so later calls still go to the old
      // service object.
      public void onServiceDisconnected(ComponentName componentName) {
         if (OpenDoorBluetoothUtil2.mBluetoothLeService != null) {
            OpenDoorBluetoothUtil2.mBluetoothLeService.disconnect();
         }
      }
   };
   // Seconds since LastBleTime as computed by TimeDifference, or MixTimeDif + 1 when no throttle
   // applies; read by connectBle and the dialog countdown.
   public int TimeDifferenceseconds = 0;
   public TextView tvMessage;

   // One-second reply window for model 4. onFinish parses what the door sent, confirms the
   // authorisations on success, closes the session and uploads any records.
   class DataAcceptTimer extends CountDownTimer {

      public DataAcceptTimer(long millisInFuture, long countDownInterval) {
         super(millisInFuture, countDownInterval);
      }

      public void onTick(long millisUntilFinished) {
      }

      /**
       * With an empty buffer onFinish does nothing, which makes a second run after a direct call
       * harmless.
       */
      public void onFinish() {
         List<OpenDoorOrderBean> rst;
         if (!TextUtils.isEmpty(OpenDoorBluetoothUtil2.this.mData.toString())) {
            String mixedOrder = OrderUtil.checkAndGetData(OpenDoorBluetoothUtil2.this.mData.toString());
            // The buffer is reset before parsing, so a parse failure also discards the received
            // data.
            OpenDoorBluetoothUtil2.this.mData = new StringBuilder();
            if (!TextUtils.isEmpty(mixedOrder)) {
               // A parse exception ends the run silently; the openType test leads to the same
               // return either way, so the session stays open until the 12 s timeout.
               try {
                  rst = OrderUtil.parseOrder(mixedOrder);
               } catch (Exception e) {
                  if (OpenDoorBluetoothUtil2.this.openType == 1) {
                     return;
                  }
                  return;
               }
               List<OpenDoorBean> openDoorBeans = new ArrayList();
               if (rst != null && rst.size() > 0) {
                  for (OpenDoorOrderBean bean : rst) {
                     // Order type 9 is handled as the open result: its extra field, read as a hex
                     // integer, decides success. On success the auth pool is confirmed and an open
                     // record stamped now is queued; either way the session is closed.
                     if (bean.getOrderType() == 9) {
                        Message msg = OpenDoorBluetoothUtil2.this.handler.obtainMessage();
                        msg.what = MSG_BLE_DISCONNECT;
                        if (OrderUtil.isOpendoorSuccess(OrderUtil.hex2Int(bean.getExtra()))) {
                           OpenDoorBluetoothUtil2.this.doAuthConfirm();
                           openDoorBeans.add(OpenDoorBluetoothUtil2.this.getOpenDoorRecordBean());
                           msg.obj = Integer.valueOf(6);
                        } else {
                           msg.obj = Integer.valueOf(5);
                           if (OpenDoorBluetoothUtil2.this.openType == 1) {
                           }
                        }
                        OpenDoorBluetoothUtil2.this.handler.sendMessage(msg);
                        OpenDoorBluetoothUtil2.this.sendDisconnectCmd();
                     } else {
                        // Any other order carries stored entries; each body becomes a record with
                        // its own processed time, the current door number, and inner number or
                        // password.
                        List<OpenDoorOrderBean.OrderBody> orders = bean.getOrderBodyList();
                        if (orders != null && orders.size() > 0) {
                           for (OpenDoorOrderBean.OrderBody order : orders) {
                              OpenDoorBean openDoorBean = OpenDoorBluetoothUtil2.this.getOpenDoorRecordBean(OrderUtil.processTime(order.getTime()), OpenDoorBluetoothUtil2.this.mDoorNumber, order.getInnerNumber(), order.getPwd());
                              if (openDoorBean != null) {
                                 openDoorBeans.add(openDoorBean);
                              }
                           }
                        }
                     }
                  }
                  // All records from one reply go up in a single CreateOpenDoorRecords request.
                  if (openDoorBeans.size() > 0) {
                     OpenDoorBluetoothUtil2.this.uploadOpenDoorRecord(OpenDoorBluetoothUtil2.this.getRecordJsonObjStr(openDoorBeans.toArray()));
                  }
               }
            } else if (OpenDoorBluetoothUtil2.this.openType == 1) {
            }
         }
      }
   }

   // Request body for record uploads; Gson serialises its two fields under the names RecordsList
   // and UserId.
   private class OpenDoorRecordListBean {
      private Object[] RecordsList;
      private String UserId;

      private OpenDoorRecordListBean() {
      }

      public String getUserId() {
         return this.UserId;
      }

      public void setUserId(String userId) {
         this.UserId = userId;
      }

      public Object[] getRecordsList() {
         return this.RecordsList;
      }

      public void setRecordsList(Object[] recordsList) {
         this.RecordsList = recordsList;
      }
   }

   // Shared instance, created on the first call and reused after; init must be called on it before
   // openDoor or connectBle.
   public static OpenDoorBluetoothUtil2 getInstance() {
      if (mInstance == null) {
         mInstance = new OpenDoorBluetoothUtil2();
      }
      return mInstance;
   }

   // Stores the activity, the activity's handler that gets scan results as message 0, and the view
   // the popups are anchored to; then binds the service and registers the receiver.
   public void init(Activity activity, View dialogParentView, Handler handler) {
      this.activity = activity;
      this.acHandler = handler;
      this.dialogParentView = dialogParentView;
      this.mBluetoothAdapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
      register();
   }

   // The global StaticBean.isBluetoothServiceRegistered flag keeps the bind and the registration
   // to one of each; unRegister clears it.
   private void register() {
      if (!StaticBean.isBluetoothServiceRegistered) {
         // Flag 1 is Context.BIND_AUTO_CREATE, so binding also starts the service if it is not
         // running.
         this.activity.bindService(new Intent(this.activity, BluetoothLeService.class), this.mServiceConnection, 1);
         // From API 33 the registration passes RECEIVER_NOT_EXPORTED, so only this app's
         // broadcasts reach the receiver.
         if (Build.VERSION.SDK_INT >= 33) {
            this.activity.registerReceiver(this.mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
         } else {
            this.activity.registerReceiver(this.mGattUpdateReceiver, makeGattUpdateIntentFilter());
         }
         StaticBean.isBluetoothServiceRegistered = true;
      }
   }

   // Reverses register in full: stops and unbinds the service, drops the receiver and clears the
   // global flag so a later register runs again.
   public void unRegister() {
      if (StaticBean.isBluetoothServiceRegistered) {
         this.activity.stopService(new Intent(this.activity, BluetoothLeService.class));
         this.activity.unbindService(this.mServiceConnection);
         this.activity.unregisterReceiver(this.mGattUpdateReceiver);
         StaticBean.isBluetoothServiceRegistered = false;
      }
   }

   // Entry point. It requires BLE hardware, an adapter and Bluetooth switched on; when Bluetooth
   // is off it returns without any message.
   public void openDoor() {
      if (!this.activity.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
         Toast.makeText(this.activity, "您的手机不支持蓝牙4.0", Toast.LENGTH_SHORT).show();
      } else if (this.mBluetoothAdapter == null) {
         Toast.makeText(this.activity, "蓝牙打开失败!", Toast.LENGTH_SHORT).show();
      } else if (this.mBluetoothAdapter.isEnabled()) {
         if (!StaticBean.isBluetoothServiceRegistered) {
            register();
         }
         // Reset before showPopWindow so the flag reflects only the popup about to be shown.
         this.isShowPopu = false;
         LogUtil.d("开始扫描");
         this.deviceList.clear();
         showPopWindow();
         LinkBlue();
      }
   }

   // Dismissing fires the popup's dismiss listener, which does the disconnect and cleanup.
   public void closePopWindow() {
      if (this.popWindow != null && this.isShowPopu) {
         this.popWindow.dismiss();
      }
   }

   // Builds a fresh popup each time; it is shown only when an anchor view was given, and without
   // one the flag stays false and the retry loop does not run.
   public void showPopWindow() {
      this.popWindow = new OpenDoorAnimatorPopWindow(this.activity);
      if (this.dialogParentView != null) {
         // Gravity 17 is Gravity.CENTER.
         this.popWindow.showAtLocation(this.dialogParentView, 17, 0, 0);
         this.isShowPopu = true;
         // All teardown hangs off this listener: disconnect, cancel retry and scan callbacks, stop
         // scanning, close the service, and stamp LastBleTime if a connect was attempted.
         this.popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
               OpenDoorBluetoothUtil2.this.sendDisconnectCmd();
               if (OpenDoorBluetoothUtil2.this.mConnectRunnable != null) {
                  OpenDoorBluetoothUtil2.this.handler.removeCallbacks(OpenDoorBluetoothUtil2.this.mConnectRunnable);
               }
               if (OpenDoorBluetoothUtil2.this.mScanRunnable != null) {
                  OpenDoorBluetoothUtil2.this.handler.removeCallbacks(OpenDoorBluetoothUtil2.this.mScanRunnable);
               }
               OpenDoorBluetoothUtil2.this.isShowPopu = false;
               LogUtil.d("popuWindow 消失的回调");
               OpenDoorBluetoothUtil2.this.mBluetoothAdapter.stopLeScan(OpenDoorBluetoothUtil2.this.getLeScanCallBack());
               OpenDoorBluetoothUtil2.mBluetoothLeService.close();
               if (OpenDoorBluetoothUtil2.this.isConnectBleing) {
                  OpenDoorCommon.LastBleTime = System.currentTimeMillis();
               }
               OpenDoorBluetoothUtil2.this.isConnectBleing = false;
            }
         });
         this.popWindow.startTime();
      }
   }

   // Closes any previous link, starts a new LE scan and arms the 3.5 s scan timeout.
   private void LinkBlue() {
      if (mBluetoothLeService != null) {
         mBluetoothLeService.close();
      }
      // Clearing the cached callback makes getLeScanCallBack build a new one for this scan; later
      // stop calls reuse that same instance.
      this.mLeScanCallback = null;
      this.mBluetoothAdapter.startLeScan(getLeScanCallBack());
      this.handler.postDelayed(this.mScanRunnable0, 3500);
   }

   // Asks the server for the door's password. On reply it ends the BLE session, closes the
   // animated popup and, if the reply reports success with a non-empty password, shows it in the
   // password popup at the centre of the anchor view.
   private void getOpenPwd() {
      String method = "GetOpenPwd";
      JSONObject p = new JSONObject();
      try {
         p.put("DoorNumber", this.mDoorNumber);
         p.put("UserId", StaticBean.USERID);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      WebServiceRequest request = new WebServiceRequest(StaticBean.URL, "http://tempuri.org/", method, p.toString());
      request.setCallback(new WebServiceStringCallback() {
         public void onResponse(Object result) {
            OpenDoorBluetoothUtil2.this.sendDisconnectCmd();
            if (OpenDoorBluetoothUtil2.this.popWindow != null) {
               OpenDoorBluetoothUtil2.this.popWindow.dismiss();
            }
            // A body that is not valid JSON leaves object null, and the optBoolean call that
            // follows then throws.
            JSONObject object = null;
            try {
               object = new JSONObject(result.toString());
            } catch (JSONException e) {
               e.printStackTrace();
            }
            boolean isSuccess = object.optBoolean("IsSuccess");
            object.optString("ErrorMessage");
            String pwd = object.optString("OpenPwd");
            if (isSuccess && !TextUtils.isEmpty(pwd)) {
               if (OpenDoorBluetoothUtil2.this.pswPopWindow == null) {
                  OpenDoorBluetoothUtil2.this.pswPopWindow = new OpenDoorPswPopWindow(OpenDoorBluetoothUtil2.this.activity);
               }
               if (OpenDoorBluetoothUtil2.this.pswPopWindow != null) {
                  OpenDoorBluetoothUtil2.this.pswPopWindow.dismiss();
                  OpenDoorBluetoothUtil2.this.pswPopWindow.setPsw(pwd);
                  if (OpenDoorBluetoothUtil2.this.dialogParentView != null) {
                     OpenDoorBluetoothUtil2.this.pswPopWindow.showAtLocation(OpenDoorBluetoothUtil2.this.dialogParentView, 17, 0, 0);
                  }
               }
            }
         }

         public void onError(RequestException ex) {
         }
      });
      RequestManager.getInstance().performRequest(request);
   }

   // Reports every non-empty auth pool Guid for the current door and user as confirmed; nothing is
   // sent when the pool is null, empty or has no Guids, and the reply is ignored.
   private void doAuthConfirm() {
      if (this.authPoolList != null && this.authPoolList.size() != 0) {
         List<String> authPoolIds = new ArrayList();
         for (DoorsAuthPoolBean.AuthPoolListBean bean : this.authPoolList) {
            if (!TextUtils.isEmpty(bean.getGuid())) {
               authPoolIds.add(bean.getGuid());
            }
         }
         if (authPoolIds.size() != 0) {
            String method = "AuthConfirm";
            AuthConfirmBean confirm = new AuthConfirmBean();
            confirm.setDoorNumber(this.mDoorNumber);
            confirm.setUserId(StaticBean.USERID);
            confirm.setAuthPoolList(authPoolIds.toArray());
            String params = new Gson().toJson(confirm, AuthConfirmBean.class);
            WebServiceRequest request = new WebServiceRequest(StaticBean.URL, "http://tempuri.org/", method, params);
            request.setCallback(new WebServiceStringCallback() {
               public void onResponse(Object result) {
               }

               public void onError(RequestException ex) {
               }
            });
            RequestManager.getInstance().performRequest(request);
         }
      }
   }

   // Every action the receiver handles must be listed here. The connected and UUID actions are
   // registered but not handled in onReceive.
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

   // Caches the callback because stopLeScan only stops a scan started with the same callback
   // instance.
   private BluetoothAdapter.LeScanCallback getLeScanCallBack() {
      if (this.mLeScanCallback == null) {
         this.mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
               String bleAddress = device.getAddress();
               String bleName = device.getName();
               if (!TextUtils.isEmpty(bleName)) {
                  String bleAddressNet = StaticBean.bleInfo.getMacAddress();
                  // The configured value is compared against both the advertised name and the
                  // hardware address, so either may identify the door.
                  if (bleName.equals(bleAddressNet) || bleAddress.equals(bleAddressNet)) {
                     StaticBean.bleInfo.setBluetoothMac(bleAddress);
                     // The door has been found, so the scan timeout is cancelled and scanning
                     // stops before the activity is told with message 0; the activity is expected
                     // to call connectBle next.
                     OpenDoorBluetoothUtil2.this.handler.removeCallbacks(OpenDoorBluetoothUtil2.this.mScanRunnable0);
                     OpenDoorBluetoothUtil2.this.mBluetoothAdapter.stopLeScan(OpenDoorBluetoothUtil2.this.getLeScanCallBack());
                     Message msg = new Message();
                     msg.what = 0;
                     OpenDoorBluetoothUtil2.this.acHandler.sendMessage(msg);
                  }
               }
            }
         };
      }
      return this.mLeScanCallback;
   }

   // Whole seconds since the last connect attempt, or MixTimeDif + 1 when no attempt has been
   // stamped or the window is over. For example, with MixTimeDif 10: no stamp gives 11, 4.7 s
   // elapsed gives 4, and 12 s elapsed gives 11.
   public void TimeDifference() {
      if (OpenDoorCommon.LastBleTime == 0 || ((int) (System.currentTimeMillis() - OpenDoorCommon.LastBleTime)) / 1000 >= this.MixTimeDif) {
         this.TimeDifferenceseconds = this.MixTimeDif + 1;
      } else {
         this.TimeDifferenceseconds = ((int) (System.currentTimeMillis() - OpenDoorCommon.LastBleTime)) / 1000;
      }
   }

   // Public connect step. On Android 7.0/7.1 (API 24/25), reconnecting to the same address within
   // MixTimeDif seconds shows a countdown dialog instead; otherwise it shows the popup, arms the
   // timeout, resets the 133 counter and connects.
   public void connectBle(String bleAddress, String doorNumber) {
      TimeDifference();
      // The throttle applies only when all three hold: API 24 or 25, less than MixTimeDif seconds
      // since LastBleTime, and the same address as last time. LastBleMac is updated only when the
      // connect goes ahead.
      if ((Build.VERSION.SDK_INT != 24 && Build.VERSION.SDK_INT != 25) || this.TimeDifferenceseconds >= this.MixTimeDif || !OpenDoorCommon.LastBleMac.equals(bleAddress)) {
         OpenDoorCommon.LastBleMac = bleAddress;
         if (!this.isShowPopu) {
            showPopWindow();
         }
         this.isConnectBleing = true;
         this.popWindow.startTime();
         // This is the overall timeout. After 12 s, message 6 closes the popup. It is removed when
         // data arrives, in the model 3 path and in sendDisconnectCmd, so a normal exchange cancels
         // it.
         this.handler.sendEmptyMessageDelayed(MSG_BLE_CONNECT_TIMEOUT, 12000);
         this.mCount133Error = 0;
         this.mDoorNumber = doorNumber;
         connectBle(bleAddress);
         return;
      }
      // Throttled path: the popup is closed first so that only the countdown dialog remains.
      if (this.isShowPopu) {
         this.popWindow.dismiss();
      }
      View layoutDetailDialog = LayoutInflater.from(this.activity).inflate(R.layout.jz_dialog_info_notice, null);
      this.tvMessage = (TextView) layoutDetailDialog.findViewById(R.id.tvMessage);
      this.tvMessage.setText("开门过于频繁,请 " + (this.MixTimeDif - this.TimeDifferenceseconds) + "s 后重试");
      this.tvMessage.setGravity(Gravity.CENTER);
      ((TextView) layoutDetailDialog.findViewById(R.id.tvCancel)).setVisibility(View.GONE);
      Confirm = (TextView) layoutDetailDialog.findViewById(R.id.tvConfirm);
      // The dialog cannot be cancelled by back or by an outside tap; only its confirm button
      // closes it, and that also stops the countdown messages.
      BleTimeDialog = new AlertDialog.Builder(this.activity).create();
      BleTimeDialog.setCancelable(false);
      BleTimeDialog.show();
      BleTimeDialog.setContentView(layoutDetailDialog);
      Confirm.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            OpenDoorBluetoothUtil2.BleTimeDialog.dismiss();
            OpenDoorBluetoothUtil2.this.handler.removeMessages(0);
         }
      });
      // Starts the once-a-second countdown handled by message 0.
      this.handler.sendEmptyMessageDelayed(0, 1000);
   }

   // Low-level connect used by the public method, the retry loop and the 133 retry. It closes any
   // existing link, waits 200 ms, connects, and restarts the 2.5 s retry timer. Without a bound
   // service only the address is stored.
   private void connectBle(String bleAddress) {
      if (this.isShowToast) {
      }
      this.mBleAddress = bleAddress;
      if (mBluetoothLeService != null) {
         mBluetoothLeService.close();
      }
      // The 200 ms pause comes between close and connect on the calling thread, which is the main
      // thread for handler-driven retries.
      try {
         Thread.sleep(200);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      if (mBluetoothLeService != null) {
         mBluetoothLeService.connect(bleAddress);
         if (this.mConnectRunnable != null) {
            this.handler.removeCallbacks(this.mConnectRunnable);
         }
         this.handler.postDelayed(this.mConnectRunnable, 2500);
      }
   }

   // Reads the top activity of the front task and returns true only for the two TabMainActivity
   // classes.
   private boolean checkIfCurrentActivityCall() {
      ComponentName cpn = ((ActivityManager) this.activity.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
      if ("com.mitevia.jzsq.framework.common.TabMainActivity".equals(cpn.getClassName()) || "com.mitevia.jzsq.framework.standard.TabMainActivity".equals(cpn.getClassName())) {
         return true;
      }
      return false;
   }

   // Waits 100 ms, cancels the 12 s timeout and closes the service connection; no bytes are
   // written to the door here.
   private void sendDisconnectCmd() {
      if (mBluetoothLeService != null) {
         Log.d(tag, "发送AT断开指令");
      }
      try {
         Thread.sleep(100);
         this.handler.removeMessages(MSG_BLE_CONNECT_TIMEOUT);
      } catch (InterruptedException e) {
         e.printStackTrace();
      }
      if (mBluetoothLeService != null) {
         LogUtil.d("收到回复使断开蓝牙");
         mBluetoothLeService.close();
      }
   }

   // Wraps the records with the current user id into the JSON body expected by
   // CreateOpenDoorRecords.
   private String getRecordJsonObjStr(Object[] records) {
      OpenDoorRecordListBean bean = new OpenDoorRecordListBean();
      bean.setUserId(StaticBean.USERID);
      bean.setRecordsList(records);
      return new Gson().toJson(bean, OpenDoorRecordListBean.class);
   }

   // Record for an entry reported by the door. Connect type is 3 for models 3 and 4 and 1
   // otherwise. Open type is 2 with an inner number and 3 with a password; when both are set the
   // password wins, and with neither the type is left unset.
   private OpenDoorBean getOpenDoorRecordBean(String time, String doorNumber, String innerNumber, String pwd) {
      OpenDoorBean bean = new OpenDoorBean();
      if (OpenDoorCommon.doorModel == 3 || OpenDoorCommon.doorModel == 4) {
         bean.setConnectType(3);
      } else {
         bean.setConnectType(1);
      }
      bean.setOpenDoorTime(time);
      bean.setDoorNumber(doorNumber);
      if (!TextUtils.isEmpty(innerNumber)) {
         bean.setOpenDoorType(2);
         bean.setOpenInnerNumber(innerNumber);
      }
      if (!TextUtils.isEmpty(pwd)) {
         bean.setOpenDoorType(3);
         bean.setOpenPwd(pwd);
      }
      return bean;
   }

   // Record for an open made just now by this phone: open type 1, current time and the current
   // door number. It never returns null.
   private OpenDoorBean getOpenDoorRecordBean() {
      OpenDoorBean openDoorBean = new OpenDoorBean();
      if (OpenDoorCommon.doorModel == 3 || OpenDoorCommon.doorModel == 4) {
         openDoorBean.setConnectType(3);
      } else {
         openDoorBean.setConnectType(1);
      }
      openDoorBean.setOpenDoorTime(TimeUtils.getTimeNow());
      openDoorBean.setOpenDoorType(1);
      openDoorBean.setDoorNumber(this.mDoorNumber);
      return openDoorBean;
   }

   // Posts the JSON body to CreateOpenDoorRecords and logs the reply; without a network it logs
   // and drops the records, which are not kept for a later try.
   public void uploadOpenDoorRecord(String recordJsonObjectStr) {
      // Bodies shorter than 3 characters are skipped as too short to hold any data.
      if (recordJsonObjectStr.length() >= 3) {
         if (!CommonUtils.isNetworkAvailable(UIUtils.getContext())) {
            LogUtil.d("上传记录网络无法连接");
            return;
         }
         // records may contain door passwords, so only the size is logged
         Log.e("gpj 2", "uploadOpenDoorRecord length " + recordJsonObjectStr.length());
         WebServiceRequest request = new WebServiceRequest(StaticBean.URL, "http://tempuri.org/", "CreateOpenDoorRecords", recordJsonObjectStr);
         request.setCallback(new WebServiceStringCallback() {
            public void onResponse(Object result) {
               Log.e("gpj 2", "uploadOpenDoorRecord " + result.toString());
            }

            public void onError(RequestException ex) {
            }
         });
         RequestManager.getInstance().performRequest(request);
      }
   }
}
