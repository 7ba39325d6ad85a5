/*
 * Holds process-wide door-opening constants and mutable static state: connection and device type
 * codes, the result codes OpenDoorAnimatorPopWindow.stop switches on, and the last Bluetooth
 * device and time used for the double-open interval.
 */
package com.mitevia.jzsq.activity.opendoor;

public class OpenDoorCommon {
	// 门禁机类别
	public static int doorModel = 1;
	// 开门类型
	public static final int OPENDOOR_CONNECT_TYPE_BLUE = 1;
	public static final int OPENDOOR_CONNECT_TYPE_CARD = 2;
	public static final int OPENDOOR_CONNECT_TYPE_PSW = 3;

	/**
	 * These type codes 1, 3 and 4 use the same numbers as the DOOR_MODEL codes but are separate
	 * constants.
	 */
	public static final int OPENDOOR_TYPE_VERTICAL_OR_WALL = 1; // 立柱机或壁挂机。
	public static final int OPENDOOR_TYPE_EMBEDDED_OR_SIMPL = 3; // 嵌入式或简单型
	public static final int OPENDOOR_TYPE_EMBEDDED_OR_WEB = 4; // Web控制型
	// 蓝牙连接机器后，再次连接时间小于5秒返回
	public static final String openTimeFiveSecond = "05";
	public static final int DOOR_MODEL_VERTICAL_OR_WALL = 1;// 立柱或壁挂
	public static final int DOOR_MODEL_VERTICAL_OR_WALL2 = 2;
	public static final int DOOR_MODEL_SIMPLE = 3;// 简单型
	public static final int DOOR_MODEL_EMBEDDED = 4;// 嵌入式
	// 蓝牙连接状态
	public static boolean isConnectBled = false;
	// 已验证实时开门开关状态
	public static final int OpenBLEHardSuccess = 0x06;
	// 开门权限过期提示
	public static final int OpenBLEOverDue = 0x07;
	// 蓝牙断开连接
	public static final int BleDisconnected = 8;
	// 蓝牙扫描所有服务失败
	public static final int BleScanFail = 9;
	// 蓝牙连接失败
	public static final int BleConnectFail = 10;
	// 蓝牙设备16进制没有收到返回
	public static final int BleNoReply = 11;
	// 蓝牙扫描所有特征码失败
	public static final int BleScanCharacterFail = 12;
	// 蓝牙收到133错误码
	public static final int Ble133ErrorFail = 13;
	// 门禁机未授权
	public static final int OpenBLENotMatch = 4;
	// 开门失败
	public static final int OpenBLEHardFail = 0x05;

	/**
	 * Builds command text around the given time, for example "05" gives "open:05s"; the input is
	 * not checked, so null gives "open:nulls".
	 */
	public static String getOpenDoor(String time) {
		String str = "open:" + time + "s";
		return str;
	}
	// 双击开门间隔
	public static long LastBleTime = 0;
	/**
	 * Not final, so any code in the process can change these; each process start resets them to 0,
	 * 20 and an empty string.
	 */
	public static int MixTimeDif = 20;
	public static String LastBleMac = "";
}
