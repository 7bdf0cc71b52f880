// Stand-in for the push SDK's settings (no registry serves the SDK): reads the token kept on the device.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    /** The device's token, "" before registration. */
    public static String getToken(Context context) {
        return XGPushManager.prefs(context).getString(XGPushManager.KEY_TOKEN, "");
    }
}
