/*
 * Shows a single-line text box at a given screen position and reports every edit, tap, commit and
 * cancel to the game with the field's current text. showInputDialog posts all its work to
 * mHandler, which StartInputDialogHandler binds to the main looper. Each show first closes the
 * previous box, so mDialog tracks at most one. All sizes, positions and the length arrive as
 * decimal strings and go through Integer.parseInt, so a non-number throws inside the posted
 * runnable. commit and the cancel listener each send a pair of callbacks.
 */
package com.input;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrelia.KYPlatform;

/**
 * The game's text box: a dialog with an edit field and OK/Cancel buttons, whose events go to JS
 * through KYPlatform.callback with the field's text.
 */
public class InputDialogHelper {

	/**
	 * Null until StartInputDialogHandler runs; showInputDialog dereferences it straight away.
	 */
	private Handler mHandler = null;
	/**
	 * The box now shown, or null; it is replaced on each show and cleared by hideEditBoxMessage.
	 */
	private Dialog mDialog = null;

	/**
	 * Must run before showInputDialog; dialogs are built on the activity's main thread.
	 */
	public void StartInputDialogHandler(Activity activity) {
		mHandler = new Handler(activity.getMainLooper());
	}

	/**
	 * Shows the box with text, at most maxLength chars, placed at (x, y) px with a text size in px
	 * and the field's minimum width and height in px. Any earlier box is closed first.
	 */
	public void showInputDialog(final Activity activity, final String text, final String maxLength,
			final String x, final String y, final String size, final String width, final String height) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				hideEditBoxMessage();
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				final EditText edit = new EditText(activity);
				// The filter also applies to the setText below, so an initial text longer than the
				// limit is cut: with maxLength "5", "hello world" shows "hello".
				edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.parseInt(maxLength)) });
				edit.setSingleLine(true);
				edit.setImeOptions(EditorInfo.IME_ACTION_DONE);
				// COMPLEX_UNIT_PX takes size as raw pixels, so "32" is 32 px at every density, not
				// 32 sp.
				edit.setTextSize(TypedValue.COMPLEX_UNIT_PX, Integer.parseInt(size));
				edit.setMinWidth(Integer.parseInt(width));
				edit.setMinHeight(Integer.parseInt(height));
				edit.setText(text);
				// Puts the cursor after the text so typing appends.
				edit.setSelection(edit.length());
				// The watcher is added after setText, so the initial text is not reported. Each
				// later keystroke, paste or deletion sends the whole current text.
				edit.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						KYPlatform.callback(KYPlatform.CALL_INPUTMESSAGE, s.toString());
					}
				});
				edit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						KYPlatform.callback(KYPlatform.CALL_ONINPUTCLICK, edit.getText().toString());
					}
				});
				edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Only the done action commits; other actions return false so the keyboard
						// handles them itself.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							commit(dialog, edit);
							return true;
						}
						return false;
					}
				});

				Button ok = new Button(activity);
				ok.setText(android.R.string.ok);
				ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						commit(dialog, edit);
					}
				});
				Button cancel = new Button(activity);
				cancel.setText(android.R.string.cancel);
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// cancel() is what fires the OnCancelListener below; dismiss() would close
						// the box without reporting.
						dialog.cancel();
					}
				});
				// The Cancel button, back and a touch outside all cancel the same way.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						String value = edit.getText().toString();
						// Both codes carry the same text, sent in this order.
						KYPlatform.callback(KYPlatform.CALL_INPUTBTNCANCEL, value);
						KYPlatform.callback(KYPlatform.CALL_CANCELINPUT, value);
					}
				});

				LinearLayout buttons = new LinearLayout(activity);
				// A zero width with weight 1 splits the row evenly, with Cancel at child 0 and OK
				// at child 1.
				buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				LinearLayout root = new LinearLayout(activity);
				root.setOrientation(LinearLayout.VERTICAL);
				root.addView(edit);
				root.addView(buttons);

				dialog.setContentView(root);
				WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
				// With TOP|START gravity, lp.x and lp.y are offsets from the top-start corner. x
				// "100" and y "40" place the box 100 px in and 40 px down.
				lp.gravity = Gravity.TOP | Gravity.START;
				lp.x = Integer.parseInt(x);
				lp.y = Integer.parseInt(y);
				dialog.getWindow().setAttributes(lp);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				// Recorded before show, so a following hideEditBoxMessage always finds it.
				mDialog = dialog;
				dialog.show();
			}
		});
	}

	// OK and the keyboard's done action.
	private void commit(Dialog dialog, EditText edit) {
		// The text is read before dismiss. Done is reported before commit. dismiss does not fire
		// the cancel listener, so a committed box never also reports a cancel.
		String value = edit.getText().toString();
		KYPlatform.callback(KYPlatform.CALL_INPUTBTNDONE, value);
		KYPlatform.callback(KYPlatform.CALL_COMMITINPUT, value);
		dialog.dismiss();
	}

	/**
	 * Closes the box without reporting, if one is showing.
	 */
	public void hideEditBoxMessage() {
		// A box already closed by commit is still referenced here, which is why isShowing is
		// checked; the field is cleared either way.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
}
