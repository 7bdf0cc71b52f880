/*
 * Registers an SdkPlatform with KYPlatform when the Android application is created, then passes
 * the application to KYPlatform.
 */
package org.cocos2dx.javascript;

import android.app.Application;

import com.fenrelia.KYPlatform;

public class FTApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        KYPlatform.setPlatform(new SdkPlatform());
        KYPlatform.onApplicationCreate(this);
    }
}
