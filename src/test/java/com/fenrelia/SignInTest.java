/*
 * Covers the sign-in, account, billing and game-data commands, sent by number through the harness.
 * Login creates a device guest account whose nine-digit uid and token are read back with code
 * 1002. The logout and transfer dialogs switch, bind or cancel through AlertDialog buttons, and
 * pay opens AldaTiaGBillingV3, whose result is copied back into the activity. Facebook app events
 * are checked in ShadowLog output, so each test first turns on SDK debug logging with the
 * APP_EVENTS behaviour. LocalData is checked to store values encrypted and to remove them when
 * cleared.
 */
package com.fenrelia;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.aldatia.authclient_three.LocalData;
import com.aldatia.niceplaygb.AldaTiaGBillingV3;
import com.appsflyer.AppsFlyerProperties;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.javascript.GameHarness;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class SignInTest extends GameHarness {
	@Before
	public void logAppEvents() {
		// Without debug mode and the APP_EVENTS behaviour the SDK writes none of these log lines,
		// so logged() could never match.
		FacebookSdk.setIsDebugEnabled(true);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
	}

	private static void click(int button) {
		// Acts on the newest AlertDialog, then idles so the button handler's callbacks reach the
		// bridge before the test reads them.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	private static String uid() {
		// Code 1002 with a key answers a stored account value; "uid" gives the signed-in game uid.
		return call(1002, "uid");
	}

	/** Fails unless one Facebook app event was logged holding every part. */
	private static void logged(String... parts) {
		// All parts must appear in one log entry, so, for example, "EventGetLevel" and
		// "\"Amount\":\"9\"" logged in two separate events do not pass.
		for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
			boolean all = true;
			for (String p : parts) {
				// Once any part is missing, &= keeps the flag false for that entry.
				all &= i.msg.contains(p);
			}
			if (all) {
				return;
			}
		}
		fail(Arrays.toString(parts));
	}

	/** Pays through the billing screen; returns the intent that opened it. */
	private Intent pay() {
		// Fields are positional: "s1" sits at index 1, "r1" at 3, "o1" at 10 and "p1" at 15, and
		// the pay test reads them back as server, role, order and item.
		call(24, "s1", 2, "r1", 4, 5, 6, 7, 8, 9, "o1", 11, 12, 13, 14, "p1");
		Intent i = shadowOf(activity).getNextStartedActivityForResult().intent;
		// setup() runs the billing activity through its lifecycle, so its result is already set
		// when it is copied back to AppActivity.
		Activity b = Robolectric.buildActivity(AldaTiaGBillingV3.class, i).setup().get();
		shadowOf(activity).receiveResult(i, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		idle();
		return i;
	}

	@Test
	public void startSetsUpServicesAndResumeLogsEvent() {
		// Both services are set up during startup, before any command is sent.
		assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
		assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
		controller.pause().resume();
		logged("EventGameResume");
	}

	@Test
	public void loginSignsInTheDeviceAccount() {
		// The device id "35" shows up as ky_code in the login callback below.
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("35");
		call(22);
		String uid = uid(), token = call(1002, "comsdk_token");
		assertTrue(uid.matches("\\d{9}"));
		assertEquals(uid, call(1002, "comsdk_name"));
		// Login callback 143 is a query string of uid, token, app id and fixed SDK fields; 102007
		// gets "0" once.
		assertEquals("GameUID=" + uid + "&Token=" + token + "&AppID=YOUR_APP_ID&sdk_id=7&gcid=BZ002&sh_ver=1.0.0&ky_id=1001&ky_code=35", last(143));
		assertEquals(Arrays.asList("0"), callbacks(102007));
		// Calling 23 signs in again: a second 143 arrives with the same uid and a new token.
		call(23);
		assertEquals(2, callbacks(143).size());
		assertEquals(uid, uid());
		assertNotEquals(token, call(1002, "comsdk_token"));
	}

	@Test
	public void logoutDialogSwitchesBindsOrCancels() {
		call(22);
		String uid = uid();
		call(26);
		// The neutral button switches accounts: it reports on 149 once and leaves a different uid.
		click(BUTTON_NEUTRAL);
		assertEquals(1, callbacks(149).size());
		String uid2 = uid();
		assertNotEquals(uid, uid2);
		call(101006);
		// After 101006, the positive button binds: it reports "1" on 102007 and keeps the same
		// uid.
		click(BUTTON_POSITIVE);
		assertEquals("1", last(102007));
		assertEquals(uid2, uid());
		call(26);
		// The negative button cancels: 150 is sent once, and no further login callback arrives, so
		// 143 still counts only the first login.
		click(BUTTON_NEGATIVE);
		assertEquals(1, callbacks(150).size());
		assertEquals(1, callbacks(143).size());
	}

	@Test
	public void transferReportsOldUidThenOpensSwitchDialog() {
		call(22);
		String uid = uid();
		// With only the uid, 101005 opens no dialog; the extra field 30 is what makes it act.
		call(101005, uid);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		call(101005, uid, 30);
		click(BUTTON_POSITIVE);
		// The old uid follows "1#@$" and the account has been switched; the switch dialog then
		// opens, and its negative button cancels.
		assertEquals("1#@$" + uid, last(102004));
		assertNotEquals(uid, uid());
		click(BUTTON_NEGATIVE);
		assertEquals(1, callbacks(150).size());
	}

	@Test
	public void webAccountGivesSignedInAccount() {
		call(101004);
		// Before any login, 101004 answers "-1".
		assertEquals("-1", last(102003));
		call(22);
		call(101004);
		// Once signed in, the answer is "guest" plus the uid, then the stored password, joined by
		// the separator.
		assertEquals("1#@$guest" + uid() + "#@$" + LocalData.getPassword(activity, true), last(102003));
	}

	@Test
	public void vipDialogReportsCodeAndMessage() {
		call(101003);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("a@b.c");
		click(BUTTON_POSITIVE);
		// The text typed into the dialog comes back after "1#@$".
		assertEquals("1#@$a@b.c", last(102000));
	}

	@Test
	public void payOpensBillingWithOrderAndReportsItsAnswer() {
		call(22);
		Bundle e = pay().getExtras();
		assertEquals(Arrays.asList("o1", "p1", "s1", "r1", uid()), Arrays.asList(e.getString(AldaTiaGBillingV3.Order),
				e.getString(AldaTiaGBillingV3.ItemID), e.getString(AldaTiaGBillingV3.Server),
				e.getString(AldaTiaGBillingV3.Role), e.getString(AldaTiaGBillingV3.User_ID_9s)));
		// One "0" is from login and the second is the unpaid purchase; with paidForTest set, the
		// next purchase reports "1".
		assertEquals(Arrays.asList("0", "0"), callbacks(102007));
		AldaTiaGBillingV3.paidForTest = true;
		try {
			pay();
		} finally {
			// paidForTest is static, so it is reset even if the purchase throws.
			AldaTiaGBillingV3.paidForTest = false;
		}
		assertEquals("1", last(102007));
	}

	@Test
	public void gameDataKeepsFieldsAndLogsEvents() {
		BasePlatform p = KYPlatform.getPlatform();
		// setPlayerInfo is positional: role id at field 2, level at field 4 and server id at field
		// 6.
		call(25, "setPlayerInfo", "r1", "n", "5", "g", "s1", "sn", "u", "3", "user", "t1", "t2");
		assertEquals(Arrays.asList("r1", "5", "s1"), Arrays.asList(p.roleId, p.level, p.serverId));
		// enterGameServer takes the server first and the role second.
		call(25, "enterGameServer", "s2", "r2", "n", "t1", "t2");
		assertEquals(Arrays.asList("r2", "s2"), Arrays.asList(p.roleId, p.serverId));
		// createRole stores the nick and registration time and leaves the role and server from
		// before.
		call(25, "createRole", "n2", "t3", "t4");
		assertEquals(Arrays.asList("n2", "t3"), Arrays.asList(p.nick, p.registerTime));
		call(25, "levelChange", "n", "9", "g", "t1", "t2");
		logged("EventGetLevel", "\"Amount\":\"9\"");
		call(25, "createRoleBegin");
		call(25, "rechargeReturn", "60", "600");
		call(25, "dailyCheck");
		call(25, "firstRechargeReturn", "30", "300");
		call(25, "finishNewbieTask", "m1");
		call(25, "receiveNewbieTask", "m2");
		// Two EventRoleCreate events differ only in Type; the checks don't depend on which call
		// sent which.
		logged("EventRoleCreate", "\"Type\":\"1\"");
		logged("EventRoleCreate", "\"Type\":\"0\"");
		// For "60", "600", Amount carries the second value as a string and Sum the first as a
		// number.
		logged("EventGetStoreCoin", "\"Amount\":\"600\"", "Sum\":60,");
		logged("EventDailyCheck");
		logged("EventFirstPay", "\"Amount\":\"300\"", "Sum\":30,");
		logged("EventMission", "\"Status\":\"1\"", "m1");
		logged("EventMission", "\"Status\":\"0\"", "m2");
	}

	@Test
	public void sdkQueriesAnswerAsThePlatformDoes() {
		// The answers to codes 27 through 31, in that order.
		assertEquals(Arrays.asList("false", "true", "", "已登錄", "9sp"),
				Arrays.asList(call(27), call(28), call(29), call(30), call(31)));
	}

	@Test
	public void localDataKeepsAccountEncryptedUntilCleared() {
		LocalData.saveNPAuthData(activity, "o", "Guest", "u1", "g1", "acc", "pw", "GooglePlay", "name");
		assertTrue(LocalData.isGuestLoginLocalDateExist(activity));
		// Read raw (false), the stored account differs from "acc"; passing true decrypts each
		// value back to what was saved.
		assertNotEquals("acc", LocalData.getAccount(activity, false));
		assertEquals(Arrays.asList("o", "Guest", "u1", "g1", "acc", "pw", "GooglePlay", "name"), Arrays.asList(
				LocalData.getOpenID(activity, true), LocalData.getAuthPosition(activity, true),
				LocalData.getNPUid(activity, true), LocalData.getNPGameUid(activity, true),
				LocalData.getAccount(activity, true), LocalData.getPassword(activity, true),
				LocalData.getBindingChannel(activity, true), LocalData.getPlayGameName(activity, true)));
		// Saving also writes UserUid to the default shared preferences, and clearing removes it.
		assertNotNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("UserUid", null));
		LocalData.clearAuthLocalData(activity);
		assertFalse(LocalData.isOpenIDLoginLocalDateExist(activity));
		// After clearing, a raw read gives an empty string rather than null.
		assertEquals("", LocalData.getAccount(activity, false));
		assertNull(PreferenceManager.getDefaultSharedPreferences(activity).getString("UserUid", null));
	}
}
