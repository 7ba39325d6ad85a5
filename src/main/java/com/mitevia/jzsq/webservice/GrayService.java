/*
 * A sticky service that starts and binds RomoService on creation, on every start command and
 * whenever that binding drops, unless CommonUtils reports "RomoService" as running. Its own binder
 * answers getServiceName with this class's name, so the service bound to it can log which one it
 * reached.
 */
package com.mitevia.jzsq.webservice;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mitevia.jzsq.util.CommonUtils;
import com.lanvezo.NJactivity.IMyAidlInterface;

/**
 * Partner of RomoService, started by the splash screens: it starts and binds RomoService (which
 * registers the push channels) and brings it back whenever the binding drops, while RomoService
 * does the same for this service.
 */
public class GrayService extends Service {

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface gives either a local object or a proxy; the name call only logs which
            // service answered, and a RemoteException is printed and ignored.
            IMyAidlInterface iMyAidlInterface = IMyAidlInterface.Stub.asInterface(service);
            try {
                Log.i("GrayService", "connected with " + iMyAidlInterface.getServiceName());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 远程服务断开后重新拉起
            startRemoteService();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        startRemoteService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startRemoteService();
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which this method never reads.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new stub is made on each onBind call, and it only reports this class's name.
        return new IMyAidlInterface.Stub() {
            @Override
            public String getServiceName() throws RemoteException {
                return GrayService.class.getName();
            }
        };
    }

    /**
     * 开启远程服务
     */
    private void startRemoteService() {
        // Skips both start and bind while RomoService is running, so repeated calls do not stack
        // bindings.
        if (!CommonUtils.isServiceRunning(this, "RomoService")) {
            startService(new Intent(GrayService.this, RomoService.class));
            // Started as well as bound, so RomoService keeps running if it is unbound;
            // BIND_IMPORTANT raises its priority to that of this service.
            bindService(new Intent(GrayService.this, RomoService.class), connection, Context.BIND_IMPORTANT);
        }
    }
}
