// Stand-in for the GCM push registration (no registry serves it): marks the device registered, clears this app's notifications.
package com.aldatia.niceplaygcm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

public class AldaTiaGCMRegister {
    public static boolean registerBoolean;

    public static void register(Activity activity) {
        registerBoolean = true;
    }

    public static void ClearNotificationInfo(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }
}
