/*
 * Walks through needPermissions one entry at a time, with all progress held in static fields, so
 * only one walk can run at once. checkPer tests the entry at currentPermissionIndex. If it is
 * missing, a rationale dialog is shown, and its button calls checkPermissions, which asks Android
 * for it. The host activity must forward onRequestPermissionsResult and onActivityResult here.
 * Denials lead to a settings-panel dialog or to the rationale again, and grants move the walk on.
 * When the index passes the last entry, KYPlatform.callback is called with CALL_INITCOMPLETE.
 */
package com.fenrelia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

public class PermissionUtil {
    /**
     * onRequestPermissionsResult ignores results whose request code differs from this one.
     */
    private static int REQUEST_CODE_PERMISSION = 8090;
    static Activity _activity;
    /**
     * Set when a request starts and cleared after its result, so a second checkPermissions call
     * during a pending request returns at once.
     */
    private static Boolean _isChecking = false;

    /**
     * Holds the latest rationale dialog so it can be dismissed before a new one appears. The
     * settings-panel dialog is not kept here.
     */
    static PermissionDialog dialog;

    /**
     * Request code for the settings screen. onActivityResult restarts the walk only for this code.
     */
    public static final int MY_PERMISSIONS_EXTERNAL = 160;

    static String tipsTitle = "提醒";
    static String tipsTitles1 = "許可權要求：";
    static String tipsTitles2 = "為了更好的遊戲體驗，請您開啟以下許可權：";
    static String tipsBtnName = "確認";

    /**
     * Read by the same currentPermissionIndex as needPermissions, so both arrays must keep the
     * same order and length; entries 1 and 2 share one text for the two storage permissions.
     */
    private static String[] tipsForPermission = new String[]{
            "啟動相機權限： 遊戲內可拍攝圖片，上傳為頭像，需要該權限來啟動相機.",
            "啟動讀寫文件權限： 遊戲內容更新，需要該權限來啟動讀取更新資源。",
            "啟動讀寫文件權限： 遊戲內容更新，需要該權限來啟動讀取更新資源。",
            "啟動語音權限： 遊戲內可進行語音聊天，需要該權限來錄製音頻。",
            "啟動手機權限： 遊戲內可獲取手機狀態，需要該權限來辨識唯一標識綁定玩家賬號."
    };
    static String setTips_Message3 = "請按下[設置]前往設定。為了良好的遊戲體驗，您需要完成設置才能繼續進行遊戲。"; //Config panel tip
    // Config panel tip
    static String setTips_Message1 = "設置權限:";
    static String setTips_Message2 = "抱歉，您尚未授予遊戲所需必要權限，"; // Config panel tip
    static String setTips_DoneBtn = "設置"; // Config panel tip
    static String setTips_Cancelbtn = "離開遊戲"; // Config panel tip

    private static String MessageShow = "請在設置中打開權限後繼續";

    @SuppressLint("InlinedApi")
    private static String[] needPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Position in needPermissions. It equals the array length once the walk completes, and it is
     * reset to 0 by onActivityResult and AskForPermission.
     */
    private static int currentPermissionIndex = 0;

    public static void checkPer(Activity activity) {
        _activity = activity;

        // Precondition: the index is below needPermissions.length. Calling checkPer after
        // completion without a reset would throw ArrayIndexOutOfBoundsException.
        String per = needPermissions[currentPermissionIndex];

        // 檢查權限
        if (!checkPermission(_activity, per)) {
            showPermissionDialog(new String[]{per});
        } else {
            nextPermission();
        }

    }

    public static void onActivityResult(int requestCode) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            switch (requestCode) {
                case MY_PERMISSIONS_EXTERNAL:
                    // Any permission may have changed in the settings screen, so the walk rechecks
                    // all of them from the first.
                    currentPermissionIndex = 0;
                    checkPer(_activity);
                    break;
                default:
                    break;
            }
        }
    }

    //权限请求
    public static void checkPermissions(String[] permission, Activity activity) {

        // _isChecking is cleared when a result with this request code and a non-empty grant array
        // arrives, or here when every permission asked for is already granted.
        if (_isChecking) return; //正在进行权限检查，直接退出

        _isChecking = true;
        _activity = activity;

        // Keeps only permissions not yet granted. The HashSet drops duplicates and does not keep
        // the input order.
        Set<String> list = filterPermission(permission);

        if (list.size() > 0) {
            startRequestPermissions(list);
        } else {
            // Everything asked for is already granted, so no request is made and the walk moves to
            // the next entry.
            _isChecking = false;
            nextPermission();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void startRequestPermissions(Set<String> list) {
        // The result comes back later to the activity, which must pass it to
        // onRequestPermissionsResult.
        _activity.requestPermissions(list.toArray(new String[list.size()]), REQUEST_CODE_PERMISSION);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static Set<String> filterPermission(String[] permission) {
        Set<String> list = new HashSet<>();

        for (String per : permission) {
            if (!checkPermission(_activity, per)) {
                list.add(per);
            }
        }

        return list;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static Boolean checkPermission(Activity activity, String permission) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
        {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 权限回调
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 如果请求被取消，则结果数组为空。
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults != null && grantResults.length > 0) {
            // Example: permissions [CAMERA], grantResults [DENIED]. If the rationale check returns
            // false, as Android reports after a permanent denial, should is true and the settings
            // panel is offered. If it returns true, CAMERA goes back to the rationale dialog.
            Set<String> list = new HashSet<>();
            Boolean shouldShowConfigPanel = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    String per = permissions[i];
                    Boolean should = !_activity.shouldShowRequestPermissionRationale(per);
                    // The OR means one permanently denied permission is enough to choose the
                    // settings panel for the whole result.
                    shouldShowConfigPanel |= should;
                    list.add(per);
                }
            }
            OnCallBack(list.toArray(new String[list.size()]), shouldShowConfigPanel);
            // Cleared after OnCallBack, which only posts dialogs or advances, so the next request
            // can start.
            _isChecking = false;
        }
    }

    // Shows the rationale dialog, then requests the permissions on confirm
    private static void showPermissionDialog(final String[] pers) {
        // The tip is chosen by the current step, not by pers. When called from OnCallBack, pers
        // holds the denials of that same step.
        final String tips = tipsForPermission[currentPermissionIndex];

        Utils.runOnMain(new Handler.Callback() {
            @Override public boolean handleMessage(Message msg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // A fresh dialog is built every time, so setters on an old instance would not
                // matter.
                dialog = new PermissionDialog(_activity);
                dialog.setListener(new PermissionDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        // confirm is ignored; only the positive button is named, so the cancel
                        // button stays hidden. The parameter named dialog hides the static field
                        // here.
                        checkPermissions(pers, _activity);
                        dialog.dismiss();
                    }
                }).setContent(tips)
                    .setTitle(tipsTitle) // Popup dialog tip
                    .setTitleS1(tipsTitles1)
                    .setTitleS2(tipsTitles2)// Popup dialog tip
                    .setPositiveButton(tipsBtnName);
                dialog.show();
                return false;
            }}
        );
    }

    private static void nextPermission() {
        currentPermissionIndex++;
        // all permissions checked
        if (currentPermissionIndex == needPermissions.length) {
            //完成权限检查
            KYPlatform.callback(KYPlatform.CALL_INITCOMPLETE,"");
            return;
        }

        // The next check is posted to the main thread instead of being called directly, because
        // the dialog it may show is created there.
        Utils.runOnMain(new Handler.Callback() {
            @Override public boolean handleMessage(Message msg) {
                checkPer(_activity);
                return false;
            }
        });
    }

    public static void OnCallBack(final String[] needRequestPermissions, final Boolean shouldShowConfigPanel) {
        if (shouldShowConfigPanel) {
            // Jump to Application Panel if user disable system permission popup.
            Utils.runOnMain(new Handler.Callback() {
                @Override public boolean handleMessage(Message m) {
                    PermissionDialog normalDialog = new PermissionDialog(
                        _activity,
                        setTips_Message3,
                        new PermissionDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                // Confirm opens the app settings and closes this dialog. Cancel
                                // was already dismissed by PermissionDialog, and here it finishes
                                // the activity and ends the process.
                                if (confirm) {
                                    // Config panel
                                    AskForPermission(MY_PERMISSIONS_EXTERNAL);
                                    dialog.dismiss();
                                }else{
                                    //  Exit
                                    _activity.finish();
                                    System.exit(0);
                                }
                            }
                        })
                        .setTitle(tipsTitle) // Config popup dialog tip
                        .setTitleS1(setTips_Message1)
                        .setTitleS2(setTips_Message2)
                        .setPositiveButton(setTips_DoneBtn) // Config button
                        .setNegativeButton(setTips_Cancelbtn);
                    normalDialog.show();
                    return false;
                }}
            );
        } else if (needRequestPermissions.length > 0) {
            showPermissionDialog(needRequestPermissions);
        } else {
            nextPermission();
        }
    }

    // Jump to application settings panel
    static void AskForPermission(int code){
        // Resets the walk so that the return from settings starts again at the first permission.
        currentPermissionIndex = 0;
        Toast.makeText(_activity, MessageShow, Toast.LENGTH_SHORT).show();
        //  跳轉到應用設置面板
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI for this app opens its own details page in the settings.
        Uri uri = Uri.fromParts("package", _activity.getPackageName(), null);
        intent.setData(uri);
        // The activity must pass this request code to onActivityResult for the walk to resume.
        _activity.startActivityForResult(intent, code);
    }
}
