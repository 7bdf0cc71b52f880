// Stand-in for the push SDK and its server (no registry serves it): keeps the token, account and tags on the device, local notifications via AlarmManager.
package com.tencent.android.tpush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    static final String KEY_TOKEN = "token";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_TAGS = "tags";
    private static final String KEY_LOCAL_IDS = "local_ids";
    private static final String KEY_NEXT_ID = "next_id";

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
    }

    /** The kept token, made once per device. */
    private static String token(Context context) {
        String token = XGPushConfig.getToken(context);
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    public static void registerPush(Context context) {
        token(context);
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        if (context == null || TextUtils.isEmpty(account)) {
            callback.onFail("", -1, "no context or account");
            return;
        }
        String token = token(context);
        prefs(context).edit().putString(KEY_ACCOUNT, account).apply();
        // The push SDK calls back after its server replies; this stub calls back before returning.
        callback.onSuccess(token, 0);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(context);
        prefs(context).edit().remove(KEY_TOKEN).remove(KEY_ACCOUNT).apply();
        callback.onSuccess(token, 0);
    }

    public static void setTag(Context context, String tag) {
        Set<String> tags = new HashSet<>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
        tags.add(tag);
        prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
    }

    public static void deleteTag(Context context, String tag) {
        Set<String> tags = new HashSet<>(prefs(context).getStringSet(KEY_TAGS, new HashSet<String>()));
        tags.remove(tag);
        prefs(context).edit().putStringSet(KEY_TAGS, tags).apply();
    }

    private static PendingIntent localIntent(Context context, int id, Intent intent) {
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Shows the message at its date (yyyyMMdd), hour and minute, local time. */
    public static void addLocalNotification(Context context, XGLocalMessage msg) {
        Calendar when = Calendar.getInstance();
        try {
            when.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(msg.getDate()));
            when.set(Calendar.HOUR_OF_DAY, Integer.parseInt(msg.getHour()));
            when.set(Calendar.MINUTE, Integer.parseInt(msg.getMin()));
        } catch (ParseException | NumberFormatException e) {
            Log.w("XGPushManager", "bad local message time: " + e.getMessage());
            return;
        }
        SharedPreferences prefs = prefs(context);
        int id = prefs.getInt(KEY_NEXT_ID, 1);
        Set<String> ids = new HashSet<>(prefs.getStringSet(KEY_LOCAL_IDS, new HashSet<String>()));
        ids.add(String.valueOf(id));
        prefs.edit().putInt(KEY_NEXT_ID, id + 1).putStringSet(KEY_LOCAL_IDS, ids).apply();

        Intent intent = new Intent(context, XGLocalNotificationReceiver.class)
                .putExtra(XGLocalNotificationReceiver.EXTRA_ID, id)
                .putExtra(XGLocalNotificationReceiver.EXTRA_TITLE, msg.getTitle())
                .putExtra(XGLocalNotificationReceiver.EXTRA_CONTENT, msg.getContent());
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, when.getTimeInMillis(), localIntent(context, id, intent));
    }

    /** Cancels every scheduled local notification. */
    public static void clearLocalNotifications(Context context) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, XGLocalNotificationReceiver.class);
        for (String id : prefs(context).getStringSet(KEY_LOCAL_IDS, new HashSet<String>())) {
            PendingIntent pi = localIntent(context, Integer.parseInt(id), intent);
            am.cancel(pi);
            pi.cancel();
        }
        prefs(context).edit().remove(KEY_LOCAL_IDS).apply();
    }
}
