/*
 * Builds the rating dialog in code, without a layout file: a vertical root holds a title bar and a
 * body with five radio rows, a comment box and a Cancel/Submit row. All images come from the one
 * row of THEME_DRAWABLES picked by the theme index. Checking a row stores its star count in select
 * and switches Submit to its active image. Both buttons report through the listener given to
 * setFiveStarDialogListener and then dismiss the dialog, so that listener must be set before the
 * dialog is shown.
 */
package com.aldatia.niceplayfivestarrate;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

/**
 * Builds the five-star rating dialog: five choices, a comment field, cancel and submit.
 * Submit reports (1, choice 1-5, comment) once a choice is made; cancel reports (0, 0, "").
 */
public class NPRateBuilder {
    // Per theme (0 b_, 1 w_, 2 y_): bg, titlebar, et, radiobtn, radiobtn_press, submit, unsubmit, cancel
    private static final int[][] THEME_DRAWABLES = {
            {R.drawable.b_np_fivestar_bg, R.drawable.b_np_fivestar_titlebar, R.drawable.b_np_fivestar_et,
                    R.drawable.b_np_fivestar_radiobtn, R.drawable.b_np_fivestar_radiobtn_press,
                    R.drawable.b_np_fivestar_submit, R.drawable.b_np_fivestar_unsubmit, R.drawable.b_np_fivestar_cancel},
            {R.drawable.w_np_fivestar_bg, R.drawable.w_np_fivestar_titlebar, R.drawable.w_np_fivestar_et,
                    R.drawable.w_np_fivestar_radiobtn, R.drawable.w_np_fivestar_radiobtn_press,
                    R.drawable.w_np_fivestar_submit, R.drawable.w_np_fivestar_unsubmit, R.drawable.w_np_fivestar_cancel},
            {R.drawable.y_np_fivestar_bg, R.drawable.y_np_fivestar_titlebar, R.drawable.y_np_fivestar_et,
                    R.drawable.y_np_fivestar_radiobtn, R.drawable.y_np_fivestar_radiobtn_press,
                    R.drawable.y_np_fivestar_submit, R.drawable.y_np_fivestar_unsubmit, R.drawable.y_np_fivestar_cancel},
    };
    private static final int[] OPTIONS = {
            R.string.fivestar_option_one, R.string.fivestar_option_two, R.string.fivestar_option_three,
            R.string.fivestar_option_four, R.string.fivestar_option_five,
    };

    private final Activity mAct;
    private final int[] drawables;
    private OnFiveStarDialogListener fiveStarDialogListener;
    /**
     * Star count of the checked row, 1-5; 0 means nothing is checked yet, which keeps Submit
     * inert.
     */
    private int select = 0;

    public interface OnFiveStarDialogListener {
        void onEvent(int Code, int Select, String Message);
    }

    public NPRateBuilder(Activity activity, int theme, String appid, String serverId, String roleId) {
        mAct = activity;
        // theme must be 0, 1 or 2; any other index throws ArrayIndexOutOfBoundsException here,
        // before a dialog exists.
        drawables = THEME_DRAWABLES[theme];
    }

    public NPRateBuilder setFiveStarDialogListener(OnFiveStarDialogListener listener) {
        fiveStarDialogListener = listener;
        return this;
    }

    public Dialog create() {
        final Resources res = mAct.getResources();
        final Dialog dialog = new Dialog(mAct);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the dialog's own buttons close it, so every close is reported.
        dialog.setCancelable(false);
        // Spacing comes from the app's dimens, so it scales with screen density; padding / 2 is
        // used wherever a smaller gap is wanted.
        int padding = res.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        int spacing = res.getDimensionPixelSize(R.dimen.activity_vertical_margin);

        LinearLayout root = new LinearLayout(mAct);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(drawables[0]);

        TextView title = new TextView(mAct);
        title.setBackgroundResource(drawables[1]);
        // The title text is the application's label, not a string held by this class.
        title.setText(mAct.getApplicationInfo().loadLabel(mAct.getPackageManager()));
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setPadding(padding, spacing, padding, spacing);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout body = new LinearLayout(mAct);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setPadding(padding, spacing, padding, spacing);
        root.addView(body);

        final RadioGroup options = new RadioGroup(mAct);
        for (int option : OPTIONS) {
            RadioButton radio = new RadioButton(mAct);
            StateListDrawable mark = new StateListDrawable();
            // The checked state is added first because a StateListDrawable uses the first state
            // set that matches; the empty set matches everything, so it must come last or the
            // pressed image would never show.
            mark.addState(new int[]{android.R.attr.state_checked}, res.getDrawable(drawables[4]));
            mark.addState(new int[]{}, res.getDrawable(drawables[3]));
            radio.setButtonDrawable(mark);
            radio.setText(option);
            radio.setTextColor(Color.BLACK);
            radio.setPadding(padding / 2, 0, 0, 0);
            options.addView(radio);
        }
        body.addView(options);

        final EditText comment = new EditText(mAct);
        comment.setHint(R.string.fivestar_edittext_hint);
        comment.setBackgroundResource(drawables[2]);
        comment.setTextColor(Color.BLACK);
        comment.setHintTextColor(Color.GRAY);
        comment.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        LinearLayout.LayoutParams commentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top and bottom margins set the comment box apart from the options above and the buttons
        // below.
        commentParams.setMargins(0, spacing, 0, spacing);
        body.addView(comment, commentParams);

        LinearLayout buttons = new LinearLayout(mAct);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        body.addView(buttons);

        Button cancel = new Button(mAct);
        cancel.setText("Cancel");
        cancel.setTextColor(Color.BLACK);
        cancel.setBackgroundResource(drawables[7]);
        // Width 0 with weight 1 on both buttons splits the row's width evenly between them, less
        // the half-padding gap each keeps toward the other.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        cancelParams.setMargins(0, 0, padding / 2, 0);
        buttons.addView(cancel, cancelParams);

        final Button submit = new Button(mAct);
        submit.setText("Submit");
        submit.setTextColor(Color.BLACK);
        // Submit starts with its inactive image (drawables[6]) and switches to drawables[5] only
        // once a row is checked.
        submit.setBackgroundResource(drawables[6]);
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        submitParams.setMargins(padding / 2, 0, 0, 0);
        buttons.addView(submit, submitParams);

        options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The rows are in OPTIONS order, so the first one is 1 star.
                select = group.indexOfChild(group.findViewById(checkedId)) + 1;
                submit.setBackgroundResource(drawables[5]);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends nothing until a choice is made.
                if (select == 0) {
                    return;
                }
                // Code 1 means a submitted rating, and the comment text may be empty. The listener
                // is called without a null check, so it must have been set.
                fiveStarDialogListener.onEvent(1, select, comment.getText().toString());
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 0 with select 0 and an empty message marks a cancel, whatever row was
                // checked.
                fiveStarDialogListener.onEvent(0, 0, "");
                dialog.dismiss();
            }
        });

        dialog.setContentView(root);
        // The content decides the height; the width is four fifths of the screen's shorter side.
        int width = Math.min(res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels) * 4 / 5;
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
