/*
 * Wraps common Android and network tasks in static methods, most of which work through the one
 * context stored by setContext. doGet, doPost and chgHostToIP block the calling thread until the
 * network answers. Device queries read system services afresh on each call. startLock and
 * releaseLock share one wake lock, and checkRunningAppProcessing reports through
 * KYPlatform.callback instead of returning.
 */
package com.fenrelia;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Static helpers over the context given to setContext (the game activity), which must be set
 * before any of them runs.
 */
public class Utils {

	private static Context _context = null;
	/**
	 * Created on the first startLock and kept for the process, so repeated starts reuse one lock.
	 */
	private static PowerManager.WakeLock _wakeLock = null;

	public static void setContext(Context context) {
		_context = context;
	}

	public static String getAppName() {
		return _context.getApplicationInfo().loadLabel(_context.getPackageManager()).toString();
	}

	public static String getVersionName() {
		try {
			return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getPackageName() {
		return _context.getPackageName();
	}

	public static void showShort(String text) {
		Toast.makeText(_context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Same output as JavaScript's global escape(), so the JS side can unescape() it: letters,
	 * digits and @*_+-./ stay, other chars below 256 become %XX, the rest %uXXXX.
	 */
	public static String escape(String src) {
		// Sized for three chars of output per input char (%XX); the longer %uXXXX output just
		// grows the builder.
		StringBuilder sb = new StringBuilder(src.length() * 3);
		for (int i = 0; i < src.length(); i++) {
			char c = src.charAt(i);
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| "@*_+-./".indexOf(c) >= 0) {
				sb.append(c);
			} else if (c < 256) {
				// Example: a space becomes %20, 'é' (0xE9) becomes %E9, and a char at 0x4E2D
				// becomes %u4E2D, always with upper-case hex digits.
				sb.append(String.format("%%%02X", (int) c));
			} else {
				sb.append(String.format("%%u%04X", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Runs the callback once on the main thread.
	 */
	public static void runOnMain(Handler.Callback callback) {
		// The message is queued, so even on the main thread the callback runs later, not inside
		// this call.
		new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(0);
	}

	/**
	 * The whole text of an asset as stored (UTF-8), "" when it cannot be read.
	 */
	public static String getTxt(String asset) {
		// try-with-resources closes the asset stream on both paths; any failure, a missing asset
		// included, gives "".
		try (InputStream in = _context.getAssets().open(asset)) {
			return readAll(in);
		} catch (Exception e) {
			return "";
		}
	}

	public static String chgHostToIP(String host) {
		try {
			// An IP literal comes back as given without a lookup; a host name needs a DNS lookup
			// that blocks, and a failed lookup gives "".
			return InetAddress.getByName(host).getHostAddress();
		} catch (Exception e) {
			return "";
		}
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isWifi() {
		NetworkInfo info = activeNetwork();
		// Checks only the network type, not whether it is connected.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * Keeps the screen on and bright until releaseLock.
	 */
	@SuppressWarnings("deprecation")
	public static void startLock() {
		if (_wakeLock == null) {
			PowerManager pm = (PowerManager) _context.getSystemService(Context.POWER_SERVICE);
			// ON_AFTER_RELEASE keeps the screen lit a little after release instead of turning it
			// off at once.
			_wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
					"fenrelia:screen");
		}
		// Wake locks count acquires by default, so this isHeld check keeps repeated starts from
		// needing as many releases.
		if (!_wakeLock.isHeld()) {
			_wakeLock.acquire();
		}
	}

	public static void releaseLock() {
		if (_wakeLock != null && _wakeLock.isHeld()) {
			_wakeLock.release();
		}
	}

	/**
	 * Reports CALL_USERSPEED with the running process names that contain any filter entry, joined
	 * by ","; a null filter matches nothing.
	 */
	public static void checkRunningAppProcessing(String[] filters) {
		ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
		StringBuilder found = new StringBuilder();
		if (filters != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				for (String filter : filters) {
					// Matches by substring, and break lists a process once even if several filters
					// match it: filters {"speed", "gear"} and process "a.speedgear" give just
					// "a.speedgear".
					if (info.processName.contains(filter)) {
						if (found.length() > 0) {
							found.append(",");
						}
						found.append(info.processName);
						break;
					}
				}
			}
		}
		// Reported even when nothing matched, as an empty string.
		KYPlatform.callback(KYPlatform.CALL_USERSPEED, found.toString());
	}

	private static ActivityManager.MemoryInfo memoryInfo() {
		ActivityManager am = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi;
	}

	// Bytes of memory on the device, as text.
	public static String getTotalMem() {
		return String.valueOf(memoryInfo().totalMem);
	}

	// Bytes of memory available on the device, as text.
	public static String getAvailMem() {
		return String.valueOf(memoryInfo().availMem);
	}

	// Bytes this process uses on its Java and native heaps.
	public static long getMemory() {
		Runtime rt = Runtime.getRuntime();
		// Java heap in use (total minus free) plus the allocated native heap; for example, 40 MB
		// total, 10 MB free and 25 MB native give 55 MB.
		return rt.totalMemory() - rt.freeMemory() + Debug.getNativeHeapAllocatedSize();
	}

	/**
	 * An application meta-data value from the manifest as text, "" when missing. Numeric values
	 * (stored by aapt as numbers) come back as their digits.
	 */
	public static String getMetaDataStr(String key) {
		try {
			Bundle meta = _context.getPackageManager()
					.getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			// metaData is null when the manifest has no meta-data at all, which also yields "".
			Object value = meta == null ? null : meta.get(key);
			return value == null ? "" : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String doGet(String url) {
		return request(url, null);
	}

	// Posts body as a form, returns the reply body.
	public static String doPost(String url, String body) {
		return request(url, body);
	}

	// GET when body is null, else a form POST; the reply body, "" on any failure.
	private static String request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Only null selects GET; an empty body still sends a POST with no content.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body.getBytes(StandardCharsets.UTF_8));
				}
			}
			// getInputStream sends the request and throws on an error status (400 and up), so
			// error replies also come back as "".
			try (InputStream in = conn.getInputStream()) {
				return readAll(in);
			}
		} catch (Exception e) {
			return "";
		} finally {
			// conn is null only when building the URL or opening the connection failed; otherwise
			// it is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		// Decoding after the whole stream is read keeps multi-byte UTF-8 chars intact even when
		// they are split across two reads.
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}
}
