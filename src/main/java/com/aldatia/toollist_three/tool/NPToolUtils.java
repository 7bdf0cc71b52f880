/*
 * Three unrelated static helpers for the tool list: a drawable lookup by name, a text size fitted
 * to a line height, and a locale reset for the activity's resources.
 */
package com.aldatia.toollist_three.tool;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.widget.TextView;

import java.util.Locale;

public class NPToolUtils {

    /**
     * The id of the drawable named name in this app's resources, 0 when there is none.
     */
    public static int getIDFromDrawable(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /**
     * The text size in pixels at which one line of text in tv's font is height pixels tall.
     * A line's height (ascent to descent) grows in step with the text size, so it is measured
     * once at the view's current size and scaled.
     */
    public static float adjustTvTextHeightSize(TextView tv, int height, String text) {
        // Measures a copy of the view's paint, so its font and current size are used while the
        // view itself is not touched.
        Paint paint = new Paint(tv.getPaint());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // Example: at text size 30 with ascent -28 and descent 7 the line is 35 pixels tall, so
        // height 70 gives 30 * 70 / 35 = 60.
        return paint.getTextSize() * height / lineHeight;
    }

    /**
     * Creating a WebView on Android 7 and up resets the activity's resources to the system
     * locales; this puts the app's default locale back.
     */
    public static void settingToolListLanguage(Activity activity) {
        Resources res = activity.getResources();
        Configuration config = res.getConfiguration();
        // Changes the configuration object in place; updateConfiguration then pushes it into the
        // resources.
        config.setLocale(Locale.getDefault());
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}
