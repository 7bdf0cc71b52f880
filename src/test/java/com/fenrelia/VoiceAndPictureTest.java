/*
 * Covers voice recording, playback, upload, download, speech recognition and the head-picture
 * commands. Network commands go to a loopback HttpServer started per test, which records the
 * request's content type and body and sends back a fixed body. Those callbacks come from another
 * thread, so await polls while draining the main looper. Recording and playback advance the looper
 * clock with idleFor. Picture tests write a 40x20 PNG with PictureUtils and check the decoded size
 * of the file the code writes. The cut helpers feed the pick or capture activity result back into
 * the activity.
 */
package com.fenrelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import com.fenrelia.cutpicture.PictureUtils;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.GameHarness;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VoiceAndPictureTest extends GameHarness {
	private HttpServer server;
	/**
	 * volatile because the server thread writes this field and the test thread reads it.
	 */
	private volatile String received;

	/** A loopback server answering body; keeps the content type and body it was sent. */
	private String serve(byte[] body) throws Exception {
		// Port 0 lets the system choose a free port, which is read back to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// ISO-8859-1 maps each byte to one char, so binary PNG bytes can be compared with a
			// file read the same way.
			received = ex.getRequestHeaders().getFirst("Content-Type") + "\n" + new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/f";
	}

	@After
	public void stopServer() {
		// Only tests that called serve have a server to stop; stop(0) ends it at once.
		if (server != null) server.stop(0);
	}

	private static List<String> await(int code, int n) throws InterruptedException {
		// Waits up to 250 rounds of 20 ms, about 5 seconds, then returns whatever arrived; the
		// callers' assertions decide pass or fail.
		for (int i = 0; i < 250 && callbacks(code).size() < n; i++) {
			Thread.sleep(20);
			idle();
		}
		return callbacks(code);
	}

	private static void idleFor(int s) {
		// Advances the looper clock so that posts delayed by up to s seconds run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
	}

	private String file(String name) {
		return new File(activity.getFilesDir(), name).getPath();
	}

	private String png(String name) {
		// The source is 40x20, a 2:1 image, so later sizes show whether the code stretches it or
		// keeps its shape.
		PictureUtils.saveBitmapForPath(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), file(name));
		return file(name);
	}

	private static void assertSize(String path, int w, int h) {
		Bitmap b = BitmapFactory.decodeFile(path);
		assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
	}

	@Test
	public void recordsAClipAndReportsItsLength() {
		// Without a path, recording does nothing, and the length stays "0".
		call(50);
		assertEquals("0", call(51));
		call(50, file("a.amr"));
		// Three simulated seconds give a length of "3", and code 174 reports the path.
		idleFor(3);
		assertEquals("3", call(51));
		assertEquals(Arrays.asList(file("a.amr")), callbacks(174));
	}

	@Test
	public void playsAClipOrItsWavAtTheSetVolume() throws Exception {
		MediaPlayer[] made = new MediaPlayer[1];
		// Captures the created player so its volume can be checked.
		ShadowMediaPlayer.setCreateListener((p, s) -> made[0] = p);
		new File(file("b.amr")).createNewFile();
		for (String f : new String[]{file("b.amr"), file("c.wav")}) {
			// Each source needs media info registered, here 1000 ms long, for the shadow player to
			// prepare it.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		call(58, "0.5");
		call(52, file("b.amr"));
		assertEquals(0.5f, shadowOf(made[0]).getLeftVolume(), 0);
		idleFor(2);
		// No c.amr exists, yet 173 reports c.wav as played, so the wav with the same base name is
		// used.
		call(52, file("c.amr"));
		idleFor(2);
		assertEquals(Arrays.asList(file("b.amr"), file("c.wav")), callbacks(173));
	}

	@Test
	public void deletesAFile() throws Exception {
		new File(file("d")).createNewFile();
		call(53, file("d"));
		assertFalse(new File(file("d")).exists());
	}

	@Test
	public void uploadsAFileWithItsFieldsAsMultipart() throws Exception {
		String url = serve("stored".getBytes());
		Files.write(new File(file("e.amr")).toPath(), "clip".getBytes());
		// A missing path and a missing file send nothing: exactly one 171 callback arrives.
		call(54, url);
		call(54, url, file("none"));
		// "uid,42|room,7" splits on '|' into pairs and on ',' into name and value; each pair
		// becomes a form part, and the file goes under ky_file with its own name.
		call(54, url, file("e.amr"), "uid,42|room,7");
		assertEquals(Arrays.asList("stored"), await(171, 1));
		assertTrue(received.startsWith("multipart/form-data; boundary="));
		for (String part : new String[]{"name=\"uid\"\r\n\r\n42\r\n", "name=\"room\"\r\n\r\n7\r\n",
				"name=\"ky_file\"; filename=\"e.amr\"", "\r\n\r\nclip\r\n"}) {
			assertTrue(part, received.contains(part));
		}
	}

	@Test
	public void downloadsAFileAndAPicture() throws Exception {
		String url = serve("bytes".getBytes());
		call(55, url);
		call(55, "http://127.0.0.1:1/f", file("f"));
		// The call without a path and the one to port 1 together give just one callback, an empty
		// string, before the good download reports its path.
		await(172, 1);
		call(55, url, file("f"));
		await(172, 2);
		call(68, url, file("g.png"));
		assertEquals(Arrays.asList("", file("f"), file("g.png")), await(172, 3));
		// The picture download writes the received bytes unchanged.
		assertEquals("bytes", new String(Files.readAllBytes(new File(file("g.png")).toPath())));
	}

	@Test
	public void speechIsTurnedIntoText() throws Exception {
		call(56, "h.amr");
		// With no recognition service installed, 56 starts nothing and 57 answers "-1".
		assertEquals("-1", call(57));
		ResolveInfo ri = new ResolveInfo();
		ri.serviceInfo = new ServiceInfo();
		ri.serviceInfo.packageName = "rec";
		ri.serviceInfo.name = "rec.S";
		// A service that resolves for RecognitionService.SERVICE_INTERFACE lets the recognizer be
		// created.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), ri);
		call(56, "h.amr");
		ShadowSpeechRecognizer r = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
		assertNotNull(r.getLastRecognizerIntent());
		Bundle b = new Bundle();
		b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello world")));
		// The first recognized string is sent on 175, after which 57 answers "0".
		r.triggerOnResults(b);
		idle();
		assertEquals("hello world", last(175));
		assertEquals("0", call(57));
	}

	@Test
	public void cameraAndAlbumChoiceEchoTheArgument() {
		call(63, "cam");
		call(64, "alb");
		assertEquals(Arrays.asList("cam", "alb"), callbacks(191));
	}

	/** 65 with this cut type and size 30 opens the album (request 2), or the camera (request 1) after 63; the activity answers with this result. */
	private void cut(String type, String opened, int result, Intent data) {
		// The second field is where the result is written, and "30" is the output size.
		call(65, "x", file("head.png"), type, "30");
		ShadowActivity sa = shadowOf(activity);
		ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
		// The action and request code are concatenated, as in ACTION_PICK followed by 2.
		assertEquals(opened, pick.intent.getAction() + pick.requestCode);
		sa.receiveResult(pick.intent, result, data);
		idle();
	}

	private void cut(int result, Intent data) {
		cut("3", Intent.ACTION_PICK + 2, result, data);
	}

	@Test
	public void customCutResizesThePickedImageToTheHeadImagePath() {
		String src = png("src.png");
		cut(Activity.RESULT_CANCELED, null);
		// A cancelled pick writes nothing.
		assertFalse(new File(file("head.png")).exists());
		cut(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(src))));
		// A file URI is decoded directly, and the 40x20 source is resized to 30x30 regardless of
		// its shape.
		assertSize(file("head.png"), 30, 30);
		new File(file("head.png")).delete();
		Uri uri = Uri.parse("content://pics/1");
		// A content URI is turned into a file path through the cursor's column, which here points
		// at the same PNG.
		shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String c) { return 0; }
			public String getString(int i) { return src; }
			public void close() {}
		});
		cut(Activity.RESULT_OK, new Intent().setData(uri));
		assertSize(file("head.png"), 30, 30);
		// Each of the three cuts so far, the cancel included, sent one 107 callback.
		assertEquals(3, callbacks(107).size());
		cut(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/1")));
		// A content URI with no cursor behind it ends in a toast instead of a picture.
		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a missing file then decodes to no picture
	public void customCutShootsWithTheCameraAndCropsOtherCutTypes() {
		// Calling 63 before 65 makes the cut open the camera with request 1 instead of the album.
		call(63, "cam");
		// The captured image is read from temp.jpg under external storage.
		PictureUtils.saveBitmapForPath(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), Environment.getExternalStorageDirectory() + "/temp.jpg");
		cut("3", MediaStore.ACTION_IMAGE_CAPTURE + 1, Activity.RESULT_CANCELED, null);
		assertFalse(new File(file("head.png")).exists());
		cut("3", MediaStore.ACTION_IMAGE_CAPTURE + 1, Activity.RESULT_OK, null);
		assertSize(file("head.png"), 30, 30);
		call(64, "alb");
		// Cut type "1" sends the picked image on to a crop activity with request 3, instead of
		// resizing it here.
		cut("1", Intent.ACTION_PICK + 2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(png("src.png")))));
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP3", crop.intent.getAction() + crop.requestCode);
	}

	@Test
	public void changePictureNameScalesToTheHeadImageSize() {
		String src = png("p.png");
		// 66 returns the destination path; the 40x20 source becomes 300x150, width 300 with the
		// 2:1 shape kept.
		assertEquals(file("q.png"), call(66, src, file("q.png")));
		assertSize(file("q.png"), 300, 150);
	}

	@Test
	public void uploadPictureResizesByItsListThenUploads() throws Exception {
		String url = serve("ok".getBytes());
		String src = png("r.png");
		// "64,32" resizes the source in place to 64x32, then uploads it with "64" as a form field
		// name and "32" as its value.
		call(67, url, src, "64,32");
		assertEquals(Arrays.asList("ok"), await(171, 1));
		assertSize(src, 64, 32);
		String sent = new String(Files.readAllBytes(new File(src).toPath()), "ISO-8859-1");
		// The uploaded body contains exactly the bytes of the resized file.
		assertTrue(received.contains("name=\"64\"\r\n\r\n32\r\n") && received.contains(sent));
	}
}
