/*
 * Hosts the Cocos2d-x game and relays each lifecycle, intent, result, key and configuration
 * callback to KYPlatform. Each relay runs after the superclass has done its own handling. onCreate
 * registers the activity before calling KYPlatform.onCreate, so the platform code already has it
 * when it initialises. Permission results go to PermissionUtil instead. A back press reaches
 * KYPlatform only when no fragment was popped.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.fenrelia.KYPlatform;
import com.fenrelia.PermissionUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity: the game runs in it, and every lifecycle call is forwarded to KYPlatform,
 * whose platform (registered by FTApplication) reports it to the game.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs after super so the base context is attached first. It reads getPlatform() directly,
        // so a platform must be registered before the activity is created.
        KYPlatform.getPlatform().attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setActivity comes first, so the activity is already registered when KYPlatform.onCreate
        // runs.
        KYPlatform.setActivity(this);
        KYPlatform.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        KYPlatform.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        KYPlatform.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        KYPlatform.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KYPlatform.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        KYPlatform.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KYPlatform.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KYPlatform.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        KYPlatform.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        KYPlatform.onWindowFocusChanged(hasFocus);
    }

    /**
     * Back first closes a page laid over the game (such as the customer-service list); otherwise the game decides
     * what back does (it hears CALL_PRESSBACK), so the activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        // popBackStackImmediate returns true when it removed a fragment, and the game is then not
        // told. With one page open, the first press closes the page and the second reaches the
        // game. super.onBackPressed is never called.
        if (!getFragmentManager().popBackStackImmediate()) {
            KYPlatform.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KYPlatform.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        KYPlatform.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        KYPlatform.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // KYPlatform sees every key event first but cannot consume it, since the return value
        // comes from super.
        KYPlatform.dispatchKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to PermissionUtil, not to KYPlatform.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
