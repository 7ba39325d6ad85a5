package com.mitevia.jzsq.bean;

/**
 * A Bluetooth door device found by a scan.
 */
public class Bluetoothdevice {
}
