/*
 * Wraps the device's default Bluetooth adapter in a lazily created singleton and asks the user to
 * switch it on through the system dialog.
 */
package com.mitevia.jzsq.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

/**
 * @description：Bluetooth管理类
 */

public class BlueManager {

    private static String tag = BlueManager.class.getSimpleName();
    private static BlueManager instance = null;

    private Context context;
    private BluetoothAdapter bluetoothAdapter;

    /**
     * The first context passed is kept for the life of the instance; later arguments are ignored.
     */
    public static BlueManager getInstance(Context context) {
        if (instance == null) {
            instance = new BlueManager(context);
        }
        return instance;
    }

    public BlueManager(Context context) {
        this.context = context;
        // getDefaultAdapter returns null on devices without Bluetooth, and getBluetoothAdapter
        // passes that null on.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter != null) {
            //若存在BluetoothAdapter
            return bluetoothAdapter;
        } else {
            //当前设备不支持Bluetooth功能
            return null;
        }
    }

    /**
     * Needs an adapter; check getBluetoothAdapter() for null before calling.
     */
    public boolean isOpen() {
        return bluetoothAdapter.isEnabled();
    }

    public void openBlue(Activity mActivity) {
        //提示用户开启
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer comes back to the activity's onActivityResult with request code 1.
        mActivity.startActivityForResult(enabler, 1);
    }
}
