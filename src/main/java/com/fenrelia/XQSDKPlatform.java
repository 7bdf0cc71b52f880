/*
 * Connects the game's platform layer to the NPPlayGameSDK account service and its billing,
 * event-logging, notification, VIP, rating and web-account tools, and reports results upward
 * through numbered KYPlatform.callback codes. onApplicationCreate must run before onCreate,
 * because it is the only place npPlayGameSDK is assigned and onCreate registers the account
 * listener on it. Startup is gated by _initComplete and _needInited, and the login report is gated
 * by isLogin and isShowLogin, so each result goes out once both sides have happened, whichever
 * comes first. Most UI entry points post their work through Utils.runOnMain and return at once;
 * the result arrives later as a callback.
 */
package com.fenrelia;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.aldatia.auth.util.NPGameLog;
import com.aldatia.authclient_three.NPCallBackKeys;
import com.aldatia.authclient_three.NPPlayGameKeys;
import com.aldatia.authclient_three.NPPlayGameSDK;
import com.aldatia.niceplayevent.AldaTiaEvent;
import com.aldatia.niceplayfivestarrate.NPRateBuilder;
import com.aldatia.niceplaygb.AldaTiaGBillingV3;
import com.aldatia.niceplaygcm.AldaTiaGCMRegister;
import com.aldatia.niceplaytoollist.NPToolList;
import com.aldatia.niceplaytoollist.AldaTiaToolKeys;
import com.aldatia.toollist_three.tool.OnToollistVIPListener;
import com.aldatia.vip_three.NPVIPDialog;

@SuppressLint("ShowToast")
public class XQSDKPlatform extends BasePlatform {
    private static final String TAG = null;
    /**
     * Shared SDK instance, assigned in onApplicationCreate and used directly by every later
     * method, so nothing here may run before that method.
     */
    private NPPlayGameSDK          npPlayGameSDK;

    /**
     * Set by callInit; together with _needInited it decides when chkComplete reports that startup
     * is done.
     */
    private Boolean _initComplete = false;
    /**
     * Only callInit writes this, always to false; initSDK reads it to decide whether to post
     * another callInit.
     */
    private Boolean _initFailed = false;
    /**
     * Set when the game calls initSDK, so startup completes only after both the activity side and
     * the game side are ready.
     */
    private Boolean _needInited = false;

    /**
     * Taken from entry 9 of a setPlayerInfo call in sendData; it stays "1" until that arrives.
     */
    private String     viplevel             = "1";

    //apk配置名称
    private String sdk_channelId   = "100";
    /**
     * Returned for the "game_id" key in getValue.
     */
    private String sdk_gameid      = "127";
    /**
     * Query string built on each sign-in, bind or switch event and sent as the payload of
     * CALL_SDKLOGINSUCCESS.
     */
    private String loginRet        = "";
    private String GameUID 		   = "";
    private String GameToken	   = "";
    /**
     * The app id goes to service init, billing, customer service, the rating dialog, the web
     * account tool and the login string.
     */
    private String appid			= "YOUR_APP_ID";
    private String apikey		= "YOUR_API_KEY";
    /**
     * Handed to the billing activity as its public key in showPayPage.
     */
    private String base64		= "YOUR_BASE64_PUBLIC_KEY";
    /**
     * Fills the gcid field of loginRet, while getValue answers "gcid" with sdk_channelId instead,
     * so the two reports of gcid differ.
     */
    private String channelId		= "BZ002";
    /**
     * Set by the listener when an account event supplies a uid and token; cleared only by
     * bindAccount.
     */
    private boolean isLogin            = false;
    /**
     * True between a showLogin request and the login report; chkLoginComplete needs both this and
     * isLogin before it sends success.
     */
    private boolean isShowLogin        = false;
    private boolean isGooglePlayBinding = false;
    /**
     * Set only on Android M and above in chkComplete, and it gates checkPer so the permission
     * check never starts before startup is complete.
     */
    private boolean       initPer             = false;

    @Override
    public int getSDKId() {
            // This id is sent as sdk_id both in loginRet and from getValue.
            return 0;
    }

    @Override
    public Boolean isDebug() {
            return true;
    }

    @Override
    public String getSdkSuffix(String[] args) {
            // Ignores args and always returns the same suffix.
            return "9sp";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The SDK sees every result first, before the billing check, the permission check and
            // the base class.
            NPPlayGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
            // Only a billing request is turned into a callback. A result code of -11 in the extras
            // is reported as "0" and any other value as "1", so a missing code, which reads as 0,
            // also reports "1".
            if(requestCode == AldaTiaGBillingV3.GBilling_REQUEST){
                    Bundle bundle = data.getExtras();
                    if(bundle.getInt(AldaTiaGBillingV3.code) == -11){
                            KYPlatform.callback(102007, "0");
                    } else{
                            KYPlatform.callback(102007, "1");
                    }
            }
            //權限
            PermissionUtil.onActivityResult(requestCode);
            // Called last, after the SDK, billing and permission handlers have seen the result.
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
            super.onDestroy();
    }

    @Override
    public void onRestart() {
            super.onRestart();
            // Notifications are cleared only when the activity reference exists; onResume checks
            // the registration flag instead.
            if(_app!=null){
                    //清除Notification
                    AldaTiaGCMRegister.ClearNotificationInfo(_app);
            }
    }

    @Override
    public void onPause() {
            super.onPause();
    }

    @Override
    public void onResume() {
            super.onResume();
            //清除Notification
            if(AldaTiaGCMRegister.registerBoolean)
                    AldaTiaGCMRegister.ClearNotificationInfo(_app);
            // Logs a resume event on every resume, whether or not notifications were cleared.
            new AldaTiaEvent(_app).logEvent("EventGameResume");
    }

    @Override
    public void onStop() {
            super.onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
    }

    @Override
    public void onApplicationCreate(Application app) {
            // This runs once per process and before any activity callback, so the SDK instance is
            // ready when onCreate registers its listener.
            super.onApplicationCreate(app);
            print("###onApplicationCreate");
            // SDK logging is always in debug mode here, matching isDebug returning true.
            NPGameLog.setDebugMode(true);
            npPlayGameSDK = NPPlayGameSDK.getInstance();
            // Uses appid and apikey, so those fields must hold their final values before this
            // call.
            npPlayGameSDK.initPlayGameServices(app, appid, apikey, 1);
            //AppsFlyer傳送
            AldaTiaEvent.initAppsFlyerSDK(app);
    }

    /**
     * Does nothing until chkComplete has set initPer, so a permission check cannot start before
     * startup is complete.
     */
    private void checkPer(){
            if (initPer)
                    PermissionUtil.checkPer(_app);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
            // Every dependency in this method (_app and npPlayGameSDK) must already be set by the
            // base class and onApplicationCreate.
            super.onCreate(savedInstanceState);
            // callInit must run before the listener is registered so that a later initSDK call
            // finds _initComplete set.
            callInit();

            //接收NicePlay遊戲服務 公告內容和系統訊息
            AldaTiaGCMRegister.register(_app);
            //清除Notification
            AldaTiaGCMRegister.ClearNotificationInfo(_app);
            //Facebook Analytics
            FacebookSdk.sdkInitialize(_app);
            // The Facebook SDK is initialised on the line before, which must come first;
            // activateApp takes the Application, so _app is an activity-like object that exposes
            // it.
            AppEventsLogger.activateApp(_app.getApplication());
            // One listener handles all account events. Each success case copies the uid and token
            // from the event bundle into the fields that getValue and showPayPage read later.
            npPlayGameSDK.setPlayGameServiceListener(new NPPlayGameSDK.onNPServiceListener() {

                    @Override
                    public void event(String action, int code, String playerinfo, Bundle bundle) {
                            // A code that matches none of these cases is ignored, with no callback
                            // and no change to state.
                            switch(NPCallBackKeys.valueOf(code)) {
                                    case NPSignInSuccess:
                                            GameUID = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                                            GameToken = bundle.getString(NPPlayGameKeys.TOKEN.toString());
                                            isGooglePlayBinding = bundle.getBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString());
                                            // Example: uid "u1", token "t1", a txt id of 42 and
                                            // version "1.0" give
                                            // "GameUID=u1&Token=t1&AppID=<appid>&sdk_id=0&gcid=BZ002&sh_ver=1.0&ky_id=42&ky_code=<imei>".
                                            loginRet = String.format("GameUID=%s&Token=%s&AppID=%s&sdk_id=%s&gcid=%s&sh_ver=%s&ky_id=%s&ky_code=%s", GameUID, GameToken, appid,getSDKId(),channelId,getVersionName(),getFenreliaId(),getImei());
                                            print("###login:" + loginRet);
                                            print("###isGooglePlayBinding:" + isGooglePlayBinding);
                                            isLogin = true;
                                            // If showLogin is already pending, the login is
                                            // reported now; if not, the report waits until
                                            // showLogin is called and the next account event
                                            // arrives.
                                            chkLoginComplete();
                                            break;
                                    case BindindSuccess:
                                            GameUID = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                                            GameToken = bundle.getString(NPPlayGameKeys.TOKEN.toString());
                                            loginRet = String.format("GameUID=%s&Token=%s&AppID=%s&sdk_id=%s&gcid=%s&sh_ver=%s&ky_id=%s&ky_code=%s", GameUID, GameToken, appid,getSDKId(),channelId,getVersionName(),getFenreliaId(),getImei());
                                            print("###BindindSuccess:" + loginRet);
                                            isLogin = true;
                                            // Read before chkLoginComplete, so any 102007 sent
                                            // from there carries this bundle's binding value too.
                                            isGooglePlayBinding = bundle.getBoolean(NPPlayGameKeys.IsGooglePlayBinding.toString());
                                            // When a login report is pending, chkLoginComplete
                                            // also sends CALL_BINDACCOUNT_TW, so in that case the
                                            // binding result goes out twice: once from there and
                                            // once just below.
                                            chkLoginComplete();

                                            //callback
                                            if(isGooglePlayBinding){
                                                    KYPlatform.callback(KYPlatform.CALL_BINDACCOUNT_TW, "1");
                                            }else{
                                                    KYPlatform.callback(KYPlatform.CALL_BINDACCOUNT_TW, "0");
                                            }
                                            break;
                                    case SwitchAccountSuccess:
                                            GameUID = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                                            GameToken = bundle.getString(NPPlayGameKeys.TOKEN.toString());
                                            loginRet = String.format("GameUID=%s&Token=%s&AppID=%s&sdk_id=%s&gcid=%s&sh_ver=%s&ky_id=%s&ky_code=%s", GameUID, GameToken, appid,getSDKId(),channelId,getVersionName(),getFenreliaId(),getImei());
                                            print("###SwitchAccountSuccess:" + loginRet);
                                            isLogin = true;
                                            // A switch counts as a new login, so the login report
                                            // is sent first (if one is pending) and
                                            // CALL_SDKLOGOUT_SUCCESS follows.
                                            chkLoginComplete();

                                            //callback
                                            KYPlatform.callback(KYPlatform.CALL_SDKLOGOUT_SUCCESS, "");
                                            // Cleared after the report, so a later event cannot
                                            // send a second login report unless showLogin is
                                            // called again.
                                            isShowLogin = false;

                                            break;
                                    case AccountTransferSuccess:
                                            // The payload uses the uid from before the transfer,
                                            // because the fields are overwritten only on the next
                                            // lines. Example: old uid "u1" gives "1#@$u1".
                                            KYPlatform.callback(KYPlatform.CALL_ACCOUNTSHIFT_TW, "1#@$"+GameUID);
                                            GameUID = bundle.getString(NPPlayGameKeys.NPGameUid.toString());
                                            GameToken = bundle.getString(NPPlayGameKeys.TOKEN.toString());

                                            // The uid and token change here, but loginRet and
                                            // isLogin do not, and the dialog is reopened so the
                                            // player can continue from the new account.
                                            npPlayGameSDK.showSwitchAndBindDialog();
                                            break;
                                    case SwitchAccountError:
                                            //callback
                                            KYPlatform.callback(KYPlatform.CALL_SDKLOGOUT_FAILED, "");
                                            break;
                            }
                    }
            });
            npPlayGameSDK.setToollistVIPListener(new OnToollistVIPListener() {


                    @Override
                    public void onEvent(int code, String message) {

                    }
            });
    }

    @Override
    public int getFenreliaId() {
            // Falls back to 0 whenever the file cannot be read or parsed.
            int kuyouid = 0;
            try {
                    // Example: a file holding "1234" yields 1234, while "abc" throws
                    // NumberFormatException, which is caught and leaves 0.
                    kuyouid = Integer.parseInt(Utils.getTxt("sdkchannelId.txt"));
                    print("###xq getkuyouid"+kuyouid);
            } catch (Exception e) {
                    print("#获取kuyouid失败"+e.getMessage());
            }
            return kuyouid;
    }

    @Override
    public void onStart() {
            super.onStart();
    }


    /**
     * Marks the activity side ready at once; chkComplete still waits for initSDK to set
     * _needInited.
     */
    private void callInit() {
            _initFailed = false;
            _initComplete = true;
    }

    /**
     * Called from initSDK. Because onCreate has already run callInit, both flags are usually true
     * by the time this runs.
     */
    private void chkComplete() {
            print("#chkComplete" + _initComplete.toString() + "," + _needInited.toString());
            if(_initComplete && _needInited) {
                    print("###初始化成功");
                    // On M and above, completion is passed to the permission check and
                    // CALL_INITCOMPLETE is not sent from here; below M it is sent directly.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            initPer = true;
                            checkPer();
                    } else {
                            KYPlatform.callback(KYPlatform.CALL_INITCOMPLETE, "");
                    }
            }
    }

    @Override
    public String initSDK(String[] args) {
            // Set before chkComplete reads it, so a single call is enough once onCreate has run.
            _needInited = true;
            chkComplete();
            // The retry is posted to the main thread and runs after this method has returned, so
            // it cannot change the result of the chkComplete call above.
            if(_initFailed) {   //初始化失败，再次进行初始化
                    Utils.runOnMain(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                    callInit();
                                    return false;
                            }
                    });
            }
            return super.initSDK(args);
    }

    @Override
    public String showLogin(String[] args) {
            print("###showLogin");
            // Set before the token refresh, so a sign-in event triggered by the refresh finds the
            // request pending. An account that signed in earlier is not reported here; the report
            // waits for the next listener event.
            isShowLogin = true;
            NPPlayGameSDK.getInstance().refreshToken();
            return super.showLogin(args);
    }

    private void chkLoginComplete() {
            // Both the request and an account event are needed, in either order. Clearing
            // isShowLogin afterwards makes sure one request produces at most one success report.
            if (isLogin && isShowLogin) {
                    print("###chkLoginComplete" + loginRet);
                    KYPlatform.callback(KYPlatform.CALL_SDKLOGINSUCCESS, loginRet);
                    isShowLogin = false;
                    print("###isGooglePlayBinding:" + isGooglePlayBinding);
                    // Uses the binding flag from the latest event that set it, which is why the
                    // bind case reads its flag before calling here.
                    if(isGooglePlayBinding){
                            KYPlatform.callback(KYPlatform.CALL_BINDACCOUNT_TW, "1");
                    }else{
                            KYPlatform.callback(KYPlatform.CALL_BINDACCOUNT_TW, "0");
                    }
            }
    }

    @Override
    public String hasLoginOut(String[] args) {
             // Always reports that logout is supported.
             return "true";
    }

    @Override
    public String loginOut(String[] args) {
            print("###loginOut");
            // Logout is done through the switch and bind dialog; its result arrives later as
            // CALL_SDKLOGOUT_SUCCESS or CALL_SDKLOGOUT_FAILED from the listener.
            npPlayGameSDK.showSwitchAndBindDialog();
            return super.loginOut(args);
    }

    @Override
    public String hasUserCenter(String[] args) {
            return "false";
    }

    @Override
    public String enterUserCenter(String[] args) {
            // The user center is the login flow, so calling this also marks a login report as
            // pending.
            return showLogin(args);
    }

    @Override
    public String sendData(final String[] params) {
            super.sendData(params);
            // params[1] names the game action; with fewer than 2 entries nothing is logged, and
            // the base class still gets the call.
            if(params.length > 1) {
                    final String callFunc = params[1];
                    Utils.runOnMain(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                    AldaTiaEvent logger = new AldaTiaEvent(_app);
                                    // The actions are matched on the main thread, and each one
                                    // that logs an event gets its own parameters bundle.
                                    if(callFunc.equals("setPlayerInfo")){
                                            if(params.length>9){
                                                    viplevel = params[9];
                                            }
                                    } else if(callFunc.equals("enterGameServer")){
                                            // roleId and serverId are not declared in this class;
                                            // their values are read when the handler runs, not
                                            // when sendData is called.
                                            NPPlayGameSDK.getInstance().setToolListInfo(roleId,serverId);

                                    }else if(callFunc.equals("createRole")){
                                            Bundle parameters = new Bundle();
                                            parameters.putString("Type", "1");
                                            logger.logEvent("EventRoleCreate",parameters);
                                    }else if(callFunc.equals("levelChange")){
                                            Bundle parameters = new Bundle();
                                            parameters.putString("Type", "0");
                                            parameters.putString("Amount", level);//等級
                                            logger.logEvent("EventGetLevel",parameters);
                                    }else if(callFunc.equals("setAccessToken")){

                                    }else if(callFunc.equals("rechargeReturn")){
                                            Bundle parameters = new Bundle();
                                            parameters.putString("Type", "1");
                                            parameters.putString("Amount",params[3]);
                                            parameters.putString("Currency", "TWD");
                                            // No length check is made here, so params needs at
                                            // least 4 entries, and params[2] must be an integer
                                            // string or Integer.valueOf throws on the main thread.
                                            // Example: {_, "rechargeReturn", "300", "300"} logs
                                            // 300 with an Amount of "300".
                                            logger.logEvent("EventGetStoreCoin", Integer.valueOf(params[2]), parameters);
                                    }else if(callFunc.equals("xuanfu")){

                                    }else if(callFunc.equals("createRoleBegin")){
                                            Bundle parameters = new Bundle();
                                            parameters.putString("Type", "0");
                                            logger.logEvent("EventRoleCreate",parameters);
                                    }else if(callFunc.equals("dailyCheck")){
                                            Bundle parameters = new Bundle();
                                            parameters.putString("Amount", "1");
                                            logger.logEvent("EventDailyCheck",parameters);
                                    }else if(callFunc.equals("firstRechargeReturn")){
                                            // Needs at least 4 entries, since both params[2] and
                                            // params[3] are read; params[2] must still parse as an
                                            // integer.
                                            if(params.length>3){
                                                    Bundle parameters = new Bundle();
                                                    parameters.putString("Currency", "TWD");
                                                    parameters.putString("Amount", params[3]);
                                                    logger.logEvent("EventFirstPay", Integer.valueOf(params[2]), parameters);
                                            }
                                    }else if(callFunc.equals("finishNewbieTask")){
                                            // Finish and receive both log EventMission with the
                                            // task id from params[2]; only Status differs, "1" for
                                            // finish and "0" for receive.
                                            if(params.length>2){
                                                    Bundle parameters = new Bundle();
                                                    parameters.putString("Type", "0");
                                                    parameters.putString("Status", "1");
                                                    parameters.putString("MID", params[2]);
                                                    logger.logEvent("EventMission",parameters);
                                            }
                                    }else if(callFunc.equals("receiveNewbieTask")){
                                            if(params.length>2){
                                                    Bundle parameters = new Bundle();
                                                    parameters.putString("Type", "0");
                                                    parameters.putString("Status", "0");
                                                    parameters.putString("MID", params[2]);
                                                    logger.logEvent("EventMission",parameters);
                                            }
                                    }
                                    return false;
                            }
                    });
            }
            return "";
    }

    @Override
    public String showPayPage(final String[] params) {
            // The indices are read before anything is posted, so params needs at least 16 entries
            // or this throws on the caller's thread.
            final String orderId = params[10];
            final String roleID = params[3];
            final String serverId = params[1];
            final String productId = params[15];
            Utils.runOnMain(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                            print("###click pay");
                            Intent gb_intent = new Intent(_app, AldaTiaGBillingV3.class);
                            Bundle bundle = new Bundle();
                            bundle.putString(AldaTiaGBillingV3.base64EncodedPublicKey, base64);
                            bundle.putString(AldaTiaGBillingV3.ItemID, productId);
                            // GameUID is whatever the last account event stored, so a purchase
                            // started before sign-in sends an empty user id.
                            bundle.putString(AldaTiaGBillingV3.User_ID_9s, GameUID);
                            bundle.putString(AldaTiaGBillingV3.Server, serverId);
                            bundle.putBoolean(AldaTiaGBillingV3.DebugMode, true);
                            bundle.putString(AldaTiaGBillingV3.APPID, appid);
                            bundle.putString(AldaTiaGBillingV3.Role, roleID);
                            //新增訂單編號
                            bundle.putString(AldaTiaGBillingV3.Order, orderId);
                            gb_intent.putExtras(bundle);
                            // The billing result comes back through onActivityResult, which sends
                            // callback 102007 when the request code equals GBilling_REQUEST.
                            _app.startActivityForResult(gb_intent, 100);
                            return false;
                    }
            });
            return super.showPayPage(params);
    }

    @Override
    public String getValue(String[] params) {
            // params[0] is not used; the key to look up is at index 1.
            if(params.length < 2) {
                    return "";
            } else {
                    String token = params[1];
                    if(token.equals("game_id")) {
                            return sdk_gameid;
                    } else if(token.equals("uid")) {
                            return GameUID;
                    } else if(token.equals("comsdk_name")){
                            // "uid" and "comsdk_name" both answer with the game uid.
                            return GameUID;
                    } else if(token.equals("comsdk_token")){
                            return GameToken;
                    } else if(token.equals("sdk_id")){
                            return String.valueOf(getSDKId());
                    } else if(token.equals("gcid")){
                            return sdk_channelId;
                    } else if(token.equals("sh_ver")){
                            return getVersionName();
                    } else if(token.equals("ky_id")){
                            return String.valueOf(getFenreliaId());
                    } else if(token.equals("ky_code")){
                            return getImei();
                    } else {
                            // Keys not handled here are passed on to the base class unchanged.
                            return super.getValue(params);
                    }
            }
    }

    @Override
    public String showTWService(String[] args) {
            print("###showTWService");
            super.showTWService(args);
            Utils.runOnMain(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                            // serverId and roleId are read when the handler runs, so they reflect
                            // the most recent values set before that moment.
                            npPlayGameSDK.showCustomerService(appid, serverId, roleId, 1);
                            return false;
                    }
            });
            return "";
    }

    @Override
    public String showTWVIP(String[] args) {
            print("###showTWVIP");
            super.showTWVIP(args);
            Utils.runOnMain(new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                            npPlayGameSDK.showVIPDialog(_app, NPVIPDialog.NP_LANDSCAPE_ORIENTATION, new NPVIPDialog.OnVIPBindingListener() {

                                    @SuppressLint("DefaultLocale")
                                    @Override
                                    public void onEvent(int Code, String Message) {
                                            // Example: Code 1 with Message "ok" becomes "1#@$ok".
                                            String result = String.format("%d#@$%s", Code,Message);
                                            KYPlatform.callback(KYPlatform.CALL_VIP_TW, result);
                                    }
                            });
                            return false;
                    }
            });
            return  "";
    }

    @Override
    public String showTWFiveStar(String[] args) {
            print("###showFiveStart");
            super.showTWFiveStar(args);
            Utils.runOnMain(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                            new NPRateBuilder(_app,0,appid, serverId ,roleId)
                                    .setFiveStarDialogListener(new NPRateBuilder.OnFiveStarDialogListener() {
                                            @SuppressLint("DefaultLocale")
                                            @Override
                                            public void onEvent(int Code,int Select,String Message) {
                                                    // Example: Code 1, Select 5 and Message "ok" become
                                                    // "1#@$5#@$ok".
                                                    String result = String.format("%d#@$%d#@$%s", Code,Select,Message);
                                                    print("###FiveStart"+result);
                                                    KYPlatform.callback(KYPlatform.CALL_RATE_TW,result);
                                            }
                                    })
                                    .create()
                                    .show();
                            return false;
                    }
            });
            return  "";
    }

    @Override
    public String webAccount(String[] args) {
            Utils.runOnMain(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                            print("###webAccount" + " appid:" + appid);
                            new NPToolList().getWebAccountLogin(_app, appid, apikey, new NPToolList.onToolListListener() {
                                    @Override
                                    public void onEvent(int Code, String Message, Bundle bundle) {
                                            // Only codes 1, -1 and -11 keep their own values; any
                                            // other code is reported as "0".
                                            switch (Code) {
                                                    case 1:
                                                            String Account = bundle.getString(AldaTiaToolKeys.Account.toString());
                                                            String Password = bundle.getString(AldaTiaToolKeys.Password.toString());
                                                            //帳密
                                                            print("###webAccount" + " account:" + Account);
                                                            // The password is sent in the payload but left out
                                                            // of the log line above.
                                                            KYPlatform.callback(KYPlatform.CALL_WEBACCOUNT_TW, "1#@$" + Account + "#@$" + Password);
                                                            break;
                                                    case -1:
                                                            KYPlatform.callback(KYPlatform.CALL_WEBACCOUNT_TW, "-1");
                                                            break;
                                                    case -11:
                                                            KYPlatform.callback(KYPlatform.CALL_WEBACCOUNT_TW, "-11");
                                                            break;
                                                    default:
                                                            KYPlatform.callback(KYPlatform.CALL_WEBACCOUNT_TW, "0");
                                                            break;
                                            }
                                    }
                            });
                            return false;
                    }
            });
            return  "";

    }

    @Override
    public String transferAccount(String[] args) {
            // With fewer than 3 entries the call is dropped without any callback, and the method
            // still returns "".
            if(args.length>=3){
                    final String accUid =args[1];
                    final String accLevel =args[2];
                    Utils.runOnMain(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                    print("transferAccount uid:"+ accUid + "level:" + accLevel);
                                    npPlayGameSDK.showTransferCustomDialog(accUid,accLevel);
                                    return false;
                            }
                    });
            }
            return "";
    }

    @Override
    public String bindAccount(String[] args) {
            Utils.runOnMain(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                            print("###bindAccount");
                            // Both login flags are cleared, so a bind done through this dialog
                            // does not send a login report unless showLogin is called again; the
                            // binding result itself still goes out from the bind case.
                            isLogin = false;
                            isShowLogin = false;
                            npPlayGameSDK.showSwitchAndBindDialog();
                            return false;
                    }
            });
            return "";
    }

    @Override
    public void pressback(String[] args) {
            print("#pressback");
            Utils.runOnMain(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                            // The exit callback is always sent with "1", with no dialog shown.
                            KYPlatform.callback(KYPlatform.CALL_SDKEXIT_NOUI, "1");
                            return false;
                    }
            });
    }

}
