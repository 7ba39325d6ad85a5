/*
 * Checks how PayResult splits an answer of key={value} pairs joined by ';'. Keys are found in any
 * order, and the result keeps braces and semicolons that sit inside its value. An empty value
 * stays "" and a missing key gives null.
 */
package com.mitevia.jzsq.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** How the pay screens read PayTask's answer. */
public class PayResultTest {

	@Test
	public void paidAnswerGivesStatusAndWholeSignedResult() {
		String signed = "partner=\"2088\"&out_trade_no=\"T1\"&success=\"true\"&sign=\"a;b}c{d\"";
		PayResult payResult = new PayResult("resultStatus={9000};memo={};result={" + signed + "}");
		assertEquals("9000", payResult.getResultStatus());
		assertEquals(signed, payResult.getResult());
	}

	@Test
	public void keysAreFoundInAnyOrderAndAnEmptyResultStaysEmpty() {
		PayResult payResult = new PayResult("memo={用户取消};result={};resultStatus={6001}");
		assertEquals("6001", payResult.getResultStatus());
		assertEquals("", payResult.getResult());
	}

	@Test
	public void missingKeyGivesNull() {
		PayResult payResult = new PayResult("resultStatus={4000};memo={系统繁忙}");
		assertEquals("4000", payResult.getResultStatus());
		assertNull(payResult.getResult());
	}
}
