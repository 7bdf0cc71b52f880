/*
 * Drives the game's numeric commands through GameHarness and checks what each one returns or
 * reports back. Device state is set beforehand through Robolectric shadows: network, Wi-Fi,
 * battery, processes, telephony, memory and clipboard. Results are read either from call's return
 * value or from the values recorded under a callback code by last and callbacks. Commands given
 * too few or empty arguments are shown to do nothing and to return an empty string.
 */
package com.fenrelia;

import static android.content.pm.ActivityInfo.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.GameHarness;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.*;

import java.net.InetSocketAddress;
import java.util.Arrays;

public class DeviceCommandsTest extends GameHarness {

	@Test
	public void tipShowsToastAndEchoesEscapedText() {
		// An empty text shows no toast.
		call(4, "", "x");
		assertEquals(0, ShadowToast.shownToastCount());
		call(4, "a b");
		assertEquals("a b", ShadowToast.getTextOfLatestToast());
		// The reply reaches JS as onNative with a JSON string whose vals are URL-encoded. The
		// space becomes %20, and the JSON's quotes are backslash-escaped because the JSON sits
		// inside a JS string literal.
		assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.contains("onNative(\"{\\\"code\\\":\\\"124\\\",\\\"vals\\\":\\\"a%20b\\\"}\")"));
	}

	@Test
	@SuppressWarnings("removal")
	public void exitFinishesTheGameAndEndsTheProcess() {
		SecurityManager before = System.getSecurityManager();
		// Allows everything except exit, which becomes an exception, so the test JVM survives and
		// the exit status can be checked.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			call(9);
			// Reaching this line means the command did not exit.
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored in finally so later tests run under the previous manager.
			System.setSecurityManager(before);
		}
		// The activity was already finishing when exit threw, so finishing comes before the exit.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void hostToIpAndFixedReplies() {
		assertEquals("127.0.0.1", call(7, "localhost"));
		assertEquals("", call(7, "", "x"));
		call(10);
		assertEquals("1", last(155));
		call(77);
		assertEquals("1", last(186));
		// These pin 99's replies only at the values shown: "5" and no argument give empty, while
		// "77" and "1000" are echoed.
		assertEquals("", call(81) + call(82) + call(99, "5") + call(99));
		assertEquals("77", call(99, "77"));
		assertEquals("1000", call(99, "1000"));
	}

	@Test
	public void confirmDialogSendsTagOnOkAndCancel() {
		call(8, "T");
		// A title alone, without a tag, shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		call(8, "Sure?", "t1");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Sure?", shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		call(8, "Sure?", "t2");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// OK reports the tag under 122 and Cancel under 123, once each.
		assertEquals(Arrays.asList("t1"), callbacks(122));
		assertEquals(Arrays.asList("t2"), callbacks(123));
	}

	@Test
	public void networkStateAndScreenLock() {
		ShadowConnectivityManager cm = shadowOf(activity.getSystemService(ConnectivityManager.class));
		cm.setActiveNetworkInfo(null);
		// No active network reads as "1", Wi-Fi as "2" and mobile as "3".
		assertEquals("1", call(12));
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		assertEquals("2", call(12));
		cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
		assertEquals("3", call(12));
		call(13);
		// 13 takes a wake lock and 14 releases that same lock.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		call(14);
		assertFalse(lock.isHeld());
	}

	@Test
	public void speedCheckReportsMatchingProcesses() {
		shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(
				new ActivityManager.RunningAppProcessInfo("com.x.speedhack", 1, null),
				new ActivityManager.RunningAppProcessInfo("com.game", 2, null),
				new ActivityManager.RunningAppProcessInfo("org.gg.tool", 3, null)));
		call(16);
		// With no keywords set nothing matches, so an empty value is reported.
		assertEquals("", last(125));
		call(15, "speed,gg");
		call(16);
		// Keywords are comma-separated and found inside process names, so com.game is left out.
		// The matches are reported in process order, joined by commas.
		assertEquals("com.x.speedhack,org.gg.tool", last(125));
	}

	@Test
	public void wifiDetailsAndMacAddress() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		ShadowWifiInfo s = shadowOf(info);
		s.setSSID("home");
		s.setBSSID("aa:bb:cc:dd:ee:ff");
		s.setRssi(-50);
		s.setLinkSpeed(72);
		s.setMacAddress("11:22:33:44:55:66");
		s.setNetworkId(3);
		shadowOf(activity.getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(info);
		// The fields come in this order: 9, rssi -50, BSSID, false, 0, link speed 72, MAC, network
		// id 3 and the SSID in quotes.
		assertEquals("9,-50,aa:bb:cc:dd:ee:ff,false,0,72,11:22:33:44:55:66,3,\"home\"", call(17, "a", "b"));
		assertEquals("11:22:33:44:55:66", call(72));
		assertEquals("11:22:33:44:55:66", call(1002, "mac_address"));
	}

	@Test
	public void batteryLevelAndStatus() {
		// With no battery broadcast the reply is "1".
		assertEquals("1", call(18));
		activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 85).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
		// Level and status are joined by #@$; BATTERY_STATUS_CHARGING is the constant 2.
		assertEquals("85#@$2", call(18));
	}

	@Test
	public void brightnessIsSetAndRead() throws Exception {
		ContentResolver cr = activity.getContentResolver();
		Settings.System.putInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		call(20, "0.2");
		// Setting 0.2 applies it to the window and switches automatic brightness to manual.
		assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0);
		assertEquals("0.2", call(19));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS_MODE));
	}

	private static ViewGroup box() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Child 0 of the content is the vertical layout from InputDialogHelper. Its child 0 is the
		// field and child 1 the button row, with Cancel at 0 and OK at 1. The method returns null
		// once the dialog is closed.
		return d.isShowing() ? (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) : null;
	}

	@Test
	public void textBoxReportsEditsAndCloses() {
		call(1000, "hello");
		EditText e = (EditText) box().getChildAt(0);
		assertEquals("hello", e.getText().toString());
		// The edit, the click and OK's two reports each put "hey" once under one of 211–214.
		e.setText("hey");
		e.performClick();
		((ViewGroup) box().getChildAt(1)).getChildAt(1).performClick();
		idle();
		assertNull(box());
		for (int code : new int[]{211, 212, 213, 214}) {
			assertEquals(Arrays.asList("hey"), callbacks(code));
		}
		call(1000, "x");
		((ViewGroup) box().getChildAt(1)).getChildAt(0).performClick();
		call(1000, "y");
		((EditText) box().getChildAt(0)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals(Arrays.asList("x"), callbacks(215));
		assertEquals(Arrays.asList("x"), callbacks(216));
		assertEquals(Arrays.asList("hey", "y"), callbacks(212));
		call(1000, "z");
		// Pausing and resuming the activity closes an open box.
		controller.pause().resume();
		assertNull(box());
	}

	@Test
	public void valuesByKey() {
		shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("860001");
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("SM-G930F");
		String[] kv = {"imei", "860001", "sh_ver", "1.0.0", "sh_vercode", "1", "dev_name", "SamsungSM-G930F",
				"app_name", "Game", "game_id", "127", "sdk_id", "7", "gcid", "100", "ky_id", "1001",
				"ky_code", "860001", "nope", ""};
		for (int i = 0; i < kv.length; i += 2) {
			// The key is the assertion message, so a failure names it. dev_name is "samsung"
			// capitalised and joined to "SM-G930F", and an unknown key gives an empty string.
			assertEquals(kv[i], kv[i + 1], call(1002, kv[i]));
		}
		assertEquals("", call(1002));
		assertEquals("SamsungSM-G930F", call(71));
	}

	@Test
	public void clipboardAndOrientation() {
		assertEquals("", call(1004));
		call(1003, "copied");
		// 1003 without text leaves the clipboard unchanged.
		call(1003);
		assertEquals("copied", call(1004));
		call(1005, "0");
		assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		call(1005, "1");
		assertEquals(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
		call(1005, "2");
		// 1005 with no argument returns empty and keeps the orientation set by "2".
		assertEquals("", call(1005));
		assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void memoryFiguresAndVibrate() {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.totalMem = 4096;
		mi.availMem = 1024;
		shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(mi);
		assertEquals("4096", call(74));
		assertEquals("1024", call(75));
		// Only checked to be positive, since the test does not set this value.
		assertTrue(Long.parseLong(call(73)) > 0);
		call(98, "2");
		ShadowVibrator v = shadowOf(activity.getSystemService(Vibrator.class));
		assertTrue(v.isVibrating());
		// The argument is in seconds: "2" vibrates for 2000 ms.
		assertEquals(2000, v.getMilliseconds());
	}

	@Test
	public void getAndPostReplies() throws Exception {
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes());
			// An empty body echoes the path; a posted body is wrapped into JSON with an extra
			// field b.
			byte[] r = (body.isEmpty() ? "hi " + ex.getRequestURI().getPath() : "{\"got\":\"" + body + "\",\"b\":\"2\"}").getBytes();
			ex.sendResponseHeaders(200, r.length);
			ex.getResponseBody().write(r);
			ex.close();
		});
		s.start();
		String url = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
		try {
			// The GET joins the url and the path, returns the body and also reports it under
			// 102005.
			assertEquals("hi /p", call(101007, url, "p"));
			assertEquals("hi /p", last(102005));
			call(101008, url, "k=v");
			// The POST reply's JSON is flattened into key=value pairs, each followed by #@$.
			assertEquals("got=k=v#@$b=2#@$", last(102005));
		} finally {
			s.stop(0);
		}
		// With the server stopped the request fails, returning empty and reporting empty under
		// 102006.
		assertEquals("", call(101007, url, "p"));
		assertEquals("", last(102006));
	}
}
