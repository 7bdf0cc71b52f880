/*
 * Keeps recording and playback state in static fields, so there is one recorder and one player for
 * the whole process. startVoice must come before stopVoice, which measures the clip from startTime
 * and reports its path. playVoice replaces any previous player and applies the stored volume.
 * upload and download run on their own threads and end by passing their result to
 * KYPlatform.callback.
 */
package com.fenrelia.voice;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import com.fenrelia.KYPlatform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Voice clips: recording, playback and moving files to and from a server. Results go back
 * through KYPlatform.callback.
 */
public class VoiceUtils {

	private static MediaRecorder recorder;
	private static String recordPath;
	private static long startTime;
	private static MediaPlayer player;
	// Playback volume 0..1, kept for later plays.
	private static float volume = 1f;

	public static void startVoice(String path) {
		recordPath = path;
		// MediaRecorder needs this order: source, format, encoder, file, then prepare and start;
		// any other order throws an IllegalStateException.
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOutputFile(path);
		try {
			recorder.prepare();
			recorder.start();
			// Taken once start succeeds, so the length counts from actual capture.
			startTime = SystemClock.elapsedRealtime();
		} catch (Exception e) {
			Log.e(KYPlatform.TAG, "startVoice: " + e);
			recorder.release();
			// Cleared on failure so stopVoice returns 0 instead of stopping a recorder that never
			// started.
			recorder = null;
		}
	}

	/** Stops the recording; returns its length in seconds, 0 when nothing was recording. */
	public static int stopVoice() {
		if (recorder == null) {
			return 0;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// stop() throws when no audio was captured
			Log.e(KYPlatform.TAG, "stopVoice: " + e);
		}
		recorder.release();
		recorder = null;
		// Whole seconds, truncated: 4500 ms gives 4.
		int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
		// Reported even when stop() threw, with the same path.
		KYPlatform.callback(KYPlatform.CALL_VOICERECORD_SUCCESS, recordPath);
		return seconds;
	}

	public static void playVoice(final String path) {
		if (player != null) {
			// The old player is released first, so only one clip plays and its resources are
			// freed.
			player.release();
		}
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				KYPlatform.callback(KYPlatform.CALL_VOICECOMPLETION, path);
			}
		});
		try {
			player.setDataSource(path);
			// The stored volume is applied to every new player, so a level set between plays
			// carries over.
			player.setVolume(volume, volume);
			player.prepare();
			player.start();
		} catch (Exception e) {
			Log.e(KYPlatform.TAG, "playVoice: " + e);
		}
	}

	public static void setVoiceVolume(String value) {
		// value must parse as a float, for example "0.5"; MediaPlayer takes 0 to 1 for each
		// channel.
		volume = Float.parseFloat(value);
		if (player != null) {
			player.setVolume(volume, volume);
		}
	}

	public static void delFile(String path) {
		new File(path).delete();
	}

	/** multipart/form-data POST of the fields then the files; reports the reply, "" on failure. */
	public static void upload(final String url, final Map<String, File> files, final Map<String, String> params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String reply = "";
				// The timestamp makes it unlikely that the boundary appears inside the file bytes.
				String boundary = "----KYBoundary" + System.currentTimeMillis();
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					// Each text field goes in a part of its own, and all of them are sent before
					// any file part.
					for (Map.Entry<String, String> p : params.entrySet()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
								+ "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes("UTF-8"));
					}
					for (Map.Entry<String, File> f : files.entrySet()) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
								+ "\"; filename=\"" + f.getValue().getName()
								+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
						InputStream in = new FileInputStream(f.getValue());
						copy(in, out);
						in.close();
						out.write("\r\n".getBytes("UTF-8"));
					}
					// The trailing "--" after the boundary closes the multipart body.
					out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					copy(in, body);
					in.close();
					reply = body.toString("UTF-8");
				} catch (IOException e) {
					Log.e(KYPlatform.TAG, "upload: " + e);
				}
				KYPlatform.callback(KYPlatform.CALL_UPLOADFILE, reply);
			}
		}).start();
	}

	/** Saves the body of url to localPath; reports localPath, "" on failure. */
	public static void download(final String url, final String localPath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts as the path and becomes "" only on failure, so callers check for an empty
				// result.
				String result = localPath;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// getInputStream throws on an error status (400 and up), so such a reply
					// reports "" instead of being written to the file.
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(localPath);
					copy(in, out);
					out.close();
					in.close();
				} catch (IOException e) {
					Log.e(KYPlatform.TAG, "download: " + e);
					result = "";
				}
				KYPlatform.callback(KYPlatform.CALL_DOWNLOADFILE, result);
			}
		}).start();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
