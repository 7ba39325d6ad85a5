/*
 * Each check matches one precompiled regular expression against the whole string. checkId also
 * recomputes the check character from the first 17 digits. A null argument throws from matcher.
 */
package com.mitevia.jzsq.util;

import java.util.regex.Pattern;

/**
 * 输入校验：用户名、密码、手机号、身份证号、邮箱
 */
public class CheckUtil {

	/** 用户名（注册时的密码也按此校验）：字母、数字、下划线 */
	private static final Pattern NAME = Pattern.compile("^[A-Za-z0-9_]+$");
	/** 密码：6-16位字母、数字、下划线 */
	private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9_]{6,16}$");
	/** 手机号：1开头，第二位3-9，共11位 */
	private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");
	/** 手机号（宽松）：1开头的11位数字 */
	private static final Pattern MOBILE_NUM = Pattern.compile("^1\\d{10}$");
	/** 18位身份证号：地区码、出生日期、顺序码、校验码 */
	private static final Pattern ID_18 = Pattern.compile("^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$");
	/** 15位身份证号：地区码、两位年份的出生日期、顺序码 */
	private static final Pattern ID_15 = Pattern.compile("^[1-9]\\d{7}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}$");
	/**
	 * The local part may hold letters, digits and _ . + -. The domain labels may hold letters,
	 * digits and hyphens, and the last label must be at least two letters. So a single-letter
	 * ending such as ".c" fails.
	 */
	private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9_.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 18位身份证前17位的加权因子 */
	private static final int[] ID_WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/**
	 * The weighted sum modulo 11 indexes this string. For example, remainder 0 selects '1', and
	 * remainder 2 selects 'X'.
	 */
	private static final String ID_CHECK_CODES = "10X98765432";

	public static boolean checkName(String name) {
		return NAME.matcher(name).matches();
	}

	public static boolean checkPWD(String pwd) {
		return PWD.matcher(pwd).matches();
	}

	public static boolean checkMobileNO(String mobile) {
		return MOBILE_NO.matcher(mobile).matches();
	}

	/**
	 * Looser than checkMobileNO: any digit may follow the leading 1.
	 */
	public static boolean isMobileNum(String mobile) {
		return MOBILE_NUM.matcher(mobile).matches();
	}

	/** 18位身份证号，含校验码检查 */
	public static boolean checkId(String id) {
		if (!ID_18.matcher(id).matches()) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// ID_18 has already confirmed that these 17 characters are digits, so each char minus
			// '0' is 0 to 9.
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// Upper-casing the last character lets a lower-case x match the 'X' check code.
		return Character.toUpperCase(id.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
	}

	/** 15位（旧）身份证号 */
	public static boolean checkIds(String id) {
		return ID_15.matcher(id).matches();
	}

	public static boolean checkEmail(String email) {
		return EMAIL.matcher(email).matches();
	}
}
