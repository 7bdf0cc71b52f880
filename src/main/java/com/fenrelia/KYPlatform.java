/*
 * Bridges the Cocos2d-x JavaScript layer and a pluggable BasePlatform on Android. Script requests
 * arrive in jsCall as one string of fields joined by "#@$". The first field picks a JS_ code, and
 * the whole field array goes to the matching platform method, whose string is returned to script.
 * Results flow back through callback, which wraps a CALL_ code and its data in JSON and runs the
 * registered script function on the GL thread. Activity lifecycle events are forwarded to the
 * current platform, which getPlatform creates as a default BasePlatform when none is set.
 * setActivity must run before callback can deliver anything, and script must first register its
 * function through JS_SET_CALLBACK.
 */
package com.fenrelia;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class KYPlatform {

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //  常量
    /////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Call Engine 生命周期
	 * */
	public static final int CALL_ONRESUME = 101;
	/**
	 * CALL_ codes become the "code" field of the JSON that callback hands to script, so changing
	 * any value here changes what script receives for that event.
	 */
	public static final int CALL_ONDESTROY = 102;
	public static final int CALL_ONPAUSE = 103;
	public static final int CALL_ONSTART = 104;
	public static final int CALL_ONSTOP = 105;
	public static final int CALL_ONNEWINTENT = 106;
	public static final int CALL_ONACTIVITYRESULT = 107;
	public static final int CALL_ONRESTART = 108;
	public static final int CALL_ONCREATE = 109;
	public static final int CALL_ONFOCUS = 110;
	public static final int CALL_ONBACKPRESSED = 111;
	public static final int CALL_ONCONFIGCHANGED = 112;
	public static final int CALL_ONRESTOREINSTANCESTATE = 113;
	public static final int CALL_ONSAVEINSTANCESTATE = 114;
	public static final int CALL_ATTACHBASECONTEXT = 115;

	/**
	 * Call activity
	 * */
	//显示toast提示
	public static final int CALL_APP_TIP = 124;


	/**
	 * Call 底层SDK
	 * */
	public static final int CALL_SDKINITFAILED = 142;
	/**
	 * Of all the CALL_ codes, this class itself sends only CALL_APP_TIP and CALL_PRESSBACK; the
	 * rest are public so other code can pass them to callback.
	 */
	public static final int CALL_INITCOMPLETE = 141;
	public static final int CALL_SDKLOGINSUCCESS = 143;
	public static final int CALL_SDKLOGINERROR = 144;
	public static final int CALL_SDKLOGCANCEL = 145;
	public static final int CALL_SDKPAYSUCCESS = 146;
	public static final int CALL_SDKPAYFAILED = 147;
	public static final int CALL_SDKPAYCANCEL = 148;
	public static final int CALL_SDKLOGOUT_SUCCESS = 149;
	public static final int CALL_SDKLOGOUT_FAILED = 150;
	public static final int CALL_SDKLOGOUT_NOAPI = 151;

	public static final int CALL_SDKPRESWITCH_ACCOUNT = 152;
	public static final int CALL_SDKAFTERSWITCH_ACCOUNT = 153;
	public static final int CALL_SDKBINDACCOUNT = 154;

	public static final int CALL_SDKEXIT_NOUI = 155;
	public static final int CALL_SDKEXIT_UI_CONTINUE = 156;
	public static final int CALL_SDKEXIT_UI_CANCEL = 157;
	public static final int CALL_SDKEXIT_ERROR = 158;

	/**
	 *  台湾SDK 请求回调接口 对应JS调用接口
	 */
	public static final int CALL_RATE_TW              = 102001;  //提示好评
	/**
	 * Reply codes for this group lie in 102000–102007, while the group's request codes handled by
	 * jsCall lie in 101001–101008, so the two sets never overlap.
	 */
	public static final int CALL_VIP_TW               = 102000;  //显示VIP
	public static final int CALL_WEBACCOUNT_TW        = 102003;
	public static final int CALL_ACCOUNTSHIFT_TW      = 102004;
	public static final int CALL_CHK_GOOGLEBIND_TW    = 102002;
	public static final int CALL_BINDACCOUNT_TW    	  = 102007;
	public static final int CALL_NETWORKBACKSUCCESS   = 102005;
	public static final int CALL_NETWORKBACKERROR     = 102006;

	public static final int CALL_UPLOADFILE = 171;
	public static final int CALL_DOWNLOADFILE = 172;

	public static final int CALL_VOICECOMPLETION = 173;
	public static final int CALL_VOICERECORD_SUCCESS = 174;
	public static final int CALL_VOICETRANSLATION_SUCCESS = 175;

	public static final int CALL_SHOWPOP = 185;

	public static final int CALL_CHK_SERVERLIST = 186;

	public static final int CALL_CHK_ANTI_SUCCESS = 187;
	public static final int CALL_CHK_STATUS = 188;
	public static final int CALL_PAY_LIMIT = 189;

	public static final int CALL_REGISTER_SUCCESS = 201;
	public static final int CALL_REGISTER_ERROR = 202;

	/**
	 * Call 键盘系列接口 对应JS调用接口
	 * */
	public static final int CALL_CANCELINPUT = 0xd8;//取消输入事件
	/**
	 * Written in hex, these are 0x79–0x7d without 0x7c and 0xd3–0xd8; 0x7c is 124, the value of
	 * CALL_APP_TIP, so a new code in this range must be checked against both groups.
	 */
	public static final int CALL_DIALOGCANCEL = 0x7b;//取消对话框
	public static final int CALL_COMMITINPUT = 0xd4; //提交输入事件
	public static final int CALL_DIALOGOK = 0x7a;//确定对话框
	public static final int CALL_INPUTBTNCANCEL = 0xd7;//输入框取消点击事件
	public static final int CALL_INPUTBTNDONE = 0xd5;//输入框确定点击事件
	public static final int CALL_INPUTMESSAGE = 0xd3;//输入框内容改变事件
	public static final int CALL_ONINPUTCLICK = 0xd6;//输入框点击事件
	/**
	 * Sent by dispatchKeyEvent with empty data, once per press of the back key.
	 */
	public static final int CALL_PRESSBACK = 0x79;//系统返回事件
	public static final int CALL_USERSPEED = 0x7d;//游戏延迟

	public static final int CALL_CUTPICTURE_SUCCESS = 192;//custom cut

	public static final int CALL_SELECTPICTURE_SUCCESS = 191;//select album
	public static final int CALL_PICTURE_UPLOADFILE_SUCCESS = 193;
	public static final int CALL_PICTURE_DOWNLOADFILE_SUCCESS = 194;



    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //  变量
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    public static String TAG = null;

    // ==========================================================================
    // Variable
	private static String _callback = null;
    /**
     * Set only by setActivity. callback schedules its work on this activity, so once a script
     * function is registered, setActivity must have run before any callback.
     */
    private static Cocos2dxActivity _app = null;
	/**
	 * Null until getPlatform or setPlatform fills it; the rest of the class reads it only through
	 * getPlatform, so it is never null where it is used.
	 */
	private static BasePlatform _platform = null;

    /**
     * Goes through getPlatform, so before any platform is registered the default one receives the
     * activity, and a later setPlatform hands it on. It also sets the Utils context and takes TAG
     * from the app name; TAG stays null until then.
     */
    public static void setActivity(Cocos2dxActivity activity){
        _app = activity;
		getPlatform().setActivity(_app);
        Utils.setContext(_app);
        // TAG is assigned after the platform has received the activity, so logging done inside
        // that call still sees the earlier TAG, which is null on the first call.
        TAG = Utils.getAppName();
    }

	public static void setPlatform(BasePlatform platform){
		// Replaces any default instance created by getPlatform; that instance receives no further
		// calls from this class.
		_platform = platform;
		// Hands over whatever _app holds now. If this runs before setActivity, the platform gets
		// null and receives the activity only when setActivity later calls
		// getPlatform().setActivity.
		_platform.setActivity(_app);
	}

	public static void initActivity(Cocos2dxActivity activity, BasePlatform platform) {
		// Order matters: setActivity runs first so setPlatform passes a non-null activity. The
		// default BasePlatform that setActivity creates along the way is then dropped.
		setActivity(activity);
		setPlatform(platform);
	}

	public static BasePlatform getPlatform(){
		// Lazy default. Any call that reaches the platform before setPlatform, such as
		// onApplicationCreate, lands on this instance and does not carry over to a platform set
		// later.
		if(_platform == null){
			_platform = new BasePlatform();
		}

		return _platform;
	}


    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //  对JS暴露调用接口
    /////////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * JS调用方法
	 * */
	// JS主动调用接口
    public static final int JS_SHOWKEYBOARD					= 1000;
    /**
     * Request codes that script puts in the first field of a jsCall string; jsCall switches on
     * them.
     */
    public static final int JS_VERSION_NAME					= 1;
    public static final int JS_APP_NAME						= 2;
    public static final int JS_PACKAGE_NAME					= 3;
    public static final int JS_SHOW_TIP						= 4;
    public static final int JS_SET_CALLBACK					= 5;
	public static final int JS_GET_SDK_ID					= 6;
	public static final int JS_CHGHOSTTOIP					= 7;
	public static final int JS_SHOWCONFIRM					= 8;
	public static final int JS_EXIT							= 9;
	public static final int JS_PRESSBACK					= 10;
	public static final int JS_SETRESTARTTIME				= 11;
	public static final int JS_GETNETWORKSTATE				= 12;
	public static final int JS_STARTLOCK					= 13;
	public static final int JS_RELEASELOCK					= 14;
	public static final int JS_SET_PROCESSFILTERS			= 15;
	public static final int JS_CHECKGAMESPEED				= 16;
	public static final int JS_GETWIFI                      = 17;
	public static final int JS_GETBATTERY                   = 18;
	public static final int JS_GET_BRIGHTNESS               = 19;
	public static final int JS_SET_BRIGHTNESS               = 20;
	public static final int JS_INITSDK                      = 21;
	public static final int JS_SHOWSDKLOGINPAGE             = 22;
	public static final int JS_ENTERSNSCENTER               = 23;
	public static final int JS_SHOWPAYPAGE                  = 24;
	public static final int JS_SENDDATA                     = 25;
	public static final int JS_LOGINOUT                     = 26;
	public static final int JS_HASUSERCENTER                = 27;
	public static final int JS_HASLOGINOUT                  = 28;
	public static final int JS_GETCHILDCHANNEL              = 29;
	public static final int JS_CONFIRMUSERNAME                   = 30;
	public static final int JS_GETSDKSUFFIX                 = 31;

	public static final int JS_GETSCREENINFO		        = 1001;
	public static final int JS_GETALLVALUE					= 1002;
	public static final int JS_SETCLIPBOARD					= 1003;
	public static final int JS_GETCLIPBOARD					= 1004;
	public static final int JS_SETSCREENORT					= 1005;

	public static final int JS_REGNOTIFY					= 41;
    public static final int JS_UNREGNOTIFY					= 42;
	public static final int JS_NOTIFYTOKEN                  = 43;
    public static final int JS_SETNOTIFY					= 44;
	public static final int JS_CLEANNOTIFY					= 45;
	public static final int JS_SETTAG						= 46;
	public static final int JS_DELTAG						= 47;
	public static final int JS_NOTIFYAPPID					= 48;
	public static final int JS_NOTIFYAPPKEY					= 49;

	public static final int JS_STARTVOICE					= 50;
	public static final int JS_STOPVOICE					= 51;
	public static final int JS_PLAYVOICE					= 52;


	public static final int JS_DELFILE                      = 53;

	public static final int JS_UPLOADFILE					= 54;
	public static final int JS_DOWNLOADFILE					= 55;

	public static final int JS_STARTXUNFEIVOICE				= 56;
	public static final int JS_STOPXUNFEIVOICE				= 57;
	public static final int JS_SETVOLUME					= 58;

	public static final int JS_CUSTOMERSERVICE              = 61;
	public static final int JS_SVIPPAGE                     = 62;

	public static final int JS_SELECTCAMERA					= 63;
	public static final int JS_SELECTALBUM					= 64;

	public static final int JS_CUSTOMCUT					= 65;
	public static final int JS_CHANGE_PICTURE_NAME			= 66;
	public static final int JS_PICTURE_UPLOADFILE			= 67;
	public static final int JS_PICTURE_DOWNLOADFILE			= 68;

	public static final int JS_GET_DEVICENAME               = 71;
	public static final int JS_GET_MACADDRESS               = 72;
	public static final int JS_GET_MEMORY                   = 73;
	public static final int JS_GET_TOTALMEM                 = 74;
	public static final int JS_GET_AVAILMEM                 = 75;
	public static final int JS_CLOSEKEYBOARD                = 76;
	public static final int JS_CHK_SERVERLIST               = 77;

	public static final int JS_CHK_ANTI               = 81;
	public static final int JS_SHOW_ANTIVIEW               = 82;

	public static final int JS_NATIVE_VIBRATE               = 98;
	public static final int JS_ISSUPPORT               	= 99;


	/**
	 * 台湾SDK JS接口
	 */
	public static final int JS_SHOWRATE_TW    		  	      = 101001; //显示好评
	/**
	 * Request codes for the Taiwan group. Their numeric order differs from declaration order:
	 * 101002 is the service list and 101003 is VIP.
	 */
	public static final int JS_VIP_TW               		  = 101003; //显示VIP
	public static final int JS_SHOWTOOLLIST_TW   		 	  = 101002; //显示客服
	public static final int JS_BINDACCOUNT_TW				  = 101006;
	public static final int JS_WEBACCOUNT_TW    		      = 101004;
	public static final int JS_TRANSFERACCOUNT_TW             = 101005;
	public static final int JS_NETWORKGET                     = 101007;
	public static final int JS_NETWORKPOST                    = 101008;

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //  方法
    /////////////////////////////////////////////////////////////////////////////////////////////////////

	/*获取并分离参数*/
	private static String[] paramStr2List(String paramStr)
	{
		// split takes a regex, so the dollar in the literal separator "#@$" must be escaped. For
		// example, "4#@$Hi" gives ["4","Hi"]. Trailing empty fields are dropped, so "5#@$" gives
		// ["5"], an empty string gives [""], and "#@$" alone gives an empty array. A null argument
		// throws.
		return paramStr.split("#@\\$");
	}

	/*底层方法接收js调用返回键的控制*/
	public static void dispatchKeyEvent(KeyEvent event){
		// Only the back key is reported; every other key returns with no effect.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()){
				case KeyEvent.ACTION_DOWN:
					// The first ACTION_DOWN of a press has repeat count 0. Holding the key
					// produces more downs with higher counts, and those are ignored, as is
					// ACTION_UP, so each press sends exactly one CALL_PRESSBACK.
					if(event.getRepeatCount() == 0) { //repeatCount表示按住某键时,是不是一直输出键值
						KYPlatform.callback(CALL_PRESSBACK, "");
					}
					break;
			}

		}
	}

	/*js方法调用函数*/
    public static String jsCall(String paramStr){
		System.out.println("#jsCall:" + paramStr);
		String[] paramList = paramStr2List(paramStr);
        // This check matters because an input made only of separators, such as "#@$", splits to an
        // empty array; that input skips the switch and returns "".
        if(paramList.length > 0) {
            String funcStr = paramList[0];
            // func stays 0 when the first field is not an integer. No JS_ code is 0, so such input
            // matches no case and ends at the final empty-string return.
            int func = 0;
            try{
                func = Integer.parseInt(funcStr);
            }
            catch(Exception e){
                Log.e(TAG, e.getMessage());
            }

            // Each case either returns the platform's string directly or breaks to the final ""
            // return. Platform methods receive the whole paramList, so their own arguments start
            // at index 1, not 0.
            switch(func){
                case JS_VERSION_NAME:
                    return Utils.getVersionName();
                case JS_APP_NAME:
                    return Utils.getAppName();
                case JS_PACKAGE_NAME:
                    return Utils.getPackageName();
				// The SDK id is turned into text by concatenating it with an empty string.
				case JS_GET_SDK_ID:
					return ""+ getPlatform().getSDKId();
                case JS_SHOW_TIP:
                    // Nothing is shown or reported when the text field is missing or empty.
                    // Otherwise the toast is shown and the same text goes to script as
                    // CALL_APP_TIP; for example, "4#@$Saved" toasts "Saved" and reports code 124.
                    if(paramList.length > 1) {
						String str = paramList[1];
                        if (str != null && !str.isEmpty()) {
                            Utils.showShort(str);
							callback(CALL_APP_TIP, str);
                        }
                    }
                    break;
                case JS_SET_CALLBACK:
                    // Script registers the name of the global function that callback will invoke.
                    // A missing or empty name leaves any earlier registration in place; for
                    // example, "5#@$onNative" makes later callbacks evaluate onNative(...).
                    if(paramList.length > 1) {
                        String str = paramList[1];
                        if (str != null && !str.isEmpty()) {
                            _callback = str;
                        }
                    }
                    break;
				case JS_CHGHOSTTOIP:
					return getPlatform().chgHostToIP(paramList);
				case JS_SHOWCONFIRM:
					// These void actions break out of the switch, so script receives an empty
					// string for them.
					getPlatform().showConfirm(paramList);
					break;
				case JS_EXIT:
					getPlatform().exit(paramList);
					break;
				case JS_PRESSBACK:
					getPlatform().pressback(paramList);
					break;
				case JS_SETRESTARTTIME:
					getPlatform().setRestartTime(paramList);
					break;
				case JS_GETNETWORKSTATE:
					return getPlatform().getNetworkState(paramList);
				case JS_STARTLOCK:
					return getPlatform().startLock(paramList);
				case JS_RELEASELOCK:
					return getPlatform().releaseLock(paramList);
				case JS_SET_PROCESSFILTERS:
					return getPlatform().setProcessFilters(paramList);
				case JS_CHECKGAMESPEED:
					return getPlatform().checkGameSpeed(paramList);
				case JS_GETWIFI:
					return getPlatform().getWifi(paramList);
				case JS_GETBATTERY:
					return getPlatform().getBattery(paramList);
				case JS_GET_BRIGHTNESS:
					return getPlatform().getBrightness(paramList);
				case JS_SET_BRIGHTNESS:
					return getPlatform().setBrightness(paramList);
				case JS_INITSDK:
					return getPlatform().initSDK(paramList);
				case JS_SHOWSDKLOGINPAGE:
					return getPlatform().showLogin(paramList);
				case JS_ENTERSNSCENTER:
					return getPlatform().enterUserCenter(paramList);
				case JS_SHOWPAYPAGE:
					return getPlatform().showPayPage(paramList);
				case JS_SENDDATA:
					return getPlatform().sendData(paramList);
				case JS_LOGINOUT:
					return getPlatform().loginOut(paramList);
				case JS_HASUSERCENTER:
					return getPlatform().hasUserCenter(paramList);
				case JS_HASLOGINOUT:
					return getPlatform().hasLoginOut(paramList);
				case JS_GETCHILDCHANNEL:
					return getPlatform().getChildChannel(paramList);


				// Taiwan-group request codes are matched in the same switch as all the others and
				// get the same full paramList.
				case JS_SHOWRATE_TW:
					return getPlatform().showTWFiveStar(paramList);
				case JS_SHOWTOOLLIST_TW:
					return getPlatform().showTWService(paramList);
				case JS_VIP_TW:
					return getPlatform().showTWVIP(paramList);
				case JS_WEBACCOUNT_TW:
					return getPlatform().webAccount(paramList);
				case JS_TRANSFERACCOUNT_TW:
					return getPlatform().transferAccount(paramList);
				case JS_NETWORKGET:
					return getPlatform().doget(paramList);
				case JS_NETWORKPOST:
					return getPlatform().dopost(paramList);
				case JS_BINDACCOUNT_TW:
					return getPlatform().bindAccount(paramList);
				case JS_SHOWKEYBOARD:
					return getPlatform().showEditBox(paramList);
				case JS_GETALLVALUE:
					return getPlatform().getValue(paramList);
				case JS_SETCLIPBOARD:
					return getPlatform().setClipBoard(paramList);
				case JS_GETCLIPBOARD:
					return getPlatform().getClipBoard(paramList);
				case JS_SETSCREENORT:
					return getPlatform().setScreenOrientation(paramList);

				case JS_CUSTOMERSERVICE:
					return getPlatform().pressCustomerService(paramList);
				case JS_SVIPPAGE:
					return getPlatform().pressSVIP(paramList);

				case JS_SELECTALBUM:
					return getPlatform().pressAlbum(paramList);
				case JS_SELECTCAMERA:
					return getPlatform().pressCamera(paramList);
				case JS_CUSTOMCUT:
					return getPlatform().customCut(paramList);
				case JS_CHANGE_PICTURE_NAME:
					return getPlatform().changePictureName(paramList);
				case JS_PICTURE_DOWNLOADFILE:
					return getPlatform().downloadPictureFile(paramList);
				case JS_PICTURE_UPLOADFILE:
					return getPlatform().uploadPictureFile(paramList);

				case JS_SETTAG:
					return getPlatform().notifySetTag(paramList);
				case JS_CLEANNOTIFY:
					return getPlatform().notifyClean(paramList);
				case JS_SETNOTIFY:
					return getPlatform().notifySet(paramList);
				case JS_NOTIFYTOKEN:
					return getPlatform().notifyToken(paramList);
				case JS_UNREGNOTIFY:
					return getPlatform().notifyUnreg(paramList);
				case JS_REGNOTIFY:
					return getPlatform().notifyReg(paramList);
				case JS_NOTIFYAPPID:
					return getPlatform().notifyAppId(paramList);
				case JS_NOTIFYAPPKEY:
					return getPlatform().notifyAppKey(paramList);
				case JS_DELTAG:
					return getPlatform().notifyDelTag(paramList);

				case JS_STARTVOICE:
					return getPlatform().startVoice(paramList);
				case JS_STOPVOICE:
					return getPlatform().stopVoice(paramList);
				case JS_PLAYVOICE:
					return getPlatform().playVoice(paramList);

				case JS_UPLOADFILE:
					return getPlatform().uploadFile(paramList);
				case JS_DELFILE:
					return getPlatform().delFile(paramList);
				case JS_DOWNLOADFILE:
					return getPlatform().downloadFile(paramList);

				case JS_STARTXUNFEIVOICE:
					return getPlatform().startXunfeiVoice(paramList);
				case JS_STOPXUNFEIVOICE:
					return getPlatform().stopXunfeiVoice(paramList);
				case JS_SETVOLUME:
					return getPlatform().setVoiceVolume(paramList);

				case JS_GET_DEVICENAME:
					// Device and memory queries take no parameters, so paramList is not passed to
					// them.
					return getPlatform().getDeviceName();
				case JS_GET_MACADDRESS:
					return getPlatform().getMACAddress();

				case JS_GET_MEMORY:
					// Below API 19 this case returns an empty string without calling the platform.
					// JS_GET_TOTALMEM and JS_GET_AVAILMEM have no such version check.
					if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {//19 android 4.4
						return getPlatform().getMemory();
					}
					break;
				case JS_GET_TOTALMEM:
					return getPlatform().getTotalMem();
				case JS_GET_AVAILMEM:
					return getPlatform().getAvailMem();

				case JS_CHK_SERVERLIST:
					return getPlatform().chkServerlist(paramList);

				case JS_CHK_ANTI:
					return getPlatform().chkANTI(paramList);
				case JS_SHOW_ANTIVIEW:
					return getPlatform().showAntiView(paramList);
				case JS_NATIVE_VIBRATE:
					return getPlatform().vibrate(paramList);
				case JS_ISSUPPORT:
					return getPlatform().isSupport(paramList);
				case JS_CONFIRMUSERNAME:
					return getPlatform().confirmUsername(paramList);
				case JS_GETSDKSUFFIX:
					return getPlatform().getSdkSuffix(paramList);
            }
        }

		// Reached for an empty split result, for an unknown or non-numeric code, for JS_GET_MEMORY
		// below API 19, and for every case that breaks.
		return "";
    }

    //实际执行回调的方法
    public static void callback(int code, String data) {
		// The echo to stdout happens before the registration check, so events are printed even
		// when no script function is set.
		System.out.println("#callback:" +code+":"+ data);
        if (_callback != null) {
			// The payload has the shape {"code":"<code>","vals":<escaped data>}. The code is
			// stored as a string, so 124 becomes "124".
			JSONObject ret = new JSONObject();
			try {
				ret.put("code", code+"");
				ret.put("vals", Utils.escape(data));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The JSON is fixed here, but _callback is read only when the Runnable runs, so a
			// function name registered in between is the one that gets called.
			String dataStr = ret.toString();
            // runOnGLThread queues the evaluation on the engine's GL thread, so callback returns
            // before script sees the event.
            _app.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The JSON is placed inside a double-quoted script string literal, so each
						// double quote gets a backslash. With _callback "onNative", code 124 and
						// escaped data V, the command is
						// onNative("{\"code\":\"124\",\"vals\":\"V\"}").
						String data1 = dataStr.replace("\"", "\\\"");
						String command = String.format("%s(\"%s\")", _callback, data1);
						Cocos2dxJavascriptJavaBridge.evalString(command);
					} catch (Exception e) {
						Log.e(TAG, e.getLocalizedMessage());
					}
				}
			});
        }
        else {
            // Without a registered function the event is only logged and is lost; it is not queued
            // for later delivery.
            Log.d(TAG, String.format("未设置回调方法:%s, %s ", code, data));
        }
    }

    /**
     * If setPlatform has not run yet, this reaches the default BasePlatform from getPlatform, and
     * a platform set afterwards never receives this call.
     */
    public static void onApplicationCreate(Application app){
		getPlatform().onApplicationCreate(app);
    }

    /**
     * This and the following forwarders pass each event straight to getPlatform() with no logic of
     * their own; the platform sees only the events the host activity chooses to forward.
     */
    public static void onCreate(Bundle savedInstanceState){
		getPlatform().onCreate(savedInstanceState);
    }

    public static void onNewIntent(Intent intent){
		getPlatform().onNewIntent(intent);
    }

    public static void onActivityResult (int requestCode, int resultCode, Intent data){
		// All three values are passed on unchanged.
		getPlatform().onActivityResult(requestCode, resultCode, data);
    }

    public static void onResume() {
		getPlatform().onResume();
    }

    public static void onDestroy() {
		getPlatform().onDestroy();
    }

    public static void onRestart() {
		getPlatform().onRestart();
    }

    public static void onPause() {
		getPlatform().onPause();
    }

    public static void onStop() {
		getPlatform().onStop();
    }

    public static void onStart() {
		getPlatform().onStart();
    }

    public static void onWindowFocusChanged(boolean hasFocus){
		getPlatform().onWindowFocusChanged(hasFocus);
	}

    public static void onBackPressed() {
		// Separate from dispatchKeyEvent: this forwards to the platform and sends nothing to
		// script.
		getPlatform().onBackPressed();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
		getPlatform().onConfigurationChanged(newConfig);
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
		getPlatform().onRestoreInstanceState(savedInstanceState);
    }

    public static void onSaveInstanceState(Bundle outState) {
		getPlatform().onSaveInstanceState(outState);
    }
}
