/*
 * Parses the raw text from PayTask.pay() into the status code and the result value, using getValue
 * once for each key. A null input leaves both fields null.
 */
package com.mitevia.jzsq.alipay;

/**
 * Result of PayTask.pay(): text of the form
 * resultStatus={9000};memo={...};result={...}
 * resultStatus is the outcome code ("9000" paid, "8000" being processed, others failed or
 * cancelled), result the signed order information and memo a message for the user.
 */
public class PayResult {

	private static final String[] KEYS = { "resultStatus", "memo", "result" };

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
	}

	/**
	 * The value of key={value}. A value may itself hold ";" and braces (the result carries the
	 * signed order), so it ends only where "};" starts the next known key, or at the last "}".
	 */
	private static String getValue(String content, String key) {
		String prefix = key + "={";
		// A key counts only at the very start or right after a ";".
		int start = content.startsWith(prefix) ? 0 : content.indexOf(";" + prefix);
		if (start < 0) {
			return null;
		}
		start = content.indexOf(prefix, start) + prefix.length();
		int end = content.lastIndexOf('}');
		for (String next : KEYS) {
			int index = content.indexOf("};" + next + "={", start);
			if (index >= start && index < end) {
				end = index;
			}
		}
		// Example with "resultStatus={9000};memo={ok};result={x}": for resultStatus, start is 14
		// and the last "}" is at 39. "};memo={" at 18 narrows end to 18, which gives "9000". A
		// text with no "}" gives end -1, so the result is null.
		return end < start ? null : content.substring(start, end);
	}

	/** 支付状态码，"9000" 表示支付成功 */
	public String getResultStatus() {
		return resultStatus;
	}

	/** 同步返回的需要验证的订单信息 */
	public String getResult() {
		return result;
	}
}
