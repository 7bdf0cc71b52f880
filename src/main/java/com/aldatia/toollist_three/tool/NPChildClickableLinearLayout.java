/*
 * Lets a caller switch its children's touch handling off and on at runtime through
 * setChildClickable; the flag starts true, so by default it acts as a plain LinearLayout.
 */
package com.aldatia.toollist_three.tool;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can keep touches from its children: while child clicks are off, every
 * touch is intercepted here and nothing below it sees it.
 */
public class NPChildClickableLinearLayout extends LinearLayout {
    private boolean childClickable = true;

    public NPChildClickableLinearLayout(Context context) {
        super(context);
    }

    public void setChildClickable(boolean clickable) {
        childClickable = clickable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture away from the children; with clicks on, the
        // LinearLayout default decides.
        return !childClickable || super.onInterceptTouchEvent(ev);
    }
}
