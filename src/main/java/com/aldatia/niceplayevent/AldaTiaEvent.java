/*
 * Forwards each game event to two analytics services at once. Every logEvent overload first hands
 * the name, and any parameters, to the Facebook logger built in the constructor. It then converts
 * the parameters into a map for AppsFlyer's shared instance. initAppsFlyerSDK is separate and
 * static: it reads the dev key from the manifest and starts that same shared instance.
 */
package com.aldatia.niceplayevent;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends each game event to both Facebook's app events and AppsFlyer.
 */
public class AldaTiaEvent {
    private static final String TAG = "AldaTiaEvent";
    private final Context context;
    private final AppEventsLogger logger;

    public AldaTiaEvent(Context context) {
        this.context = context;
        this.logger = AppEventsLogger.newLogger(context);
    }

    public void logEvent(String name) {
        logger.logEvent(name);
        // An empty map is sent so AppsFlyer gets the event with no parameters.
        AppsFlyerLib.getInstance().trackEvent(context, name, new HashMap<String, Object>());
    }

    public void logEvent(String name, Bundle bundle) {
        logger.logEvent(name, bundle);
        AppsFlyerLib.getInstance().trackEvent(context, name, toMap(bundle));
    }

    /** value is the event's amount: Facebook's value to sum, AppsFlyer's revenue. */
    public void logEvent(String name, int value, Bundle bundle) {
        logger.logEvent(name, value, bundle);
        Map<String, Object> values = toMap(bundle);
        // This is put after the copy, so a bundle entry under the revenue key is replaced by
        // value; for example, value 5 always sends revenue 5.
        values.put(AFInAppEventParameterName.REVENUE, value);
        AppsFlyerLib.getInstance().trackEvent(context, name, values);
    }

    private static Map<String, Object> toMap(Bundle bundle) {
        Map<String, Object> values = new HashMap<>();
        // Copies every key with its value unchanged; bundle must not be null, since keySet() is
        // called on it.
        for (String key : bundle.keySet()) {
            values.put(key, bundle.get(key));
        }
        return values;
    }

    /**
     * Starts AppsFlyer with the dev key from the manifest meta-data AppsFlyerDevKey. Runs from the
     * application's onCreate, so the key is read through the application itself.
     */
    public static void initAppsFlyerSDK(Application app) {
        String devKey;
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            devKey = info.metaData.getString("AppsFlyerDevKey");
        } catch (PackageManager.NameNotFoundException e) {
            Log.i(TAG, e.toString());
            // Without the package info there is no key, so AppsFlyer is left unstarted.
            return;
        }
        AppsFlyerLib.getInstance().init(devKey, null, app);
        AppsFlyerLib.getInstance().startTracking(app);
    }
}
