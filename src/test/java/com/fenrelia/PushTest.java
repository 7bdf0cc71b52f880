/*
 * Exercises the push commands through the JS bridge. Registering binds an account, stored under
 * "account" in the "xg_push" preferences, and yields a 32-character token; unregistering clears
 * both. Local notifications become AlarmManager alarms that post a notification when fired, and
 * tags are kept as a string set in the same preferences. The last test checks that creating a
 * second activity sets the GCM register flag and that create, resume and restart then cancel any
 * shown notifications.
 */
package com.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.aldatia.niceplaygcm.AldaTiaGCMRegister;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameHarness;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Collections;

public class PushTest extends GameHarness {
	private SharedPreferences prefs() {
		return activity.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf(activity.getSystemService(AlarmManager.class));
	}

	private NotificationManager nm() {
		return activity.getSystemService(NotificationManager.class);
	}

	@Test
	public void registerBindsAccountThenUnregisterDropsToken() {
		// Before any registration, the token query answers an empty string.
		assertEquals("", call(KYPlatform.JS_NOTIFYTOKEN));
		call(KYPlatform.JS_REGNOTIFY, "p1");
		assertEquals(Collections.singletonList("YOUR_XG_ACCESS_ID"), callbacks(KYPlatform.CALL_REGISTER_SUCCESS));
		assertEquals("p1", prefs().getString("account", null));
		String token = call(KYPlatform.JS_NOTIFYTOKEN);
		assertEquals(32, token.length());
		call(KYPlatform.JS_UNREGNOTIFY);
		assertEquals("", call(KYPlatform.JS_NOTIFYTOKEN));
		assertNull(prefs().getString("account", null));
		// An empty account followed by an extra field is reported on the register-error code, not
		// as success.
		call(KYPlatform.JS_REGNOTIFY, "", "x");
		assertEquals(1, callbacks(KYPlatform.CALL_REGISTER_ERROR).size());
		// Registering with no fields still produces a token but binds no account, and it adds no
		// second success callback.
		call(KYPlatform.JS_REGNOTIFY);
		assertEquals(32, call(KYPlatform.JS_NOTIFYTOKEN).length());
		assertNull(prefs().getString("account", null));
		assertEquals(1, callbacks(KYPlatform.CALL_REGISTER_SUCCESS).size());
	}

	@Test
	public void localNotificationIsScheduledShownAndCleared() throws Exception {
		// With the hour but no minute field, nothing is scheduled.
		call(KYPlatform.JS_SETNOTIFY, "T", "C", "20300102", "10");
		assertTrue(alarms().getScheduledAlarms().isEmpty());
		call(KYPlatform.JS_SETNOTIFY, "T", "C", "20300102", "10", "30");
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		// Date "20300102", hour "10" and minute "30" combine into local time 2030-01-02 10:30, the
		// same instant SimpleDateFormat parses from "203001021030".
		assertEquals(new SimpleDateFormat("yyyyMMddHHmm").parse("203001021030").getTime(), alarm.triggerAtTime);
		alarms().fireAlarm(alarm);
		idle();
		Notification n = shadowOf(nm()).getAllNotifications().get(0);
		assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("C", n.extras.getString(Notification.EXTRA_TEXT));
		call(KYPlatform.JS_SETNOTIFY, "A", "B", "20300103", "8", "0");
		call(KYPlatform.JS_SETNOTIFY, "A", "B", "20300104", "8", "0");
		// Each call adds an alarm rather than replacing the last one, so two different dates leave
		// two scheduled alarms.
		assertEquals(2, alarms().getScheduledAlarms().size());
		call(KYPlatform.JS_CLEANNOTIFY);
		assertTrue(alarms().getScheduledAlarms().isEmpty());
	}

	@Test
	public void tagsAreAddedAndDeleted() {
		call(KYPlatform.JS_SETTAG, "vip");
		// A call with no tag leaves the stored set unchanged.
		call(KYPlatform.JS_SETTAG);
		assertEquals(Collections.singleton("vip"), prefs().getStringSet("tags", null));
		call(KYPlatform.JS_DELTAG);
		// Deleting with no tag does nothing; deleting "vip" leaves an empty set, not a missing
		// key.
		call(KYPlatform.JS_DELTAG, "vip");
		assertTrue(prefs().getStringSet("tags", null).isEmpty());
	}

	@Test
	public void appIdAndKeyComeFromManifest() {
		assertEquals("YOUR_XG_ACCESS_ID", call(KYPlatform.JS_NOTIFYAPPID));
		assertEquals("YOUR_XG_ACCESS_KEY", call(KYPlatform.JS_NOTIFYAPPKEY));
	}

	@Test
	public void createResumeAndRestartClearNotifications() {
		// The flag is reset so that only the activity created below can set it.
		AldaTiaGCMRegister.registerBoolean = false;
		nm().notify(1, new Notification());
		// Pausing and resuming the first activity leaves the notification in place; only after the
		// second activity is created do resume and restart clear notifications.
		controller.pause().resume();
		assertEquals(1, shadowOf(nm()).size());
		Robolectric.buildActivity(AppActivity.class).create();
		assertTrue(AldaTiaGCMRegister.registerBoolean);
		assertEquals(0, shadowOf(nm()).size());
		nm().notify(1, new Notification());
		controller.pause().resume();
		assertEquals(0, shadowOf(nm()).size());
		nm().notify(1, new Notification());
		controller.pause().stop().restart();
		assertEquals(0, shadowOf(nm()).size());
	}
}
