/*
 * Keeps a companion GrayService started and bound: creation, every start command, destruction and
 * loss of the companion connection all call startService(), which starts and binds it unless the
 * manufacturer matches the excluded value or it is already running. Start commands first fill any
 * missing push registration IDs in StaticBean, and binding hands out a stub that reports this
 * class's name.
 */
package com.mitevia.jzsq.webservice;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.NJactivity.IMyAidlInterface;

public class RomoService extends Service {

    MyBinder mBinder;

    int GRAY_SERVICE_ID = 1001;

    /**
     * On connect it only logs the peer's reported name; the disconnect callback is the one that
     * re-launches the companion.
     */
    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IMyAidlInterface iMyAidlInterface = IMyAidlInterface.Stub.asInterface(service);
            try {
                Log.i("RemoteService", "connected with " + iMyAidlInterface.getServiceName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 辅助服务断开后重新拉起
            startService();
        }
    };

    public void onCreate() {
        super.onCreate();
        startService();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        if (TextUtils.isEmpty(StaticBean.ChannelId)){
            // 初始化 JPush
            JPushInterface.init(getApplicationContext());
            // The registration ID can still be empty right after init; ChannelId then stays empty
            // and the next start command retries the whole block.
            StaticBean.ChannelId = JPushInterface.getRegistrationID(getApplicationContext());
            CommonUtils.setJGChannelId(getApplicationContext(),StaticBean.ChannelId);
        }
        //获取友盟channelId
        if (TextUtils.isEmpty(StaticBean.UMChannelId)){
            CommonUtils.registerUMPush(getApplicationContext());
        }
        startService();
        // START_STICKY asks the system to recreate the service after it is killed, which leads
        // back through onStartCommand and startService().
        return START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        mBinder = new MyBinder();
        return mBinder;
    }

    /**
     * 开启辅助服务
     */
    private void startService() {
        // VIVO手机不启动辅助服务
        if (!Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            if (!CommonUtils.isServiceRunning(this,"GrayService")){
                Intent intent = new Intent(RomoService.this, GrayService.class);
                // Starting before binding keeps the companion running after the binding ends;
                // BIND_IMPORTANT asks that its priority follow this client's.
                startService(intent);
                bindService(new Intent(RomoService.this,GrayService.class),connection,Context.BIND_IMPORTANT);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the companion is relaunched here; nothing in this method restarts this service
        // itself.
        startService();
    }

    private class MyBinder extends IMyAidlInterface.Stub {

        @Override
        public String getServiceName() throws RemoteException {
            return RomoService.class.getName();
        }
    }
}
