/*
 * Stand-in for Baidu's location SDK client, com.baidu.location.LocationClient. It hands on to
 * Android's LocationManager: start() reports the last known GPS or network fix to the registered
 * listeners, TypeNetWorkException when there is none, and TypeCriteriaException when the app may
 * not read the location.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** One reading per start, delivered on the main thread unless stop() comes first. */
    public void start() {
        started = true;
        final BDLocation location = locate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    if (!started) {
                        return;
                    }
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    /**
     * Only the last fix Android already holds is read and nothing new is requested, whereas
     * Baidu's client computes a position through its own location service and can keep reporting
     * at a set interval.
     */
    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new BDLocation(BDLocation.TypeNetWorkException, 0d, 0d);
        }
        try {
            Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix != null) {
                return new BDLocation(BDLocation.TypeGpsLocation, fix.getLatitude(), fix.getLongitude());
            }
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (fix != null) {
                return new BDLocation(BDLocation.TypeNetWorkLocation, fix.getLatitude(), fix.getLongitude());
            }
            return new BDLocation(BDLocation.TypeNetWorkException, 0d, 0d);
        } catch (SecurityException e) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0d, 0d);
        }
    }
}
