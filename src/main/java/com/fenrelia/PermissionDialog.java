/*
 * A Dialog with a content line, three title lines and up to two buttons, configured through
 * chained setters before show(). onCreate reads those fields once in initView, and the setters
 * only store fields, so a setter called after the dialog is created does not change what is shown.
 * Cancel reports false to the listener and dismisses. Submit reports true and leaves dismissing to
 * the listener.
 */
package com.fenrelia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrelia.kuyousdk.R;

/**
 * 顯示一般的提示框
 */
public class PermissionDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private String content;
    private String title;
    private String titles1;
    private String titles2;
    /**
     * May be null: cancel then only dismisses, and submit does nothing.
     */
    private OnCloseListener listener;
    private String negativeName;
    private String positiveName;
    private TextView titleTxt;
    private TextView titleTxts1;
    private TextView titleTxts2;
    private TextView contentTxt;
    private TextView submitTxt;
    private TextView cancelTxt;
    private View lineView;

    /**
     * Content stays null until setContent is called.
     */
    public PermissionDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
    }

    public PermissionDialog(Context context, String content) {
        super(context, R.style.dialog);
        mContext = context;
        this.content = content;
    }

    public PermissionDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
    }

    public PermissionDialog(Context context, String content, OnCloseListener listener) {
        super(context, R.style.dialog);
        mContext = context;
        this.content = content;
        this.listener = listener;
    }

    public PermissionDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        mContext = context;
        this.content = content;
        this.listener = listener;
    }

    /**
     * Unlike the other constructors, it does not apply R.style.dialog; cancelable and the cancel
     * listener go straight to Dialog.
     */
    protected PermissionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence). A String argument picks this version, which only
     * stores the text for initView to put in the title view and does not set the window title.
     */
    public PermissionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PermissionDialog setTitleS1(String titles1) {
        this.titles1 = titles1;
        return this;
    }
    public PermissionDialog setTitleS2(String titles2) {
        this.titles2 = titles2;
        return this;
    }

    public PermissionDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public PermissionDialog setListener(OnCloseListener listener) {
        this.listener = listener;
        return this;
    }

    public PermissionDialog setPositiveButton(String name) {
        this.positiveName = name;
        return this;
    }

    public PermissionDialog setNegativeButton(String name) {
        this.negativeName = name;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide the ids content, title, titles1, titles2, submits, cancels and
        // lineView, because initView calls methods on each view it finds.
        setContentView(R.layout.dialog_commom);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        contentTxt = findViewById(R.id.content);
        titleTxt = findViewById(R.id.title);
        titleTxts1 = findViewById(R.id.titles1);
        titleTxts2 = findViewById(R.id.titles2);

        submitTxt = findViewById(R.id.submits);
        submitTxt.setOnClickListener(this);
        // Both buttons and the divider start hidden and appear only when a non-empty name was set.
        // A dialog built without button names has no button to close it.
        submitTxt.setVisibility(View.GONE);
        cancelTxt = findViewById(R.id.cancels);
        cancelTxt.setOnClickListener(this);
        cancelTxt.setVisibility(View.GONE);
        lineView = findViewById(R.id.lineView);
        lineView.setVisibility(View.GONE);
        contentTxt.setText(content);

        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
            submitTxt.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
            cancelTxt.setVisibility(View.VISIBLE);
            // The divider separates the two buttons, so it is shown only together with the
            // negative button.
            lineView.setVisibility(View.VISIBLE);
        }
        // An empty or null title leaves whatever text the layout gives that view.
        if (!TextUtils.isEmpty(title)){
            titleTxt.setText(title);
        }
        if (!TextUtils.isEmpty(titles1)){
            titleTxts1.setText(titles1);
        }
        if (!TextUtils.isEmpty(titles2)){

            titleTxts2.setText(titles2);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel tells the listener false and then dismisses, whatever the listener does.
        if (v.getId()==R.id.cancels) {
            if (listener != null) {
                listener.onClick(this, false);
            }
            dismiss();
        }
        // Submit tells the listener true but does not dismiss, so the listener must close the
        // dialog itself, as the PermissionUtil listeners do.
        if (v.getId()==R.id.submits)
            if (listener != null) {
                listener.onClick(this, true);
            }
    }

    /**
     * confirm is true for the submit button and false for the cancel button.
     */
    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
