// Stand-in for the sign-in service (no registry serves it): makes guest accounts and tokens itself and keeps them on the device with LocalData.
package com.aldatia.authclient_three;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.aldatia.toollist_three.fragment.NPSuggestFragment;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import com.aldatia.vip_three.NPVIPDialog;

import java.security.SecureRandom;
import java.util.UUID;

public class NPPlayGameSDK {
    private static final String GUEST = "Guest";
    private static final String GOOGLE_PLAY = "GooglePlay";
    private static NPPlayGameSDK instance;

    private final SecureRandom random = new SecureRandom();
    private Application app;
    private String appid, apikey;
    private int mode;
    private Activity activity;
    private onNPServiceListener serviceListener;
    private OnToollistVIPListener vipListener;
    private String roleId, serverId;

    /** Follows the activity on screen; dialogs and LocalData use it. */
    private final Application.ActivityLifecycleCallbacks tracker = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            activity = a;
        }

        @Override
        public void onActivityResumed(Activity a) {
            activity = a;
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (activity == a) {
                activity = null;
            }
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    };

    public interface onNPServiceListener {
        void event(String action, int code, String playerinfo, Bundle bundle);
    }

    public static NPPlayGameSDK getInstance() {
        if (instance == null) {
            instance = new NPPlayGameSDK();
        }
        return instance;
    }

    /** A new init (a new application) replaces everything the last one kept. */
    public void initPlayGameServices(Application app, String appid, String apikey, int mode) {
        if (this.app != null) {
            this.app.unregisterActivityLifecycleCallbacks(tracker);
        }
        this.app = app;
        this.appid = appid;
        this.apikey = apikey;
        this.mode = mode;
        activity = null;
        serviceListener = null;
        vipListener = null;
        roleId = null;
        serverId = null;
        app.registerActivityLifecycleCallbacks(tracker);
    }

    public void setPlayGameServiceListener(onNPServiceListener listener) {
        serviceListener = listener;
    }

    public void setToollistVIPListener(OnToollistVIPListener listener) {
        vipListener = listener;
    }

    public void setToolListInfo(String roleId, String serverId) {
        this.roleId = roleId;
        this.serverId = serverId;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stand-in starts no activity of its own, so no result is meant for it.
    }

    /** Signs in the account kept on this device, or a new guest account when there is none. */
    public void refreshToken() {
        Activity act = activity;
        if (!LocalData.isGuestLoginLocalDateExist(act)) {
            saveGuestAccount(act);
        }
        signIn(act, NPCallBackKeys.NPSignInSuccess);
    }

    public void showSwitchAndBindDialog() {
        final Activity act = activity;
        new AlertDialog.Builder(act)
                .setTitle("Account")
                .setMessage("Play on a new account, or bind this account to Google Play.")
                .setCancelable(false)
                .setNeutralButton("Switch account", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveGuestAccount(act);
                        signIn(act, NPCallBackKeys.SwitchAccountSuccess);
                    }
                })
                .setPositiveButton("Bind", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!LocalData.isGuestLoginLocalDateExist(act)) {
                            saveGuestAccount(act);
                        }
                        // The account is saved again with the Google Play binding channel.
                        LocalData.saveNPAuthData(act, LocalData.getOpenID(act, true),
                                LocalData.getAuthPosition(act, true), LocalData.getNPUid(act, true),
                                LocalData.getNPGameUid(act, true), LocalData.getAccount(act, true),
                                LocalData.getPassword(act, true), GOOGLE_PLAY,
                                LocalData.getPlayGameName(act, true));
                        signIn(act, NPCallBackKeys.BindindSuccess);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(NPCallBackKeys.SwitchAccountError, "", new Bundle());
                    }
                })
                .show();
    }

    /** Confirm moves play from the account uid to a new account. */
    public void showTransferCustomDialog(String uid, String level) {
        final Activity act = activity;
        new AlertDialog.Builder(act)
                .setTitle("Account transfer")
                .setMessage("Move account " + uid + " (level " + level + ") to a new account?")
                .setCancelable(false)
                .setPositiveButton("Transfer", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveGuestAccount(act);
                        signIn(act, NPCallBackKeys.AccountTransferSuccess);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public void showVIPDialog(Activity act, int orientation, NPVIPDialog.OnVIPBindingListener listener) {
        new NPVIPDialog(act, listener).show();
    }

    /** Lays the customer-service list over the current activity, on its back stack so that back closes it. */
    public void showCustomerService(String appid, String serverId, String roleId, int orientation) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        Bundle args = new Bundle();
        args.putInt("bannerWidth", dm.widthPixels * 9 / 10);
        args.putInt("bannerHeight", dm.heightPixels * 9 / 10);
        args.putInt("npToolListOrientation", orientation);
        args.putString("9sCs", "Customer Service");
        NPSuggestFragment fragment = new NPSuggestFragment();
        fragment.setArguments(args);
        activity.getFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** A new guest account (uid, account, password) replaces the one kept on the device. */
    private void saveGuestAccount(Activity act) {
        String uid = String.valueOf(100000000 + random.nextInt(900000000));
        LocalData.clearAuthLocalData(act);
        LocalData.saveNPAuthData(act, UUID.randomUUID().toString(), GUEST, uid, uid,
                "guest" + uid, UUID.randomUUID().toString().substring(0, 8), GUEST, GUEST + uid);
    }

    /** Gives the account on the device a new token and reports it with key. */
    private void signIn(Activity act, NPCallBackKeys key) {
        String token = UUID.randomUUID().toString().replace("-", "");
        LocalData.saveCurrentTimeAndToken(act, String.valueOf(System.currentTimeMillis() / 1000), token);
        String uid = LocalData.getNPGameUid(act, true);
        Bundle bundle = new Bundle();
        bundle.putString(NPPlayGameKeys.NPGameUid.toString(), uid);
        bundle.putString(NPPlayGameKeys.TOKEN.toString(), token);
        bundle.putBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString(),
                GOOGLE_PLAY.equals(LocalData.getBindingChannel(act, true)));
        send(key, uid, bundle);
    }

    /** Events reach the listener on the main thread, after the call that caused them. */
    private void send(final NPCallBackKeys key, final String playerinfo, final Bundle bundle) {
        final onNPServiceListener listener = serviceListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.event(key.toString(), key.getCode(), playerinfo, bundle);
                }
            }
        });
    }
}
