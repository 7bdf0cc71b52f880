/*
 * Base bridge between a Cocos2d-x game activity and Android. Command methods take a String[] whose
 * arguments start at index 1 and answer with a String, while lifecycle hooks log a tag and forward
 * a KYPlatform CALL_ code through KYPlatform.callback. setActivity must run first because almost
 * every method reads _app, and onCreate must run before onResume or showEditBox because it creates
 * the input dialog helper. sendData fills the player fields, setProcessFilters feeds
 * checkGameSpeed, and the picture flow runs pressCamera or pressAlbum, then customCut, then
 * onActivityResult, which crops or resizes into HeadImagePath. Many commands are defaults that
 * only log or return a fixed string.
 */
package com.fenrelia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.input.InputDialogHelper;
import com.fenrelia.cutpicture.PictureUtils;
import com.fenrelia.voice.VoiceUtils;
import com.fenrelia.voice.VoiceXFUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The command methods never read index 0 of their argument array, so a caller's first usable
 * argument is at index 1; an empty string result means nothing to report.
 */
public class BasePlatform {

	/**
	 * Null until setActivity is called; nearly every method dereferences it without a check, and
	 * only showConfirm and setScreenOrientation test it for null first.
	 */
	protected Cocos2dxActivity _app = null;
	/**
	 * Button and status labels used by showConfirm and confirmUsername; they are protected and not
	 * final, so a subclass can assign other text.
	 */
	protected String WORD_CONFIRM = "確定";
	protected String WORD_CANCEL = "取消";
	protected String WORD_HASLOGIN = "已登錄";
	/**
	 * Always true here, and no method in this class changes it; isDebug is its only reader.
	 */
	private Boolean _debug = true;
	/**
	 * The player fields below are only written in this class, by sendData, and keep their last
	 * value until the next matching sendData call.
	 */
	protected String userName;
	protected String roleId;
	protected String level;
	protected String serverId;
	protected String serverName;
	protected String nick;
	protected String vipLevel;
	protected String gold;
	/**
	 * registerTime and levelUpTime read "-1" until a sendData call supplies them.
	 */
	protected String registerTime = "-1";
	protected String levelUpTime = "-1";
	protected String uniteName;
	
	/**
	 * Last brightness read by getBrightness on the 0 to 255 system scale, with 255 when the
	 * setting is missing.
	 */
	int systemBrightness = 0;
	/**
	 * Set true by pressCamera and false by pressAlbum; customCut reads it to choose the camera or
	 * the album, and its default false means the album.
	 */
	boolean selectCamera;
	/**
	 * Cached only by getWifi; getMACAddress fetches its own WifiManager instead.
	 */
	private WifiInfo wifiInfo = null;
	private WifiManager wifiManager = null;
	/**
	 * Looks up the key in values[1]; fewer than two entries or an unknown key yields "". For
	 * example {"", "sh_vercode"} returns getVersionCode as a decimal string.
	 */
	public String getValue(String[] values) {
		if (values.length < 2) {
			return "";
		}
		String key = values[1];
		String result = "";
		if (key.equals("imei")) {
			result = getImei();
		}
		else if (key.equals("sh_ver")) {
			result = getVersionName();
		}
		else if (key.equals("sh_vercode")) {
			result = String.valueOf(getVersionCode());
		}
		else if (key.equals("dev_name")) {
			result = getDeviceName();
		}
		else if (key.equals("mac_address")) {
			result = getMACAddress();
		}
		else if (key.equals("app_name")) {
			result = Utils.getAppName();
		}
		return result;
	}


	/**
	 * Empty hook that a subclass can override to handle permission results.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
	/**
	 * Copies values[1] to the clipboard as plain text with the label "text"; with fewer than two
	 * entries nothing is posted, and "" is returned in every case.
	 */
	public String setClipBoard(final String[] values) {
		if (values.length > 1) {
	         Utils.runOnMain(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
			         ClipboardManager clip =  (ClipboardManager) _app.getSystemService(Context.CLIPBOARD_SERVICE);
			         ClipData myClip = ClipData.newPlainText("text", values[1]);
			         clip.setPrimaryClip(myClip);
			         print("###setClipBoard:" + values[1]);
			         return false;
				}});


		}
		return "";
	}
	/**
	 * Returns "" when the clipboard has no primary clip; otherwise only the first item's text is
	 * returned and logged.
	 */
	public String getClipBoard(String[] values) {
         ClipboardManager clip =  (ClipboardManager) _app.getSystemService(Context.CLIPBOARD_SERVICE);
         if (clip.getPrimaryClip() == null) {
             return "";
         }
         ClipData.Item item = clip.getPrimaryClip().getItemAt(0);
         String text = item.getText().toString();
         print(text);
         print("###getClipBoard"+text);
         return text;
	}
	
	public BasePlatform() {
	}

	public void setActivity(Cocos2dxActivity app) {
		_app = app;
	}

	/**
	 * Returns the package name from PackageInfo, not a display label; getValue's "app_name" key
	 * uses Utils.getAppName instead.
	 */
	public String getAppName() {
		PackageInfo pi = getPackageInfo(_app);
		return pi.packageName;
	}

	public String getVersionName() {
		PackageInfo pi = getPackageInfo(_app);
		return pi.versionName;
	}

	public int getVersionCode() {
		PackageInfo pi = getPackageInfo(_app);
		return pi.versionCode;
	}

	/**
	 * Looks up this app's own package; any exception is printed and the method returns null, and
	 * the three callers read a field from the result directly.
	 */
	private PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}
	/**
	 * Base value 0 for both ids; a subclass can override these.
	 */
	public int getSDKId() {
		return 0;
	}
	
	public int getFenreliaId() {
		return 0;
	}
	/**
	 * Created lazily on the first getImei call and reused afterwards.
	 */
	private TelephonyManager tm = null;
	/**
	 * Any exception during lookup is logged and leaves the result at "", otherwise whatever
	 * getDeviceId returns is passed through unchanged.
	 */
	public String getImei() {
		String imei = "";
		try {
			if (null == tm)
				tm = (TelephonyManager) _app.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			print(e.getMessage());
			e.printStackTrace();
		}
		return imei;
	}
	/**
	 * Avoids repeating the maker when the model already starts with it, a case-sensitive test. For
	 * example maker "HTC" and model "HTC One" give "HTC One", while maker "google" and model
	 * "Pixel 5" give "GooglePixel 5", joined with no space.
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + model;
		}
	}
	/**
	 * Null or empty input gives ""; only the first character is upper-cased and the rest is left
	 * as is, so "abc" becomes "Abc".
	 */
	public String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}
	/**
	 * Fetches a fresh WifiManager from the activity on each call and returns the MAC string
	 * reported by the current connection info.
	 */
	public String getMACAddress(){
		WifiManager wifiManager = (WifiManager)_app.getSystemService(Context.WIFI_SERVICE); 
		WifiInfo wInfo = wifiManager.getConnectionInfo(); 
		return wInfo.getMacAddress(); 
	}
	public String getTotalMem(){
		return Utils.getTotalMem();
	}
	public String getAvailMem(){
		return Utils.getAvailMem();
	}
	/**
	 * Logs at debug level under KYPlatform.TAG whether or not _debug is set.
	 */
	public void print(String log) {
		Log.d(KYPlatform.TAG, log);
	}

	public Boolean isDebug() {
		return _debug;
	}

	public void onApplicationCreate(Application p) {
		print("#onApplicationCreate");
	}

	/**
	 * Only assigned in onCreate, so onResume and showEditBox need onCreate to have run first.
	 */
	private InputDialogHelper mInputDialogHelper = null;
	
	/**
	 * Creates the input dialog helper, starts its handler and initialises the voice recognizer
	 * with _app before sending CALL_ONCREATE, so setActivity must already have been called.
	 */
	public void onCreate(Bundle savedInstanceState) {
		print("#onCreate");
		mInputDialogHelper = new InputDialogHelper();
		mInputDialogHelper.StartInputDialogHandler(_app);
		VoiceXFUtils.initRecognizer(_app, "YOUR_XF_APP_ID");
		KYPlatform.callback(KYPlatform.CALL_ONCREATE, "");
	}

	/**
	 * Like the other lifecycle hooks below, this only logs and sends its CALL_ code with an empty
	 * string.
	 */
	public void onNewIntent(Intent intent) {
		print("#onNewIntent");
		KYPlatform.callback(KYPlatform.CALL_ONNEWINTENT, "");
	}

	/**
	 * Request 2 is the album pick and request 1 the camera shot. Callback 107 is sent for every
	 * result, including cancelled or unrelated ones.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		print("#onActivityResult");
        // Album result: a URI with an authority, such as a content URI, is resolved to a file path
        // through the MediaStore DATA column, while a URI with a null or empty authority is used
        // through its path directly.
        if(requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();

                if (!TextUtils.isEmpty(uri.getAuthority())) {

                    Cursor cursor =_app.getContentResolver()
                            .query(uri,
                                    new String[]{MediaStore.Images.Media.DATA},
                                    null, null, null);
                    // A null cursor shows a toast and returns at once, so the closing
                    // CALL_ONACTIVITYRESULT callback is not sent for this result.
                    if (null == cursor) {
                        Toast.makeText(_app.getApplicationContext(), "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    cursor.moveToFirst();

                    // Reads the DATA column of the first row as the image's file path and closes
                    // the cursor before using it.
                    String pathImage = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    cursor.close();
                    // Cut type 3 resizes the picture straight into HeadImagePath; any other type
                    // passes source path, target path, size and type on to the crop activity.
                    if (HeadImageCutType == 3) {
                        changePictureSize(pathImage);
                    } else {
                        PictureUtils.startCropImageActivity(_app,pathImage, HeadImagePath,HeadImageSize,HeadImageCutType);
                    }
                } else {
                    if (HeadImageCutType == 3) {
                        changePictureSize(uri.getPath());
                    } else {
                        PictureUtils.startCropImageActivity(_app,uri.getPath(), HeadImagePath,HeadImageSize,HeadImageCutType);
                    }
                }
            }
        }
		
		// Camera result: reads the shot from temp.jpg at the external storage root and applies the
		// same cut-type split as the album branch; a result that is not OK leaves the switch.
		switch (requestCode) {
		case 1:
            if (resultCode != Activity.RESULT_OK) break;
            if (HeadImageCutType == 3) {
                changePictureSize(Environment.getExternalStorageDirectory()+"/temp.jpg");
            } else {
                PictureUtils.startCropImageActivity(_app, Environment.getExternalStorageDirectory()+"/temp.jpg",HeadImagePath,HeadImageSize,HeadImageCutType);
            }
			break;
		default:
			break;
		}
		// Reached for every request code and result code apart from the early return above.
		KYPlatform.callback(KYPlatform.CALL_ONACTIVITYRESULT, "");
	}

	public void onResume() {
		print("#onResume");
		// Hides the input dialog's edit box before forwarding the resume; this throws if onCreate
		// has not set mInputDialogHelper.
		mInputDialogHelper.hideEditBoxMessage();
		KYPlatform.callback(KYPlatform.CALL_ONRESUME, "");
	}

	public void onDestroy() {
		print("#onDestroy");
		KYPlatform.callback(KYPlatform.CALL_ONDESTROY, "");
	}
	public void onRestart() {
		print("#onRestart");
		KYPlatform.callback(KYPlatform.CALL_ONRESTART, "");
	}

	public void onPause() {
		print("#onPause");
		KYPlatform.callback(KYPlatform.CALL_ONPAUSE, "");
	}

	public void onStop() {
		print("#onStop");
		KYPlatform.callback(KYPlatform.CALL_ONSTOP, "");
	}

	public void onStart() {
		print("#onStart");
		KYPlatform.callback(KYPlatform.CALL_ONSTART, "");
	}

	/**
	 * The focus flag is sent as the text "true" or "false".
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		print("#onWindowFocusChanged");
		KYPlatform.callback(KYPlatform.CALL_ONFOCUS,
				hasFocus + "");
	}

	public void onBackPressed() {
		print("#onBackPressed");
		KYPlatform.callback(KYPlatform.CALL_ONBACKPRESSED, "");
	}

	public void onConfigurationChanged(Configuration newConfig) {
		print("#onConfigurationChanged");
		KYPlatform.callback(KYPlatform.CALL_ONCONFIGCHANGED, "");
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
		print("#onRestoreInstanceState");
		KYPlatform.callback(KYPlatform.CALL_ONRESTOREINSTANCESTATE, "");
	}

	public void onSaveInstanceState(Bundle outState) {
		print("#onSaveInstanceState");
		KYPlatform.callback(KYPlatform.CALL_ONSAVEINSTANCESTATE, "");
	}
	
	public void attachBaseContext(Context base){
		print("#attachBaseContext");
		KYPlatform.callback(KYPlatform.CALL_ATTACHBASECONTEXT, "");
	}
	
	/**
	 * Returns "" when param[1] is missing, null or empty; otherwise the host lookup is left to
	 * Utils.chgHostToIP.
	 */
	public String chgHostToIP(String[] param){
		if(param.length>1){
			String host=param[1];
			if (host==null||"".equals(host)) {
				return "";
			}
			return Utils.chgHostToIP(host);
		}
		return "";
		
	}

    /**
     * Needs at least three entries: param[1] is the dialog title and param[2] a tag that is echoed
     * back with CALL_DIALOGOK or CALL_DIALOGCANCEL so the caller can tell which dialog was
     * answered. Nothing is shown with fewer entries or with _app null.
     */
    public String showConfirm(final String[] param) {
        print("#showConfirm");
        if(param.length > 2) {
        	final String scTips = param[1];
        	final String scTag = param[2];
        	if (_app != null) {
		         Utils.runOnMain(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
			            new AlertDialog.Builder(_app)
			            .setTitle(scTips)
			            .setPositiveButton(WORD_CONFIRM, new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int whichButton) {
			                	KYPlatform.callback(KYPlatform.CALL_DIALOGOK, scTag);
			                }
			            })
			            .setNegativeButton(WORD_CANCEL, new DialogInterface.OnClickListener() {
			                @Override                                                        //取消按钮
			                public void onClick(DialogInterface dialog, int which) {
			                	KYPlatform.callback(KYPlatform.CALL_DIALOGCANCEL, scTag);
			                    dialog.cancel();
			                }
			            })
			            .create().show();
						return false;
					}});
            }
        }
        return "";
    };

	/**
	 * Requests the activity finish and then ends the process with System.exit(0) straight away.
	 */
	public void exit(String[] param) {
		print("#exit");
		_app.finish();
		System.exit(0);
	}

	/**
	 * The base class shows no exit UI and only sends CALL_SDKEXIT_NOUI with "1" from inside the
	 * Utils.runOnMain callback.
	 */
	public void pressback(String[] param) {
		print("#pressback");
         Utils.runOnMain(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				KYPlatform.callback(KYPlatform.CALL_SDKEXIT_NOUI, "1");
				return false;
			}});
	}
	/**
	 * No-op in the base class.
	 */
	public void setRestartTime(String[] param) {
	}
	/**
	 * Has a side effect: if the system is in automatic brightness mode it is switched to manual
	 * before reading. The 0 to 255 value is returned as a fraction, so 128 gives "0.5019608" and a
	 * missing setting gives "1.0".
	 */
	public String getBrightness(String[] param){
		print("###getBrightness");
		try {
			if (Settings.System.getInt(_app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				Settings.System.putInt(_app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();
		}
		systemBrightness = Settings.System.getInt(_app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);// 获取屏幕的默认亮度值
		print("###亮度："+String.valueOf((float) systemBrightness/255));
		return String.valueOf((float) systemBrightness/255);
	}
	/**
	 * param[1] is parsed on the calling thread, so a missing or non-numeric value throws before
	 * anything is posted. For 0.5 the window gets 0.5 and the system setting gets 127, since 127.5
	 * is truncated by the int cast.
	 */
	public String setBrightness(String[] param){
		print("###setBrightness");
        // param[1] is the brightness as a fraction from 0 to 1.
        final float bright = Float.parseFloat(param[1]);
        Utils.runOnMain(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
		        WindowManager.LayoutParams lp = _app.getWindow().getAttributes();
		        lp.screenBrightness = bright;
		        _app.getWindow().setAttributes(lp);
		        Settings.System.putInt(_app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int)(bright*255));
				return false;
			}});
        return "";
    }
	
	/**
	 * Answers "1" when not connected, "2" on Wi-Fi and "3" for any other connection.
	 */
	public String getNetworkState(String[] param){
		if (Utils.isConnected()) {
			if (Utils.isWifi()) {
				return "2";
			}else {
				return "3";
			}
		}else {
			return "1";
		}
	};
	
	/**
	 * Passing a null receiver only reads the last sticky ACTION_BATTERY_CHANGED intent without
	 * registering. The level is the raw EXTRA_LEVEL, not scaled by EXTRA_SCALE. Status maps
	 * charging to "2", not charging to "1", full to "3", and discharging or unknown to "0".
	 */
	public String getBattery(String[] param) {
		int level = 1;
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		try {
			Intent batteryStatus = _app.registerReceiver(null, ifilter);
			level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);// 获得当前电量
			int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
			String isCharging = "0";
			switch (status) {
			case BatteryManager.BATTERY_STATUS_CHARGING:
				isCharging = "2";
				break;
			case BatteryManager.BATTERY_STATUS_DISCHARGING:
				isCharging = "0";
				break;
			case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
				isCharging = "1";
				break;
			case BatteryManager.BATTERY_STATUS_FULL:
				isCharging = "3";
				break;
			default:
				break;
			}
			print("###现在的电池电量：" + level + "是否在充电：" + isCharging);
			// The result is "level#@$status", with the separator every other reply uses, so level
			// 85 while charging gives "85#@$2".
			return String.format("%s#@$%s", String.valueOf(level), isCharging);
		} catch (Exception e) {
			// On any exception only the level is returned, which is still its initial 1 if the
			// failure came before the level was read, for example when no battery intent is
			// available.
			return String.valueOf(level);
		}
	}
	
	/**
	 * startLock and releaseLock both just post the matching Utils call through Utils.runOnMain and
	 * return "".
	 */
	public String startLock(String[] param) {
		print("#startLock");
         Utils.runOnMain(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Utils.startLock();
				return false;
			}});
		return "";
	}

	public String releaseLock(String[] param) {
		print("#releaseLock");
         Utils.runOnMain(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Utils.releaseLock();
				return false;
			}});
		return "";
	}
	
	/**
	 * Splits param[1] on commas, so "a,b" becomes {"a", "b"}; with fewer than two entries the
	 * previous filter is kept.
	 */
	public String setProcessFilters(String[] param){
		if (param.length>1) {
			_processFilters=param[1].split(",");
		}
		return "";
	}
	protected String[] _processFilters = null;
	/**
	 * Uses the filter from setProcessFilters, which is null if that was never called.
	 */
	public String checkGameSpeed(String[] param){
         // The filter field is read when the posted callback runs, not captured when
         // checkGameSpeed is called.
         Utils.runOnMain(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Utils.checkRunningAppProcessing(_processFilters);
				return false;
			}});
		return "";

	}

	/**
	 * initSDK, showLogin, enterUserCenter and showPayPage only log and return "" here; subclasses
	 * can override them.
	 */
	public String initSDK(String[] param) {
		print("#initSDK");
		return "";
	}

	public String showLogin(String[] param) {
		print("#showLogin");
		return "";
	}

	public String enterUserCenter(String[] param) {
		print("#enterUserCenter");
		return "";
	}

	public String showPayPage(String[] param) {
		print("#showPayPage");
		return "";
	}

	/**
	 * Dispatches on params[1], and each layout is positional: setPlayerInfo needs 13 entries,
	 * enterGameServer and levelChange need 7, and createRole needs 5; shorter arrays throw.
	 * Unknown names change nothing. For example {"", "createRole", "hero", "100", "200"} sets nick
	 * to "hero", registerTime to "100" and levelUpTime to "200".
	 */
	public String sendData(String[] params) {
		print("#sendData");
		if (params.length > 1) {
			String callFunc = params[1];
			if (callFunc.equals("setPlayerInfo")) {
				roleId = params[2];
				nick = params[3];
				level = params[4];
				gold = params[5];
				serverId = params[6];
				serverName = params[7];

				uniteName = params[8];
				vipLevel = params[9];
				userName = params[10];
				
				registerTime = params[11];
				levelUpTime = params[12];
				
			} else if (callFunc.equals("enterGameServer")) {
				serverId = params[2];
				roleId = params[3];
				nick = params[4];
				registerTime = params[5];
				levelUpTime = params[6];
			}
			else if (callFunc.equals("createRole")) {
				nick = params[2];
				registerTime = params[3];
				levelUpTime = params[4];
			}
			else if (callFunc.equals("levelChange")) {
                nick = params[2];
				level = params[3];
				gold = params[4];
				registerTime = params[5];
				levelUpTime = params[6];
			}
		}
		return "";
	}

	public String loginOut(String[] param) {
		print("#loginOut");
		return "";
	}

	/**
	 * Both "has" queries answer the text "false" in the base class.
	 */
	public String hasUserCenter(String[] param) {
		print("#hasUserCenter");
		return "false";
	}

	public String hasLoginOut(String[] param) {
		print("#hasLoginOut");
		return "false";
	}

	public String getChildChannel(String[] param) {
		print("#getChildChannel");
		return "";
	}

	/**
	 * Returns the WORD_HASLOGIN label rather than any stored user name.
	 */
	public String confirmUsername(String[] param) {
		print("#confirmUsername");
		return WORD_HASLOGIN;
	}

	public String getSdkSuffix(String[] param) {
		print("#getSdkSuffix");
		return "default";
	}

	/**
	 * With an account in values[1], push registration is bound to that account and the result is
	 * sent as CALL_REGISTER_SUCCESS or CALL_REGISTER_ERROR, both with the same fixed string; the
	 * token itself is only logged. Without an account, registration happens with no callback at
	 * all.
	 */
	public String notifyReg(final String[] values) {
        if (values.length>1) {
    		final String account=values[1];
	         Utils.runOnMain(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					XGIOperateCallback callback = new XGIOperateCallback() {
						@Override
						public void onSuccess(Object data, int flag) {
							Log.d("bztx_xg", String.format(
									"reg successed, token:%s,  code:%d",
									data.toString(), flag));
							KYPlatform.callback(KYPlatform.CALL_REGISTER_SUCCESS, "YOUR_XG_ACCESS_ID");
						}

						@Override
						public void onFail(Object data, int errCode, String msg) {
							Log.d("bztx_xg", String.format(
									"reg failed, token:%s,  code:%d, arg2:%s",
									data.toString(), errCode, msg));
							KYPlatform.callback(KYPlatform.CALL_REGISTER_ERROR, "YOUR_XG_ACCESS_ID");
						}
					};
					XGPushManager.registerPush(_app.getApplicationContext(), account, callback);
					return false;
				}});


		}
		else {
	         Utils.runOnMain(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					XGPushManager.registerPush(_app.getApplicationContext());
					return false;
				}});
		}
		return "";	 
	}

	/**
	 * The outcome of unregistering is only logged; no KYPlatform callback is sent.
	 */
	public String notifyUnreg(String[] values) {
         Utils.runOnMain(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				XGIOperateCallback callback = new XGIOperateCallback() {

					@Override
					public void onSuccess(Object data, int flag) {
						Log.d("bztx_xg", String.format(
								"unreg successed, token:%s,  code:%d",
								data.toString(), flag));
					}

					@Override
					public void onFail(Object data, int errCode, String msg) {
						Log.d("bztx_xg", String.format(
								"unreg failed, token:%s,  code:%d, arg2:%s",
								data.toString(), errCode, msg));
					}
				};
				XGPushManager
				.unregisterPush(_app.getApplicationContext(), callback);
				return false;
			}});
		return "";
	}

	/**
	 * Reads the push token directly on the calling thread instead of through Utils.runOnMain.
	 */
	public String notifyToken(String[] values) {
		return XGPushConfig.getToken(_app.getApplicationContext());
	}

	/**
	 * Needs at least six entries: title, content, date, hour and minute, all passed as strings to
	 * a local message of type 1 without checking their format; fewer entries only log an error.
	 */
	public String notifySet(final String[] values) {
		if (values.length>5) {
			final String title=values[1];
			final String content=values[2];
			final String date=values[3];
			final String HH=values[4];
			final String mm=values[5];
	         Utils.runOnMain(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					XGLocalMessage msgLocal = new XGLocalMessage();
                    msgLocal.setType(1);
					msgLocal.setTitle(title);
					msgLocal.setContent(content);
					msgLocal.setDate(date);
					msgLocal.setHour(HH);
					msgLocal.setMin(mm);
					XGPushManager.addLocalNotification(_app.getApplicationContext(), msgLocal);
					Log.d("bztx_xg", String.format(
							"setNotify add message success: %s, %s, %s %s:%s",
							title, content, date, HH, mm));
					return false;
				}});

        }
		else {
			Log.d("bztx_xg", "setNotify wrong parameter");
		}
        return "";	
	}

	public String notifyClean(String[] values) {
         Utils.runOnMain(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				XGPushManager
				.clearLocalNotifications(_app.getApplicationContext());
				// The success line is logged right after the call returns, not from a result
				// callback.
				Log.d("bztx_xg", "cleanNofity success");
				return false;
			}});
		return "";
	}

	/**
	 * Sets the tag in values[1]; as in notifyDelTag, the "success" log follows the call without
	 * any result check, and fewer than two entries does nothing.
	 */
	public String notifySetTag(final String[] values) {
	    if (values.length>1) {
	        final String tag=values[1];
			 Utils.runOnMain(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					XGPushManager.setTag(_app.getApplicationContext(), tag);
					Log.d("bztx_xg", "setTag success");
					return false;
				}});
		}
		return "";
	}

	public String notifyDelTag(final String[] values) {
		if (values.length>1) {
			final String tag=values[1];
	         Utils.runOnMain(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					XGPushManager.deleteTag(_app.getApplicationContext(), tag);
					Log.d("bztx_xg", "delTag success");
					return false;
				}});

		}
		return "";
	}

	/**
	 * Both lookups read manifest meta-data through Utils.getMetaDataStr; the app id is logged,
	 * while for the key only the fact that it loaded is logged.
	 */
	public String notifyAppId(String[] values)
	{
		String xgAppid = Utils.getMetaDataStr("XG_V2_ACCESS_ID");
		Log.d("bztx_xg", "###xgAppid:"+xgAppid);
		return xgAppid;
	}

	public String notifyAppKey(String[] values)
	{
		String xgAppKey = Utils.getMetaDataStr("XG_V2_ACCESS_KEY");
		Log.d("bztx_xg", "###xgAppKey loaded");
		return xgAppKey;
	}
	
	public String startVoice(String[] params){
		if(params.length>1){
			String cmd=params[1];
			VoiceUtils.startVoice(cmd);
		}
		else {
			Log.d(KYPlatform.TAG, "start voice error params.");
		}
		return "";
	}
	

	/**
	 * The stopVoice result is turned into text by string concatenation.
	 */
	public String stopVoice(String[] params){
		
		return VoiceUtils.stopVoice()+"";
	}

	/**
	 * params[1] is a local audio path. String.replace swaps every ".amr" in the path, so
	 * "/a/b.amr" becomes "/a/b.wav", and a missing path without ".amr" is passed to playVoice
	 * unchanged.
	 */
	public String playVoice(String[] params){
		if(params.length>1){
			
			String localPath = params[1];
			File localFile = new File(localPath);
			if(localFile.exists()){
				VoiceUtils.playVoice(localPath);
			}else{
			
				// fall back to the .wav variant of the file
				VoiceUtils.playVoice(localPath.replace(".amr", ".wav"));
				
			}
			
		}
		else {
			Log.d(KYPlatform.TAG, "play voice error params.");
		}
		return "";
	
	}

	public String delFile(String[] params){
		if(params.length>1){
			String path = params[1];
			VoiceUtils.delFile(path);
		}else{
			Log.d(KYPlatform.TAG, "delFile error params.");
		}
		return "";
	}

	/**
	 * params[1] is the remote path, params[2] the local file, and an optional params[3] holds form
	 * fields as "k1,v1|k2,v2". For example "uid,7|sid,3" gives {uid=7, sid=3}. Pieces without a
	 * comma are skipped, text after a second comma is dropped, and a repeated key keeps its last
	 * value.
	 */
	public String uploadFile(String[] params){
		if(params.length>2){
			String remotePath = params[1];
			String localPath = params[2];
			File localFile = new File(localPath);
			if(localFile.exists()){
				String msg = "";
				Map<String, String> msgParams = new HashMap<String, String>();
				Map<String, File> files = new HashMap<String, File>();
				if(params.length > 3){
					msg = params[3];
				}
				String[] msgList = msg.split("\\|");
				if(msgList.length>0){
					for(String s: msgList){
						String[] msgChildList = s.split(",");
						if(msgChildList.length>1){
							msgParams.put(msgChildList[0], msgChildList[1]);
						}
					}
				}

				// The file is always sent under the field name "ky_file".
				files.put("ky_file", localFile);
				VoiceUtils.upload(remotePath, files, msgParams);
			}else{
				Log.e(KYPlatform.TAG, "uploadFile, the local file is not exits.");
			}
		}
		else {
			Log.e(KYPlatform.TAG, "uploadFile error params.");
		}

		return "";
	}
	/**
	 * No check is made that the local path exists or is writable before download is called.
	 */
	public String downloadFile(String[] params){
		if(params.length>2){
			String remotePath = params[1];
			String localPath = params[2];
			VoiceUtils.download(remotePath, localPath);
		}else{
			Log.e(KYPlatform.TAG, "downloadFile error params.");			
		}
		return "";
	}

	//////////////////////////////////////////////////// XunFei SDK
	public String startXunfeiVoice(String[] params){
		if(params.length>1){
			String cmd=params[1];
			VoiceXFUtils.StartXFVoiceWithPath(cmd);
		}
		else {
			Log.e(KYPlatform.TAG, "startXunfeiVoice error params.");
		}
		return "";
	}

	public String stopXunfeiVoice(String[] params){
		return VoiceXFUtils.StopXFVoice()+"";
	}
	
	/**
	 * params must have at least two entries; a null second entry is skipped.
	 */
	public String setVoiceVolume(String[] params){
		if (params[1] != null) {
			VoiceUtils.setVoiceVolume(params[1]);
		}
		return "";
	}
	
	/**
	 * Requires more than two entries although none are read. Builds nine comma-separated fields:
	 * signal level on a 0 to 9 scale, RSSI, BSSID, hidden flag, IP as an int, link speed, MAC,
	 * network id and SSID. The result goes into the msg field, so a failure or short input returns
	 * the previous call's text, or null before any success.
	 */
	public String getWifi(String[] params) {
		if (params.length > 2) {
			try {
				wifiManager = (WifiManager) _app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				wifiInfo = wifiManager.getConnectionInfo();
				msg = String.format("%d,%d,%s,%b,%d,%d,%s,%d,%s",
						WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 10),
						wifiInfo.getRssi(), wifiInfo.getBSSID(), wifiInfo.getHiddenSSID(),
						wifiInfo.getIpAddress(), wifiInfo.getLinkSpeed(),
						wifiInfo.getMacAddress(), wifiInfo.getNetworkId(), wifiInfo.getSSID());
			} catch (Exception e) {}
		}
		return msg;
	}
	/**
	 * Shared only with getWifi; the upload methods declare locals of the same name that shadow it.
	 */
	private String msg;
	
	/**
	 * Works like uploadFile, except each "w,h" pair is parsed as integers, the image is rebuilt by
	 * PictureUtils.createBitmap at that size and saved over localPath before upload, and the pair
	 * is also sent as a form field. "300,300" resizes to 300 by 300 and adds field 300=300.
	 * Non-numeric pairs throw NumberFormatException, and several pairs resize the file repeatedly.
	 */
	public String uploadPictureFile(String[] params){
		if(params.length>2){
			String remotePath = params[1];
			String localPath = params[2];
			File localFile = new File(localPath);
			if(localFile.exists()){
				String msg = "";
				Map<String, String> msgParams = new HashMap<String, String>();
				Map<String, File> files = new HashMap<String, File>();
				
				if(params.length > 3){
					msg = params[3];
				}
				String[] msgList = msg.split("\\|");
				if(msgList.length>0){
					for(String s: msgList){
						String[] msgChildList = s.split(",");
						if(msgChildList.length>1){
							msgParams.put(msgChildList[0], msgChildList[1]);
							int width = Integer.parseInt(msgChildList[0]);
							int height = Integer.parseInt(msgChildList[1]);
							Bitmap bitmap = PictureUtils.createBitmap(localPath, width, height);
							PictureUtils.saveBitmapForPath(bitmap, localPath);
						}
					}
				}
				
				files.put("ky_file", localFile);
				VoiceUtils.upload(remotePath, files, msgParams);
			}else{
				Log.e(KYPlatform.TAG, "uploadFile, the local file is not exits.");
			}
		}
		else {
			Log.e(KYPlatform.TAG, "uploadFile error params.");
		}

		return "";
	}
	
	public String downloadPictureFile(String[] params){
		if(params.length>2){
			String remotePath = params[1];
			String localPath = params[2];
			VoiceUtils.download(remotePath, localPath);
		}else{
			Log.e(KYPlatform.TAG, "downloadFile error params.");			
		}
		return "";
	}
	/**
	 * Sends CALL_CHK_SERVERLIST with "1" at once and performs no check of its own.
	 */
	public String chkServerlist(String[] params) {
		KYPlatform.callback(KYPlatform.CALL_CHK_SERVERLIST, "1");
		return "";
	}	
	public String showAntiView(String[] params) {
		
		return "";
	}
	
	/**
	 * params[1] is in seconds and is multiplied into milliseconds, so "2" vibrates for 2000 ms; it
	 * must parse as an int.
	 */
	public String vibrate(String[] params) {
		
		  Vibrator v = (Vibrator) _app.getSystemService(Context.VIBRATOR_SERVICE);
		  if (params[1] != null) {
			  v.vibrate(Integer.parseInt(params[1])*1000);
		}

		return "";
	}
	public String chkANTI(String[] params) {
		
		return "";
	}
	/**
	 * Echoes param[1] unchanged only when it parses to JS_CHK_SERVERLIST or JS_SHOWKEYBOARD and
	 * returns "" otherwise; non-numeric input throws.
	 */
	public String isSupport(String[] param) {
		String supportNumber="";
		if (param.length>1) {
			int number = Integer.parseInt(param[1]);
			print("###supportNumber:"+number);
			switch (number) {
			case KYPlatform.JS_CHK_SERVERLIST:
				supportNumber= param[1];
				break;
			case KYPlatform.JS_SHOWKEYBOARD:
				supportNumber= param[1];
				break;
			default:
				break;
			}
		}
		return supportNumber;
	}
	
	public String pressCustomerService(String[] param) {
		return "";
	}
	
	public String pressSVIP(String[] param) {
		return "";
	}
	
	// 调用拍照
	public String pressCamera(String[] param) {
		// Only records the camera choice and sends param[1] back with CALL_SELECTPICTURE_SUCCESS;
		// the capture itself starts later in customCut. param must have at least two entries.
		selectCamera=true;
        if (param[1] != null) {
        	KYPlatform.callback(KYPlatform.CALL_SELECTPICTURE_SUCCESS, param[1]);
		}
		return "";
	}

	// 调用相册
	public String pressAlbum(String[] param) {
		// Same as pressCamera but selects the album for the next customCut.
		selectCamera=false;
        if (param[1] != null) {
        	KYPlatform.callback(KYPlatform.CALL_SELECTPICTURE_SUCCESS, param[1]);
		}
		return "";
	}
	


	/**
	 * Crop settings used by onActivityResult and changePictureSize, replaced by customCut: output
	 * file, square size kept as text and parsed where used, and cut type, where 3 means a plain
	 * resize and other values go to the crop activity.
	 */
	String HeadImagePath = Environment.getExternalStorageDirectory().getPath()+"/clip.png";
    String HeadImageSize = "300";
	int HeadImageCutType = 1;
	
	/**
	 * With at least five entries it takes param[2] as the output path, param[3] as the cut type
	 * and param[4] as the size; param[1] is not read. Path and size are assigned before the type
	 * is parsed, so a bad type throws after both have already changed. Fewer entries keep the
	 * previous settings.
	 */
	public String customCut(String[] param) {
		if (param.length>4) {
			HeadImagePath=param[2];
			HeadImageSize=param[4];
			HeadImageCutType = Integer.parseInt(param[3]);
        }
        if (selectCamera) {
            PictureUtils.startCamera(_app);
        }else{
            PictureUtils.startAlbum(_app);
        }
        return "";
    }
	
	/**
	 * Scales to a HeadImageSize square regardless of aspect ratio, so a 600 by 400 image with size
	 * 300 gets factors 0.5 and 0.75 and becomes 300 by 300 in HeadImagePath.
	 */
	public void changePictureSize(String Image){//修改图片尺寸
        int sizeW = Integer.parseInt(HeadImageSize);
        int sizeH = Integer.parseInt(HeadImageSize);
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // With inJustDecodeBounds false the full pixels are decoded, and outWidth and outHeight
        // are still filled in by the decode.
        newOpts.inJustDecodeBounds = false;
        Bitmap bm = BitmapFactory.decodeFile(Image, newOpts);
        // 计算缩放比例
        int srcWidth = newOpts.outWidth;   // 获取图片的原始宽度
        int srcHeight = newOpts.outHeight; // 获取图片原始高度
        // 缩放比
        float saW = sizeW / (float) srcWidth;
        float saH = sizeH / (float) srcHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(saW, saH);//控制大小
        Bitmap finalBitmap = Bitmap.createBitmap(bm, 0, 0, srcWidth, srcHeight, matrix, true);
        PictureUtils.saveBitmapForPath(finalBitmap,HeadImagePath);
    }

    /**
     * Reads the old path from param[1] and writes a copy scaled by PictureUtils.ratio to the
     * HeadImageSize bound at param[2], returning param[2]; the old file is not removed here.
     */
    public String changePictureName(String[] param){

        String oldPicPath = param[1];
        String newPicPath = param[2];

        float size = Integer.parseInt(HeadImageSize);

        Bitmap bit = PictureUtils.ratio(oldPicPath, size, size);

        PictureUtils.saveBitmapForPath(bit,newPicPath);

        return param[2];
    }

    public String getMemory() {
        return Utils.getMemory() + "";
    }

    /**
     * param[1] gives the initial text, and the layout values are fixed strings; an empty array
     * shows nothing.
     */
    public String showEditBox(String[] param) {
    	if(param.length > 0){
	    	String editBoxMessage = "";
	    	if(param.length > 1){
	    		editBoxMessage = param[1];
	    	}
	
	    	String strMaxLength = "120";
	    	String strX = "80";
	    	String strY = "150";
	    	String strSize = "60";
	    	String strWidth = "60";
	    	String strHeight = "60";
	    	mInputDialogHelper.showInputDialog(_app, editBoxMessage, strMaxLength,
	    			strX, strY, strSize, strWidth, strHeight);
    	}
    	return "";
	}

	/**
	 * "0" selects landscape, "1" reverse landscape, and any other value sensor-driven landscape; a
	 * null activity or a missing param[1] changes nothing.
	 */
	public String setScreenOrientation(String[] param) {
		if(_app == null){
			return "";
		}

        if(param.length < 2){
            return "";
        }

        if("0".equals(param[1])){
            _app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else if ("1".equals(param[1])){
            _app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }else{
            _app.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

		return "";
	}
	
	//////////////////////////////////////////////////// Tw SDK

	public String showTWService(String[] params) {
		return "";
	}

	public String showTWVIP(String[] params) {
		return "";
	}
	
	public String showTWFiveStar(String[] params) {
		return "";
	}
	
	public String webAccount(String[] params) {
		return "";
	}
	public String transferAccount(String[] params) {
		return "";
	}
	public String bindAccount(String[] params) {
		return "";
	}
	///////////////////////////////////////////////////////// HTTP
	
	public String doget(String[] params) {
		String rString = "";
		if (params[2] != null) {
			rString = Utils.doGet(params[1]+params[2]);
			if (rString.indexOf("{") != -1) {
				rString=rString.replace("{\"", "");
				rString=rString.replace("\"}", "");
				String[] temp=rString.split("\",\"");
				String cbString="";
				for (int i = 0; i < temp.length; i++) {
					String[] s=temp[i].split("\":\"");
					String one=s[0]+"="+s[1]+"#@$";
					cbString+=one;
				}	
				KYPlatform.callback(KYPlatform.CALL_NETWORKBACKSUCCESS, cbString);
			}
			else {
				if (rString.length()>0) {
					KYPlatform.callback(KYPlatform.CALL_NETWORKBACKSUCCESS, rString);
				}
				else {
					KYPlatform.callback(KYPlatform.CALL_NETWORKBACKERROR, rString);
				}
			}
		}
		return rString;
	}
	
	/**
	 * params[1] is the URL and params[2] the body; the reply handling, callbacks and returned
	 * value match doget.
	 */
	public String dopost(String[] params) {
		String rString = "";
		if (params[2] != null) {
			rString = Utils.doPost(params[1], params[2]);
			if (rString.indexOf("{") != -1) {
				rString=rString.replace("{\"", "");
				rString=rString.replace("\"}", "");
				String[] temp=rString.split("\",\"");
				String cbString="";
				for (int i = 0; i < temp.length; i++) {
					String[] s=temp[i].split("\":\"");
					String one=s[0]+"="+s[1]+"#@$";
					cbString+=one;
				}	
				KYPlatform.callback(KYPlatform.CALL_NETWORKBACKSUCCESS, cbString);
			}
			else {
				if (rString.length()>0) {
					KYPlatform.callback(KYPlatform.CALL_NETWORKBACKSUCCESS, rString);
				}
				else {
					KYPlatform.callback(KYPlatform.CALL_NETWORKBACKERROR, rString);
				}
			}
		}
		return rString;
	}
}
