/*
 * Drives the permission walk that init starts when some permissions are missing: a prompt dialog
 * appears for each missing permission, its confirm button sends the request, and the init-complete
 * callback arrives only after every one is granted. Each test first resets PermissionUtil's static
 * position and checking flag by reflection, then denies chosen permissions on the shadow
 * application and answers each request through onRequestPermissionsResult. A denial the system
 * would still explain brings the same prompt back. A denial it would not explain brings a dialog
 * that opens the app's details settings, and returning from there with the permission granted
 * completes init.
 */
package com.fenrelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.fenrelia.kuyousdk.R;

import org.cocos2dx.javascript.GameHarness;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

public class PermissionTest extends GameHarness {
    /**
     * Holds the same strings as GameHarness.PERMISSIONS; the tests use index 0 (camera), 3 (record
     * audio) and 4 (phone state).
     */
    private static final String[] ALL = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE"};

    /** The walk keeps its place in static fields; each test starts as a fresh process would. */
    @Before
    public void freshWalk() throws Exception {
        // The underscore prefix picks the value: "_isChecking" gets Boolean.FALSE and
        // "currentPermissionIndex" gets 0, because Field.set rejects a boxed value of the wrong
        // type for the field.
        for (String name : new String[]{"currentPermissionIndex", "_isChecking"}) {
            Field f = PermissionUtil.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.startsWith("_") ? (Object) Boolean.FALSE : (Object) 0);
        }
    }

    private Application app() {
        return (Application) RuntimeEnvironment.getApplication();
    }

    private Dialog confirmShownDialog(String expectedText) {
        // Takes the newest dialog of any kind, so it must be called right after the step that
        // opens the prompt.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Compares only a prefix of the content text, so the prompt may go on past the expected
        // words.
        assertEquals(expectedText, ((TextView) dialog.findViewById(R.id.content)).getText().toString().substring(0, expectedText.length()));
        // Clicking submits and then idling lets the request or the settings intent that follows
        // actually be issued before the test inspects it.
        dialog.findViewById(R.id.submits).performClick();
        idle();
        return dialog;
    }

    private void answer(String permission, int result) {
        // Granting on the shadow application first means a later permission check agrees with the
        // result that is delivered.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app()).grantPermissions(permission);
        }
        // Answers under request code 8090, the code these tests deliver results with.
        activity.onRequestPermissionsResult(8090, new String[]{permission}, new int[]{result});
        idle();
    }

    @Test
    public void initWalksEachMissingPermissionThenReports141() {
        shadowOf(app()).denyPermissions(ALL[0], ALL[3]);
        call(KYPlatform.JS_INITSDK);
        Dialog dialog = confirmShownDialog("啟動相機權限");
        assertEquals("提醒", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(ALL[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        answer(ALL[0], PackageManager.PERMISSION_GRANTED);
        // Granting only the first missing permission must not finish init; the walk moves on to
        // the next missing one.
        assertEquals(0, callbacks(KYPlatform.CALL_INITCOMPLETE).size());
        confirmShownDialog("啟動語音權限");
        answer(ALL[3], PackageManager.PERMISSION_GRANTED);
        assertEquals(1, callbacks(KYPlatform.CALL_INITCOMPLETE).size());
    }

    @Test
    public void allGrantedGoesStraightTo141() {
        call(KYPlatform.JS_INITSDK);
        assertEquals(1, callbacks(KYPlatform.CALL_INITCOMPLETE).size());
    }

    @Test
    public void denialAsksAgainAndDenialForGoodLeadsToSettings() {
        shadowOf(app()).denyPermissions(ALL[4]);
        call(KYPlatform.JS_INITSDK);
        Dialog first = confirmShownDialog("啟動手機權限");
        // With a rationale still to show, the denial counts as retryable, so the same prompt is
        // shown again rather than the settings dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ALL[4], true);
        answer(ALL[4], PackageManager.PERMISSION_DENIED);
        Dialog again = confirmShownDialog("啟動手機權限");
        // Reference inequality proves that a fresh dialog was built for the retry.
        assertTrue(again != first);

        // Without a rationale, the next denial is treated as permanent and leads to the settings
        // dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ALL[4], false);
        answer(ALL[4], PackageManager.PERMISSION_DENIED);
        Dialog settings = ShadowDialog.getLatestDialog();
        // The cancel label is read before confirming, while the settings dialog is still the
        // latest one.
        assertEquals("離開遊戲", ((TextView) settings.findViewById(R.id.cancels)).getText().toString());
        confirmShownDialog("請按下[設置]");
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.fenrelia.kuyousdk", intent.getDataString());

        // The grant is made before returning from settings, and the result code is
        // RESULT_CANCELED, so completion depends on re-checking the permission, not on the result
        // code.
        shadowOf(app()).grantPermissions(ALL[4]);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, callbacks(KYPlatform.CALL_INITCOMPLETE).size());
        // The activity result is also passed on to the game.
        assertNotNull(last(KYPlatform.CALL_ONACTIVITYRESULT));
    }
}
