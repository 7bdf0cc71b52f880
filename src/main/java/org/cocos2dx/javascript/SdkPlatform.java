/*
 * Reads the SDK id from a bundled text file and starts Bugly crash reporting when created.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;

import com.fenrelia.Utils;
import com.fenrelia.XQSDKPlatform;
import com.tencent.bugly.crashreport.CrashReport;

public class SdkPlatform extends XQSDKPlatform {
    int _kyid = 0;
    int _sdkid = 0;

    // The SDK id is read from the bundled config file
    @Override
    public int getSDKId() {
        // Parsed on every call; text that is not a plain integer makes parseInt throw
        // NumberFormatException.
        _sdkid = Integer.parseInt(Utils.getTxt("sdkidConfig.txt"));
        return _sdkid;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CrashReport.initCrashReport(_app, "YOUR_BUGLY_APP_ID", false);

    }
}
