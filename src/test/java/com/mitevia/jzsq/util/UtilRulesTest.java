/*
 * Exercises CheckUtil's format checks, TimeUtils' second differences and clock text, and
 * MessageUtil's parameter packing with plain JUnit and no Android runner, so each assertion pins
 * one boundary that the screens' validation relies on.
 */
package com.mitevia.jzsq.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The input checks, time arithmetic and parameter format that the screens rest on. */
public class UtilRulesTest {

	@Test
	public void submitMobileCheckIsStricterThanTheVerificationCodeCheck() {
		assertTrue(CheckUtil.checkMobileNO("13912345678"));
		// The same eleven digits fail checkMobileNO but pass isMobileNum on the next line, so the
		// two checks cannot be swapped without changing which numbers a screen accepts.
		assertFalse(CheckUtil.checkMobileNO("12345678901"));
		assertTrue(CheckUtil.isMobileNum("12345678901"));
		// Ten digits fail even the looser check, and twelve digits fail the strict one below, so
		// both checks insist on exactly eleven.
		assertFalse(CheckUtil.isMobileNum("1391234567"));
		assertFalse(CheckUtil.checkMobileNO("139123456789"));
	}

	@Test
	public void idNumberNeedsAValidCheckCodeOrTheOldFifteenDigitForm() {
		assertTrue(CheckUtil.checkId("440304199003071248"));
		// A lowercase x is accepted as the final check character.
		assertTrue(CheckUtil.checkId("11010519491231002x"));
		// Differs from the accepted number only in its last digit, so the check code is really
		// computed, not just the length and digits.
		assertFalse(CheckUtil.checkId("440304199003071247"));
		// Month 13 is rejected even though the length and characters are fine, so the embedded
		// birth date is validated too.
		assertFalse(CheckUtil.checkId("440304199013071248"));
		// checkIds takes the fifteen-digit form; the fourteen-digit value below fails it.
		assertTrue(CheckUtil.checkIds("440304900307124"));
		assertFalse(CheckUtil.checkIds("44030490030712"));
	}

	@Test
	public void namesPasswordsAndEmails() {
		assertTrue(CheckUtil.checkName("zhang_san01"));
		assertFalse(CheckUtil.checkName("zhang san"));
		assertTrue(CheckUtil.checkPWD("abc123"));
		assertFalse(CheckUtil.checkPWD("abc12"));
		assertFalse(CheckUtil.checkPWD("abc123!"));
		assertTrue(CheckUtil.checkEmail("li.si+home@mail.example.cn"));
		assertFalse(CheckUtil.checkEmail("li.si@example"));
		assertFalse(CheckUtil.checkEmail("li si@example.com"));
	}

	@Test
	public void secondsBetweenTimesCountAcrossDaysAndUnreadableTimesAreNeverRecent() {
		// 23:59:30 to midnight is 30 seconds, plus 35 more gives 65, so the count runs across day
		// and year boundaries.
		assertEquals(65, TimeUtils.getBetweenTimeSS("2018-12-31 23:59:30", "2019-01-01 00:00:35"));
		// The result is signed: a first time later than the second gives a negative count.
		assertEquals(-5, TimeUtils.getBetweenTimeSS("2019-01-01 00:00:05", "2019-01-01 00:00:00"));
		String now = TimeUtils.getTimeNow();
		assertTrue(now.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		assertTrue(TimeUtils.getBetweenTimeSS(now, TimeUtils.getTimeNow()) < 60);
		// An empty time yields at least 60, so a caller treating "under 60" as recent never counts
		// an unreadable stored time as recent.
		assertFalse(TimeUtils.getBetweenTimeSS("", now) < 60);
	}

	@Test
	public void assembledParamsTravelAsOneFormFieldAndResolveBack() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderDesc", "月卡 A&B=1");
		params.put("orderAmt", "5.88");
		String data = MessageUtil.assemblyParams(params);
		// The whole map travels as one form field, so no raw separator or space may survive in the
		// packed text.
		assertFalse(data.contains("&") || data.contains("=") || data.contains(" "));
		// One URL decode gives resolveParams its input, and it still rebuilds the original values,
		// including the literal & and = in orderDesc.
		assertEquals(params, MessageUtil.resolveParams(URLDecoder.decode(data, "UTF-8")));
		// After one decode the values are still percent-escaped (%26 for &, %3D for =), which is
		// why the pair separators stay unambiguous; this also pins orderAmt ahead of orderDesc.
		assertEquals("orderAmt=5.88&orderDesc=%E6%9C%88%E5%8D%A1+A%26B%3D1", URLDecoder.decode(data, "UTF-8"));
	}
}
