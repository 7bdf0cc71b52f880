/*
 * Base for every test. Before each one it grants all five permissions so init does not stop at
 * prompts, builds and sets up AppActivity, then sends "5#@$onNative" and runs the looper. Commands
 * go to KYPlatform.jsCall as fields joined by "#@$". Answers to the game are read back from
 * Cocos2dxJavascriptJavaBridge.evaluated by parsing the JSON inside each evaluated string and
 * unescaping its vals. Everything runs on Robolectric's main looper, so the helpers idle it after
 * each call.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.fenrelia.KYPlatform;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts AppActivity as Android would (FTApplication from the manifest) and talks to it as the game's JS does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startGame() {
        launch();
        KYPlatform.jsCall("5#@$onNative");
        idle();
    }

    protected void launch() {
        // Bugly's crash reports go to this machine: the host has no network beyond loopback.
        CrashReport.setServerUrl("http://127.0.0.1:9/");
        // The evaluated list is static and outlives a test, so clearing it keeps callback counts
        // per test.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // Granting before setup means the checks made during activity creation already find every
        // permission.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** One jsCall with its fields joined by the "#@$" separator, then the main looper runs. */
    protected static String call(Object... fields) {
        StringBuilder b = new StringBuilder();
        for (Object f : fields) {
            // The separator goes only between fields, so call(50, "a") sends "50#@$a".
            b.append(b.length() == 0 ? "" : "#@$").append(f);
        }
        // jsCall's return value is the synchronous answer; idling afterwards runs whatever the
        // command posted.
        String result = KYPlatform.jsCall(b.toString());
        idle();
        return result;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of every callback with this code that reached the engine, unescaped as the JS side would. */
    protected static List<String> callbacks(int code) {
        List<String> values = new ArrayList<>();
        // Iterates a snapshot of the list rather than the list itself.
        for (String command : new ArrayList<>(Cocos2dxJavascriptJavaBridge.evaluated)) {
            // Takes the text after the first (" and drops the last two characters, then undoes one
            // level of \" escaping; onNative("{\"code\":\"101\",\"vals\":\"\"}") yields
            // {"code":"101","vals":""}.
            String json = command.substring(command.indexOf("(\"") + 2, command.length() - 2).replace("\\\"", "\"");
            try {
                JSONObject o = new JSONObject(json);
                if (o.getString("code").equals(String.valueOf(code))) {
                    values.add(unescape(o.getString("vals")));
                }
            } catch (Exception e) {
                // Any entry not in that form fails the test, with the raw command as the message.
                throw new AssertionError(command, e);
            }
        }
        return values;
    }

    /** The last callback with this code, or null when none came. */
    protected static String last(int code) {
        List<String> values = callbacks(code);
        // Returns null rather than throwing when no callback with that code came.
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    /** JavaScript's unescape(), as the game reads the vals field. */
    static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // %u needs four hex digits after it, so "%u0041" becomes 'A'; i += 5 plus the loop's
            // increment skips all six characters.
            if (c == '%' && i + 5 < s.length() && s.charAt(i + 1) == 'u') {
                b.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                i += 5;
            } else if (c == '%') {
                // Otherwise % takes two hex digits, as "%20" becomes a space; a % with fewer than
                // two characters after it throws.
                b.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }
}
