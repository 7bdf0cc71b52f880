/*
 * Checks how AppActivity is wired: FTApplication is the application class and installs an
 * SdkPlatform, lifecycle and key events reach the game as onNative callbacks, initActivity adopts
 * a newly given platform, and the app-info commands answer from the manifest and assets.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.KeyEvent;

import com.fenrelia.KYPlatform;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class AppActivityTest extends GameHarness {

    @Test
    public void startsThroughFTApplicationAndForwardsLifecycleToTheEngine() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FTApplication);
        assertTrue(KYPlatform.getPlatform() instanceof SdkPlatform);
        controller.pause().stop().restart().start().resume();
        assertEquals(1, callbacks(KYPlatform.CALL_ONRESTART).size());
        // The evaluated form is onNative called with a JSON text of code and empty vals, escaped
        // once more as a JS string literal.
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.contains("onNative(\"{\\\"code\\\":\\\"101\\\",\\\"vals\\\":\\\"\\\"}\")"));
    }

    @Test
    public void initActivityHandsTheActivityToAPlatformRegisteredWithIt() {
        // Clearing the static _platform lets initActivity register the given platform instead of
        // keeping the one installed at startup.
        ReflectionHelpers.setStaticField(KYPlatform.class, "_platform", null);
        SdkPlatform platform = new SdkPlatform();
        KYPlatform.initActivity(activity, platform);
        assertSame(platform, KYPlatform.getPlatform());
        call(KYPlatform.JS_SETSCREENORT, "1");
        // Field "1" selects reverse landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void appInfoCommandsAnswerFromTheManifestAndAssets() {
        assertEquals("1.0.0", call(KYPlatform.JS_VERSION_NAME));
        assertEquals("Game", call(KYPlatform.JS_APP_NAME));
        assertEquals("com.fenrelia.kuyousdk", call(KYPlatform.JS_PACKAGE_NAME));
        assertEquals("7", call(KYPlatform.JS_GET_SDK_ID));
        // An unknown command answers an empty string.
        assertEquals("", call("no-such-code"));
    }

    @Test
    public void everyForwardedCallReachesTheGame() {
        activity.onBackPressed();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back arrives three ways, through onBackPressed, a down event and a repeated down event,
        // yet exactly one press-back callback is expected.
        activity.dispatchKeyEvent(KeyEvent.changeTimeRepeat(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK), 0, 1));
        controller.newIntent(new android.content.Intent()).configurationChange(new android.content.res.Configuration());
        controller.saveInstanceState(new android.os.Bundle());
        idle();
        assertEquals(1, callbacks(KYPlatform.CALL_PRESSBACK).size());
        // New intent, configuration change and state saving each add at least one callback under
        // these codes.
        for (int code : new int[]{106, 111, 112, 114}) {
            assertTrue("code " + code, callbacks(code).size() >= 1);
        }
    }
}
