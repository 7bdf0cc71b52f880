/*
 * Turns speech into text with the platform SpeechRecognizer and hands the top match to the game
 * through KYPlatform.callback. initRecognizer only stores the context, and ready() reads it later,
 * so initRecognizer must run before the first start. The recogniser is created lazily inside the
 * first posted start, and start and stop share it through a static field. StopXFVoice returns -1
 * until a start has created it.
 */
package com.fenrelia.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.fenrelia.KYPlatform;
import com.fenrelia.Utils;

import java.util.ArrayList;

/**
 * Speech to text on the device's recogniser. The recogniser must be driven from the main thread,
 * so start and stop are posted there. The best result is reported as
 * CALL_VOICETRANSLATION_SUCCESS.
 */
public class VoiceXFUtils {

	private static Context context;
	private static SpeechRecognizer recognizer;

	/**
	 * The one listener attached to the recogniser; only results and errors do anything, so every
	 * session reports through it.
	 */
	private static final RecognitionListener listener = new RecognitionListener() {
		@Override
		public void onResults(Bundle results) {
			ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			// The first entry is taken as the best match. A missing or empty list still reports
			// success, with an empty string.
			String text = texts != null && !texts.isEmpty() ? texts.get(0) : "";
			KYPlatform.callback(KYPlatform.CALL_VOICETRANSLATION_SUCCESS, text);
		}

		@Override
		public void onError(int error) {
			// Errors are only logged; no callback is sent, so the game hears nothing for a failed
			// session.
			Log.e(KYPlatform.TAG, "speech recognition error " + error);
		}

		@Override
		public void onReadyForSpeech(Bundle params) {
		}

		@Override
		public void onBeginningOfSpeech() {
		}

		@Override
		public void onRmsChanged(float rmsdB) {
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}
	};

	/** appId named the old vendor recogniser; the device's recogniser needs none. */
	public static void initRecognizer(Context ctx, String appId) {
		// appId is not kept; only the context matters, because ready() reads it.
		context = ctx;
	}

	// Made on first use, on the main thread, when the device has a recogniser.
	private static boolean ready() {
		// When the device has no recogniser, recognizer stays null and this check repeats on every
		// start.
		if (recognizer == null && SpeechRecognizer.isRecognitionAvailable(context)) {
			recognizer = SpeechRecognizer.createSpeechRecognizer(context);
			recognizer.setRecognitionListener(listener);
		}
		return recognizer != null;
	}

	public static void StartXFVoiceWithPath(final String path) {
		Utils.runOnMain(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Without a recogniser the start is dropped after logging, and no callback reaches
				// the game.
				if (!ready()) {
					Log.e(KYPlatform.TAG, "no speech recognizer on this device");
					return true;
				}
				// path is used only in this log line; nothing is recorded to it.
				Log.d(KYPlatform.TAG, "listening for " + path);
				Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
				recognizer.startListening(intent);
				return true;
			}
		});
	}

	/** Stops listening; 0 when stopped, -1 when there is no recognizer. */
	public static int StopXFVoice() {
		// Checked on the calling thread before posting: before any successful start this returns
		// -1 at once. Otherwise 0 means the stop was queued, not that it has already run.
		if (recognizer == null) {
			return -1;
		}
		Utils.runOnMain(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				recognizer.stopListening();
				return true;
			}
		});
		return 0;
	}
}
