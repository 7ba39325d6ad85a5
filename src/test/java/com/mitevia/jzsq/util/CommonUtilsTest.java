/*
 * Tests the static helpers in CommonUtils and SQTUtil against StaticBean globals and shared
 * preferences. These cover login state, menu permissions, community and door preferences, push
 * routing, dialogs and formatting. setUp resets every static field that the helpers read back to a
 * guest state, so tests can run in any order. receiveFunctionConfigs feeds a server reply through
 * SQTUtil to set up menus, the community and the door key, the same way the home page does.
 * Permission checks report through a listener whose last callback is recorded in decision.
 */
package com.mitevia.jzsq.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mitevia.jzsq.activity.questionnaire.QuestionnaireActivityFromPush;
import com.mitevia.jzsq.bean.BleInfoBean;
import com.mitevia.jzsq.bean.BottomMenuBean;
import com.mitevia.jzsq.bean.IdNameBean;
import com.mitevia.jzsq.bean.JPushBean;
import com.mitevia.jzsq.bean.StaticBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

	private Activity activity;
	/**
	 * The array holds the outcome of the last listener callback, because the anonymous listener
	 * can only write to a final holder; null means no callback has run.
	 */
	private final String[] decision = new String[1];

	private final CommonUtils.OnCheckPermissionListener listener = new CommonUtils.OnCheckPermissionListener() {
		@Override
		public void onPermissionAccess() {
			decision[0] = "access";
		}

		@Override
		public void onPermissionDeny() {
			decision[0] = "deny";
		}
	};

	@Before
	public void setUp() {
		// StaticBean fields persist across tests, so each one the helpers read is reset here;
		// onClickPreTime 0 lets the first guarded click through.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		StaticBean.USERID = "0";
		StaticBean.LOGINBOO = false;
		StaticBean.EKey = "";
		StaticBean.menuList.clear();
		StaticBean.Pushbean = new JPushBean();
		StaticBean.QuestionPushbeanList.clear();
		StaticBean.onClickPreTime = 0;
		decision[0] = null;
	}

	/** What the login screen stores on success, as LoginActivity does. */
	private void logIn(String userId) {
		StaticBean.USERID = userId;
		StaticBean.LOGINBOO = true;
	}

	/** A GetFunctionConfigs reply as the home page hands it to SQTUtil. */
	private void receiveFunctionConfigs(String quickMenu, String propertyServiceMenu) {
		// The reply carries the community (8, "Garden"), PeopleType 1, PeopleID 25, and the quick
		// and property-service menu code lists, with each list inserted as a comma-separated
		// string.
		SQTUtil.parseServiceTypeInfo(activity, "{\"ClientCode\":\"100200300400\",\"PeopleType\":\"1\",\"PeopleID\":\"25\","
				+ "\"CommunityID\":8,\"CommunityName\":\"Garden\",\"FunctionMenus\":{\"QuickMenu\":\"" + quickMenu
				+ "\",\"PropertyServiceMenu\":\"" + propertyServiceMenu + "\"}}");
	}

	// ---- login state ----

	@Test
	public void guestIsNotLoggedInAndLoginIsSeen() {
		assertFalse(CommonUtils.isLogin());
		logIn("12");
		assertTrue(CommonUtils.isLogin());
	}

	@Test
	public void logOffReturnsToGuestAndForgetsDoorKey() {
		logIn("12");
		// Function configs also store a door key, so the key being cleared after log-off shows
		// that log-off really removed it.
		receiveFunctionConfigs("07", "");
		CommonUtils.cleanDeviceInfoWhenLogOff(activity);
		assertFalse(CommonUtils.isLogin());
		assertEquals("0", StaticBean.USERID);
		assertEquals("", CommonUtils.getBleEKeyString(activity));
	}

	// ---- per-menu permission ----

	@Test
	public void standardVersionGrantsOnlyCodesTheServerSent() {
		SharedUtil.setIsCommonVersion(activity, false);
		receiveFunctionConfigs("01,27", "07,10");
		// In the standard version, the third argument is matched against the codes received from
		// the server: "07" is in "07,10", so access is granted, while "08" is not, so it is
		// denied.
		CommonUtils.checkMenuPermission(activity, "9", "07", listener);
		assertEquals("access", decision[0]);
		CommonUtils.checkMenuPermission(activity, "10", "08", listener);
		assertEquals("deny", decision[0]);
		// "7" is not "07" or "27": codes match whole.
		CommonUtils.checkMenuPermission(activity, "9", "7", listener);
		assertEquals("deny", decision[0]);
	}

	@Test
	public void commonVersionChecksTheBottomMenuCodes() {
		SharedUtil.setIsCommonVersion(activity, true);
		BottomMenuBean menu = new BottomMenuBean();
		menu.setMenuCodes("9,13");
		StaticBean.menuList.add(menu);
		// In the common version, the second argument is checked against the bottom menu codes:
		// "13" is in "9,13", while "10" is not.
		CommonUtils.checkMenuPermission(activity, "13", "27", listener);
		assertEquals("access", decision[0]);
		CommonUtils.checkMenuPermission(activity, "10", "08", listener);
		assertEquals("deny", decision[0]);
	}

	@Test
	public void noMenusMeansRefused() {
		SharedUtil.setIsCommonVersion(activity, false);
		// When no function configs have been received, every request is denied.
		CommonUtils.checkMenuPermission(activity, "9", "07", listener);
		assertEquals("deny", decision[0]);
	}

	// ---- community and door preferences ----

	@Test
	public void functionConfigsSetDefaultCommunityAndDoorKey() {
		receiveFunctionConfigs("07", "");
		assertEquals(8, CommonUtils.getDefaultCommunityId(activity));
		assertEquals("Garden", CommonUtils.getDefaultCommunity(activity).getName());
		// The key is built from the reply; the values 1 and 25 of PeopleType and PeopleID both
		// appear in it.
		assertEquals("-b&-1-25-", CommonUtils.getBleEKeyString(activity));
	}

	@Test
	public void logOutClearsCommunities() {
		CommonUtils.setDefaultCommunityInfo(activity, new IdNameBean(8, "Garden"));
		CommonUtils.setClientCodeCommunityId(activity, 8);
		assertEquals(8, CommonUtils.getClientCodeCommunityInfo(activity).getId());
		// Storing an empty IdNameBean resets the stored id to 0, which is how a logout clears both
		// communities.
		CommonUtils.setDefaultCommunityInfo(activity, new IdNameBean());
		CommonUtils.setClientCodeCommunityInfo(activity, new IdNameBean());
		assertEquals(0, CommonUtils.getDefaultCommunityId(activity));
		assertEquals(0, CommonUtils.getClientCodeCommunityId(activity));
	}

	@Test
	public void openedDoorMacIsFoundByNameUntilLogout() {
		BleInfoBean door = new BleInfoBean();
		door.setBleName("D0022");
		door.setBluetoothMac("AA:BB:CC:DD:EE:FF");
		CommonUtils.OpenDoorNumberAdd(activity, door);
		assertEquals("AA:BB:CC:DD:EE:FF", CommonUtils.getMacByName(activity, "D0022"));
		// Writing an empty string to the name-to-MAC store erases every recorded door.
		CommonUtils.setBleMACNAString(activity, "");
		assertEquals("", CommonUtils.getMacByName(activity, "D0022"));
	}

	@Test
	public void malformedMacIsNotRemembered() {
		BleInfoBean door = new BleInfoBean();
		door.setBleName("D0023");
		// A MAC without colon-separated pairs is dropped rather than stored.
		door.setBluetoothMac("AABBCC");
		CommonUtils.OpenDoorNumberAdd(activity, door);
		assertEquals("", CommonUtils.getMacByName(activity, "D0023"));
	}

	@Test
	public void savedDoorListServesOfflineOpeningUntilLogOff() {
		SharedUtil.saveSharedPreferences(activity, "bleInfoList",
				"[{\"bleName\":\"D0022\",\"doorNumber\":\"0022\",\"BluetoothMac\":\"AA:BB:CC:DD:EE:FF\",\"doorModel\":4,\"CanOpenDoor\":true}]");
		// getBlLis loads the saved JSON list into StaticBean.bleInfoList and returns true; after
		// log-off there is nothing to load, so it returns false.
		assertTrue(CommonUtils.getBlLis(activity));
		assertEquals("0022", StaticBean.bleInfoList.get(0).getDoorNumber());
		CommonUtils.cleanDeviceInfoWhenLogOff(activity);
		assertFalse(CommonUtils.getBlLis(activity));
	}

	// ---- push routing ----

	@Test
	public void questionnairePushOpensItsScreenOnce() {
		JPushBean bean = new JPushBean();
		bean.setMType("2");
		bean.setMValue("12");
		StaticBean.Pushbean = bean;
		// The first call opens the questionnaire and records the push in QuestionPushbeanList; the
		// second call with the same bean starts nothing.
		CommonUtils.PushToFunction(activity);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuestionnaireActivityFromPush.class.getName(), started.getComponent().getClassName());
		assertEquals("12", StaticBean.QuestionPushbeanList.get(0).getMValue());
		CommonUtils.PushToFunction(activity);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void serviceOrderPushNeedsLogin() {
		JPushBean bean = new JPushBean();
		bean.setMType("5");
		StaticBean.Pushbean = bean;
		// As a guest, a service-order push starts no screen.
		CommonUtils.PushToFunction(activity);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	// ---- dialogs and guards ----

	@Test
	public void noticeDialogHandsItsConfirmButtonToTheCaller() {
		// The dialog and its button are static, so any dialog left over from an earlier test is
		// dismissed first.
		CommonUtils.dismissInfoNoticeDialog();
		final boolean[] confirmed = new boolean[1];
		CommonUtils.showInfoNoticeDialog(activity, "确定要删除吗？");
		// The caller replaces the confirm button's listener, and that listener is the one a click
		// runs.
		CommonUtils.tvConfirm.setOnClickListener(v -> {
			confirmed[0] = true;
			CommonUtils.dismissInfoNoticeDialog();
		});
		assertTrue(CommonUtils.InfoNoticeDialog.isShowing());
		CommonUtils.tvConfirm.performClick();
		assertTrue(confirmed[0]);
		assertFalse(CommonUtils.InfoNoticeDialog.isShowing());
	}

	@Test
	public void repeatedSubmitWithinTwoSecondsIsDropped() {
		assertTrue(CommonUtils.onClickPre());
		// A second call straight after the first falls inside the two-second window and is
		// refused.
		assertFalse(CommonUtils.onClickPre());
	}

	@Test
	public void appointmentInThePastIsDetected() {
		assertTrue(CommonUtils.isBeforeCurrentTime("2000-01-01 08:00"));
		assertFalse(CommonUtils.isBeforeCurrentTime("2999-01-01 08:00"));
	}

	@Test
	public void amountsAreShownAsPaymentScreensParseThem() {
		assertEquals("100.60", CommonUtils.getRemainTwoDecimal(100.6));
		// Trailing zeros are dropped, so 12.50 shows as "12.5" and 0.0 as "0", while
		// getRemainTwoDecimal always keeps two places.
		assertEquals("12.5", CommonUtils.getDifferentShowForDecimal(12.50));
		assertEquals("0", CommonUtils.getDifferentShowForDecimal(0.0));
	}

	@Test
	public void chineseNamesSortByPinyinInitial() {
		// A Chinese character becomes its lowercase pinyin, so only the first letter is checked; a
		// Latin letter comes back unchanged.
		assertEquals("z", CommonUtils.getChinesePinYin('张').substring(0, 1));
		assertEquals("A", CommonUtils.getChinesePinYin('A'));
	}
}
