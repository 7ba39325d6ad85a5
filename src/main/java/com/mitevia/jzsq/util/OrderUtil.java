/*
 * Builds and parses the hex-string frames exchanged with a door device. A command is a type byte,
 * a length byte in bytes, then the payload. getDataPackageHex wraps a payload with a 0x01 marker,
 * the package number, its complement and an XOR check byte, and checkAndGetData strips and
 * verifies that same wrapper on incoming data. parseOrder then splits the verified payload into
 * records of time plus inner number or password. Every method is static and works through int2Hex,
 * which writes lower-case hex, and hex2Int, which reads either case.
 */
package com.mitevia.jzsq.util;

import android.text.TextUtils;

import com.mitevia.jzsq.bean.OpenDoorOrderBean;
import com.mitevia.jzsq.bean.OpenDoorOrderBean.OrderBody;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderUtil {

	/**
	 * Not final, so this value can be changed at runtime.
	 */
	public static int ORDER_PACKAGE_SIZE = 210;
	public static final int ORDER_PACKAGE_SEND_TIME_INTERVAL = 70;

	public static final int ORDER_TYPE_RESULT = 9;
	public static final int ORDER_TYPE_ICCARD_RECODE = 0X0A;
	public static final int ORDER_TYPE_CONSTSTANT_PASSWORD_RECODE = 0X0B;
	public static final int ORDER_TYPE_RANDOM_PASSWORD_RECODE = 0X0C;
	
	public static final int TIME_LEN = 12;
	public static final int INNER_NUM_LEN = 10;
	public static final int PWD_LEN = 6;

	public static final int ORDER_RESULT_SUCCESS = 0;
	public static final int ORDER_RESULT_SYN_TIME_FAILD = 1;
	/* 开门指令失败标记，将opendoorsucess 的值与上这个值，值为0表示开门成功 */
	public static final int ORDER_RESULT_OPEN_DOOR_FAILD = 2;
	/**
	 * The failure codes are single-bit flags, so several failures can be OR-ed into one int and 0
	 * means every step succeeded.
	 */
	public static final int ORDER_RESULT_ADD_FIXED_PSW_FAILD = 4;
	public static final int ORDER_RESULT_DEL_FIXED_PSW_FAILD = 8;
	public static final int ORDER_RESULT_ADD_INNER_NUM_FAILD = 16;
	public static final int ORDER_RESULT_DEL_INNER_NUM_FAILD = 32;
	public static final int ORDER_RESULT_ADD_RAN_PSW_FAILD = 64;
	public static final int ORDER_RESULT_DEL_RAN_PSW_FAILD = 128;
	
	public static boolean isOpendoorSuccess(int orderState){
		// Only bit 2 is tested, so 6 (open-door and add-fixed-password failed) gives false while 5
		// gives true.
		return (orderState & OrderUtil.ORDER_RESULT_OPEN_DOOR_FAILD) != OrderUtil.ORDER_RESULT_OPEN_DOOR_FAILD;
	}

	public static byte[] hexString2Bytes(String hexString) {
		// Two hex characters make one byte, and an odd trailing character is dropped, so "0aFF1"
		// gives {0x0A, (byte)0xFF}. A non-hex pair throws NumberFormatException.
		int l = hexString.length() / 2;
		byte[] ret = new byte[l];
		for (int i = 0; i < l; i++) {
			ret[i] = (hex2Int(hexString.substring(i * 2, i * 2 + 2))).byteValue();
		}
		return ret;
	}

	public static String bytes2HexString(byte[] bytes) {
		String ret = "";
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns a negative byte into 0..255, so (byte)-1 becomes "FF". The
			// result is upper case, unlike int2Hex.
			String hex = int2Hex(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	/**
	 * 解析16进制格式的指令串，每条指令为：类型(1字节) + 长度(1字节) + 内容
	 * 
	 * @param orderHexStr
	 *            16进制格式的指令串
	 * @return 解析得到的指令列表
	 */
	public static List<OpenDoorOrderBean> parseOrder(String orderHexStr) {

		List<OpenDoorOrderBean> orderBeans = new ArrayList<>();
		String allOrder = new String(orderHexStr);
		// Four characters are the minimum needed to read the type and length header.
		while (allOrder.length() >= 4) {
			OpenDoorOrderBean bean = new OpenDoorOrderBean();
			int orderType = (hex2Int(allOrder.substring(0, 2)));// 指令
			bean.setOrderType(orderType);
			// The length counts bytes, so it is doubled to get hex characters: "090100" has type
			// 9, length 1 and payload "00".
			int orderLength = hex2Int(allOrder.substring(2, 4)) * 2;
			// A record whose payload runs past the end stops the parsing, and that record and
			// anything after it are dropped.
			if (4 + orderLength > allOrder.length()) {
				break;
			}
			String order = allOrder.substring(4, 4 + orderLength);
			if (orderType == ORDER_TYPE_RESULT) {
				// The result payload is kept as raw hex in extra.
				bean.setExtra(order);

			} else if (orderType == ORDER_TYPE_ICCARD_RECODE) {
				// 再解析各个组
				int inner_num_order_len = TIME_LEN + INNER_NUM_LEN;
				List<OrderBody> orderList = new ArrayList<OrderBody>();
				// Each IC card record is 22 hex characters, 12 for the time and 10 for the inner
				// number. A shorter tail that cannot fill a whole record is ignored.
				for (int i = 0; i + inner_num_order_len <= order.length(); i += inner_num_order_len) {
					String body = order.substring(i, i + inner_num_order_len);
					OrderBody orderBody = new OrderBody();
					// Each time byte becomes two decimal digits, so "0C1F" becomes "1231".
					orderBody.setTime(hexStr2DecimalStr(body.substring(0, TIME_LEN)));
					orderBody.setInnerNumber(body.substring(TIME_LEN));
					orderList.add(orderBody);
				}
				bean.setOrderBodyList(orderList);
			} else if (orderType == ORDER_TYPE_CONSTSTANT_PASSWORD_RECODE || orderType == ORDER_TYPE_RANDOM_PASSWORD_RECODE) {
				
				// 再解析各个组
				int pwd_order_len = TIME_LEN + PWD_LEN;
				List<OrderBody> orderList = new ArrayList<OrderBody>();
				// Each password record is 18 hex characters, 12 for the time and 6 for the
				// password.
				for (int i = 0; i + pwd_order_len <= order.length(); i += pwd_order_len) {
					String body = order.substring(i, i + pwd_order_len);
					OrderBody orderBody = new OrderBody();
					orderBody.setTime(hexStr2DecimalStr(body.substring(0, TIME_LEN)));
					orderBody.setPwd(body.substring(TIME_LEN));
					orderList.add(orderBody);
				}
				bean.setOrderBodyList(orderList);

			}
			// A bean with any other type is still added, with only its type set.
			orderBeans.add(bean);
			allOrder = allOrder.substring(4 + orderLength);
		}

		return orderBeans;
	}

	/**
	 * 校验原始数据
	 * 
	 * @param originalData
	 *            16进制格式的数据
	 * @return 返回校验合格的16进制数据
	 */
	public static String checkAndGetData(String originalData) {
		String data = null;
		// Input shorter than 9 characters returns null, because data is never assigned. Otherwise
		// the first 6 characters (marker, number and complement) and the last 2 (check byte) are
		// removed.
		if (originalData.length() >= 9) {// 数据的最小长度
			data = originalData.substring(6, originalData.length() - 2);
			String check = originalData.substring(originalData.length() - 2);
			// The received check is lowered because getCheckNumber builds its result with int2Hex,
			// which writes lower case.
			if (!getCheckNumber(data).equals(check.toLowerCase())) {
				return null;
			}
		}
		return data;
	}

	/**
	 * 获取发送包
	 */
	public static String getDataPackageHex(int num,String orderHexStr){
		StringBuilder dataPackageHex = new StringBuilder();
		// Package number 1 gives the header "0101fe".
		dataPackageHex.append(int2Hex(0x01)).append(int2Hex(num)).append(getReversedCode(num));// 包序号及它的反码
		// The check byte covers only the payload, not the three header bytes.
		String checkNum = getCheckNumber(orderHexStr);
		dataPackageHex.append(orderHexStr);
		dataPackageHex.append(checkNum);
		return dataPackageHex.toString();
	}
	
	/**
	 * 将十进制的数据转化为十进制的String，给调用者
	 * 
	 * @param time
	 *            12位的十进制时间戳
	 * @return 以:和-隔开的时间戳
	 */
	public static String processTime(String time) {
		if (time.length() < TIME_LEN) {
			return null;
		} else {
			// The first two digits are read as a year in the 2000s, followed by month, day, hour,
			// minute and second. Digits past the twelfth are ignored.
			return MessageFormat.format("20{0}-{1}-{2} {3}:{4}:{5}", time.substring(0, 2), time.substring(2, 4),
					time.substring(4, 6), time.substring(6, 8), time.substring(8, 10), time.substring(10, 12));
		}
	}

	/**
	 * 获取校验码，校验码逻辑： 每字节异或操作后得到的异或值
	 * 
	 * @param originalData
	 *            原始数据
	 * @return 返回的是16进制数据
	 */
	public static String getCheckNumber(String originalData) {
		String checkNum = null;
		if (!TextUtils.isEmpty(originalData)) {
			/* 检验码的生成方法 */
			int result = hex2Int(originalData.substring(0, 2));
			originalData = originalData.substring(2, originalData.length());
			for (int i = 0; i < originalData.length(); i += 2) {
				int curNum = hex2Int(originalData.substring(i, i + 2));
				// 异或值
				result ^= curNum;
			}
			checkNum = int2Hex(result);
		}

		return checkNum;
	}

	/**
	 * 获取包序号的反码
	 * 
	 * @param packageNumber
	 *            包序号
	 */
	public static String getReversedCode(int packageNumber) {
		// For packages 0..255 this equals the bitwise complement, so 1 gives "fe".
		int code = 0xFF - packageNumber;
		return int2Hex(code);
	}

	/**
	 * 获取开门指令
	 */
	public static String getOpenDoorOrder() {
		StringBuilder orderStr = new StringBuilder();
		// Produces "020102": type 02, length 1, payload 02.
		orderStr.append(int2Hex(0x02)).append(int2Hex(0x01)).append(int2Hex(0x02));
		return orderStr.toString();
	}

	/**
	 * 获取同步时间指令
	 * 
	 * @param time
	 *            十进制的时间
	 */
	public static String getSyncTimeOrder(String time) {

		StringBuilder orderStr = new StringBuilder();
		// Twelve decimal digits become six bytes, which matches the fixed length byte 06.
		time = decimalStr2HexStr(time);
		orderStr.append(int2Hex(0X01)).append(int2Hex(0X06)).append(time);
		return orderStr.toString();
	}

	/**
	 * 获取添加密码指令
	 * 
	 * @param pwdHexStr
	 *            密码HexString
	 */
	public static String getPasswordOrder(int orderType,String pwdHexStr) {
		// The length byte is the payload's byte count, so "123456" is prefixed with "03".
		return int2Hex(orderType) + int2Hex((pwdHexStr.length()) / 2) + pwdHexStr;
	}
	
	/**
	 * 获取十六进制的时间戳
	 * 
	 * @param time
	 *            12位的十进制时间戳
	 * @return 12位的十六进制时间戳
	 */
	public static String decimalStr2HexStr(String time) {
		if (TextUtils.isEmpty(time) || time.length() % 2 != 0) {
			return null;
		}
		StringBuilder hexStr = new StringBuilder();
		while (time.length() > 0) {
			// Each pair of decimal digits is read in base 10 and written as one hex byte, so "23"
			// becomes "17". A non-digit pair throws NumberFormatException.
			int curNum = Integer.valueOf(time.substring(0, 2));
			hexStr.append(int2Hex(curNum));
			time = time.substring(2, time.length());
		}
		return hexStr.toString();
	}
	
	/**
	 * 获取十进制的时间戳
	 * 
	 * @param timeHexStr
	 *            十六进制时间戳
	 * @return 十进制时间戳
	 */
	public static String hexStr2DecimalStr(String timeHexStr) {
		if (TextUtils.isEmpty(timeHexStr) || timeHexStr.length() % 2 != 0) {
			return null;
		}
		StringBuilder decimal = new StringBuilder();
		while (timeHexStr.length() > 0) {
			int curNum = hex2Int(timeHexStr.substring(0, 2));
			// Values below 10 are padded to two digits. Bytes above 99 give three digits, so the
			// length of the output is only kept when every byte is at most 99.
			if(curNum < 10){
				decimal.append("0"+curNum);
			}else{
				decimal.append(""+curNum);
			}
			timeHexStr = timeHexStr.substring(2, timeHexStr.length());
		}
		return decimal.toString();
	}

	public static String toHexString(String decimalStr) {
		if (TextUtils.isEmpty(decimalStr) || decimalStr.length() % 2 != 0) {
			return null;
		}
		StringBuilder hexStr = new StringBuilder();
		while (decimalStr.length() > 0) {
			// Each pair is read as hex and written back, so only the case changes: "0A1b" becomes
			// "0a1b".
			int curNum = hex2Int(decimalStr.substring(0, 2));
			hexStr.append(int2Hex(curNum));
			decimalStr = decimalStr.substring(2, decimalStr.length());
		}
		return hexStr.toString();
	}

	public static String int2Hex(int num) {
		// Values above 0xFF give more than two digits, and negative values give eight digits in
		// two's complement.
		return num < 0x10 ? ('0' + Integer.toHexString(num)) : Integer.toHexString(num);
	}

	public static Integer hex2Int(String hexStr) {
		// Accepts either case and throws NumberFormatException on any non-hex character.
		return Integer.valueOf(hexStr, 16);
	}

}
