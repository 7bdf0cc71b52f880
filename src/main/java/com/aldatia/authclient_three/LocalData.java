/*
 * Keeps the client's login and account details in a private SharedPreferences file named by DATA,
 * with each value encrypted with AES-CBC and stored as Base64 text. Save methods funnel through
 * saveAndEncryptNPAuthData, get methods read one key and optionally decrypt it with the same fixed
 * key, and clear methods remove keys directly. Any save of the NPUID entry, and the bulk
 * saveNPAuthData, also write a separately encrypted, URL-encoded copy of a uid under "UserUid" in
 * the app's default preferences. Every method is static and shares no state beyond those two
 * preference files.
 */
package com.aldatia.authclient_three;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.aldatia.auth.util.NPGameLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * All entries written here go through encrypt with OPENID_KEY, so any value read with isDecrypt
 * set must have been saved by this class or encrypted the same way. Reading with isDecrypt false
 * returns the Base64 ciphertext as stored.
 */
public class LocalData {

  // 利用AES加密的方式儲存使用者帳密。

  private static final String NPENCRYPTACCOUNT = "NPENCRYPTACCOUNT";
  private static final String NPGAMEUID = "NPGAMEUID";
  private static final String NPUID = "NPUID";
  private static final String NPPLAYGAMENAME ="NPPLAYGAMENAME";
  private static final String NPNEWSDATA ="NPNEWSDATA";
  private static final String NPVIPDATE ="NPVIPDATE";
  private static final String NPLANGUAGE ="NPLANGUAGE";
  private static final String OPENID = "OPENID";
  /**
   * Name of the private preferences file that holds every entry except "UserUid"; changing it
   * orphans data already saved on devices.
   */
  private static final String DATA = "DATA";
  private static final String AUTH_POSITION = "AUTH_POSITION"; // 位置
  private static final String NPTIME = "NPTIME"; // 時間戳記
  private static final String NPTOKEN = "NPTOKEN"; // token
  private static final String NPPASSWORD = "NPPASSWORD";
  private static final String NPACCOUNT = "NPACCOUNT";
  private static final String STATUS = "STATUS";

  /**
   * Preference key strings for the FB fields; saveFacebookInfo writes them and clearFacebookInfo
   * removes them.
   */
  private static final String NPFB_OPENID = "NPFBOPENID";
  private static final String NPFB_NAME = "NPFBNAME";
  private static final String NPFB_CONNECTED = "NPFBCONNECTED";

  private static final String NPLOGIN_PASSWORD = "NPLOGINPASSWORD";
  private static final String NPLOGIN_PASSWORD_TIME = "NPLOGINPASSWORDTIME";
  /**
   * Stored under this mixed-case key, unlike the other all-caps keys; renaming it would make
   * getBindingChannel miss values already on disk.
   */
  private static final String NPBINDINGCHANNEL = "npBindingChannel";
  private static final String NPTOOLLISTLOGDATE = "NPTOOLLISTLOGDATE";
  private static final String NP9SGROUPLOGDATE = "NP9SGROUPLOGDATE";


  /**
   * Passed as the key to every encrypt and decrypt call on the DATA file; only its first 16 UTF-8
   * bytes are used, as getKeyBytes shows.
   */
  private static final String OPENID_KEY = "OPENID_KEY_PLACEHOLDER";
  /**
   * Used only by getSharedPreferencesAllData; the other methods log under the literal "GPGameLog".
   */
  private static final String TAG = "NPDataLog";

  /* AES 加密儲存 */

  static private final String cipherTransformation = "AES/CBC/PKCS5Padding";
  static private final String aesEncryptionAlgorithm = "AES";
  static private final String characterEncoding = "UTF-8";

  /**
   * 儲存登入資料
   */
  public static void saveNPAuthData(Activity act, String Openid, String AuthPosition,
      String NPUid, String NPGameUid,
      String NPAccount, String NPPassword, String NPBindingChannel, String NPPlayGameName) {

    // The order matters for "UserUid": saving NPUID triggers saveUserUid with NPUid, and the final
    // saveUserUid with NPGameUid then overwrites it. For example, NPUid "123" with NPGameUid "456"
    // leaves the encrypted "456". NPGameUid "0" is skipped, so the value from "123" stays.
    saveAndEncryptNPAuthData(act, OPENID, Openid, OPENID_KEY);
    saveAndEncryptNPAuthData(act, AUTH_POSITION, AuthPosition, OPENID_KEY);
    saveAndEncryptNPAuthData(act, NPUID, NPUid, OPENID_KEY);
    saveAndEncryptNPAuthData(act, NPGAMEUID, NPGameUid, OPENID_KEY);
    saveAndEncryptNPAuthData(act, NPACCOUNT, NPAccount, OPENID_KEY);
    saveAndEncryptNPAuthData(act, NPPASSWORD, NPPassword, OPENID_KEY);
    saveAndEncryptNPAuthData(act, NPBINDINGCHANNEL, NPBindingChannel, OPENID_KEY);
    saveAndEncryptNPAuthData(act, NPPLAYGAMENAME, NPPlayGameName,OPENID_KEY);
    // 在App中儲存共享資料
    saveUserUid(NPGameUid, act);
  }

  /**
   * Encrypts the uid with its own key, URL-encodes the Base64 text and puts it under "UserUid" in
   * the default preferences. Calls inside this class that pass an Activity resolve to the more
   * specific private overload below, which stores the same thing.
   */
  public static void saveUserUid(String uid, Context act) {
    // Null, empty and "0" (compared ignoring case) are skipped, so the earlier "UserUid" value, if
    // any, is kept.
    if (uid != null && !uid.equalsIgnoreCase("")
        && !uid.equalsIgnoreCase("0")) {
      SharedPreferences defaultPref = PreferenceManager
          .getDefaultSharedPreferences(act);
      SharedPreferences.Editor editor = defaultPref.edit();
      try {
        // URL-encoding turns the Base64 characters '+', '/', '=' and the trailing newline into
        // %-escapes, so a reader must URL-decode before decrypting. If encryption throws, nothing
        // is committed.
        editor.putString("UserUid",
            URLEncoder.encode(
                encrypt(uid, "USER_UID_KEY_PLACEHOLDER"),
                "utf-8"));
        editor.commit();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Each value is stored only when non-empty; an empty time or token leaves the earlier entry in
   * place rather than removing it.
   */
  public static void saveCurrentTimeAndToken(Activity act, String time, String token) {
    saveAndEncryptNPAuthData(act, NPTIME, time, OPENID_KEY);
    saveAndEncryptNPAuthData(act, NPTOKEN, token, OPENID_KEY);
  }

  /**
   * 儲存 Facebook 資料
   */
  public static void saveFacebookInfo(Activity act, String fbOpenID, String fbName,
      String NPUid, String NPGameUid,
      String NPAccount, String connectState, String NPBindingChannel) {
    // The NPUID save here also updates "UserUid" with NPUid, because saveAndEncryptNPAuthData
    // checks for that key. No later call overwrites it, unlike in saveNPAuthData.
    saveAndEncryptNPAuthData(act, NPFB_OPENID, fbOpenID, OPENID_KEY);
    saveAndEncryptNPAuthData(act, NPFB_NAME, fbName, OPENID_KEY);
    saveAndEncryptNPAuthData(act, NPUID, NPUid, OPENID_KEY);
    saveAndEncryptNPAuthData(act, NPGAMEUID, NPGameUid, OPENID_KEY);
    saveAndEncryptNPAuthData(act, NPACCOUNT, NPAccount, OPENID_KEY);
    saveAndEncryptNPAuthData(act, NPFB_CONNECTED, connectState, OPENID_KEY);
    saveAndEncryptNPAuthData(act, NPBINDINGCHANNEL, NPBindingChannel, OPENID_KEY);
  }

  /**
   * 儲存登入密碼
   */
  public static void saveLoginPassword(Activity act, String password) {
    // Stored in the DATA file alongside the other entries; clearLoginPassword removes it.
    saveAndEncryptNPAuthData(act, NPLOGIN_PASSWORD, password, OPENID_KEY);
  }

  public static void saveLoginPasswordTime(Activity act, String passwordTime) {
    saveAndEncryptNPAuthData(act, NPLOGIN_PASSWORD_TIME, passwordTime, OPENID_KEY);
  }

  public static void saveToollistLogdate(Activity act, String Logdate) {
    saveAndEncryptNPAuthData(act, NPTOOLLISTLOGDATE, Logdate, OPENID_KEY);
  }

  public static void save9SGroupLogdate(Activity act, String Logdate) {
    saveAndEncryptNPAuthData(act, NP9SGROUPLOGDATE, Logdate, OPENID_KEY);
  }

  public static void saveNewsDate(Activity act, String newsDate) {
    saveAndEncryptNPAuthData(act, NPNEWSDATA, newsDate, OPENID_KEY);
  }

  public static void saveVIPDate(Activity act, String vipDate) {
    saveAndEncryptNPAuthData(act, NPVIPDATE, vipDate, OPENID_KEY);
  }

  /**
   * The int is saved as its decimal string, for example 2 becomes "2", so getNPLanuage returns
   * text the caller must parse.
   */
  public static void saveLanguage(Activity act, int Language) {
    saveAndEncryptNPAuthData(act, NPLANGUAGE, Integer.toString(Language), OPENID_KEY);
  }

  /**
   * 將取得的時間戳記及token 都清除
   */
  public static void clearCurrentTimeAndToken(Activity act) {
    // Removes the keys outright instead of saving empty strings, which saveAndEncryptNPAuthData
    // would skip, so this is the only way to drop these entries.
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    // commit writes synchronously on the calling thread; its boolean result is not checked.
    settings.edit().remove(NPTIME).remove(NPTOKEN).commit();
  }

  /**
   * 將取得的Facebook資訊清除
   */
  public static void clearFacebookInfo(Activity act) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    settings.edit().remove(NPFB_OPENID).remove(NPFB_CONNECTED)
        .remove(NPFB_NAME).commit();
  }

  public static void clearLoginPassword(Activity act) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    settings.edit().remove(NPLOGIN_PASSWORD).commit();
  }

  public static void clearLoginPasswordTime(Activity act) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    settings.edit().remove(NPLOGIN_PASSWORD_TIME).commit();
  }

  public static void clearToollistLogdate(Activity act) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    settings.edit().remove(NPTOOLLISTLOGDATE).commit();
  }

  public static void clear9SGroupLogdate(Activity act) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    settings.edit().remove(NP9SGROUPLOGDATE).commit();
  }

  public static void clearNewsDate(Activity act) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    settings.edit().remove(NPNEWSDATA).commit();
  }

  public static void clearVIPDate(Activity act) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    settings.edit().remove(NPVIPDATE).commit();
  }


  /**
   * 將帳號及登入資料刪除
   */
  public static void clearAuthLocalData(Activity act) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    // Removes exactly the keys saveNPAuthData writes; the FB, token, date and language entries
    // stay and have their own clear methods.
    settings.edit().remove(OPENID).remove(AUTH_POSITION).remove(NPUID).remove(NPGAMEUID)
        .remove(NPACCOUNT)
        .remove(NPPASSWORD).remove(NPBINDINGCHANNEL)
        .remove(NPPLAYGAMENAME)
        .commit();
    // "UserUid" lives in the default preferences file, so the DATA edit above does not reach it.
    clearUserUid(act);
  }

  /**
   * 檢查登入資料是否存在Openid login
   */
  public static boolean isOpenIDLoginLocalDateExist(Activity act) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    // Presence is enough because empty values are never written; an entry exists only after a
    // non-empty position was saved, or after a failed encryption wrote "".
    return settings.contains(AUTH_POSITION);
  }

  /**
   * 檢查登入資料是否存在Guest login
   */
  public static boolean isGuestLoginLocalDateExist(Activity act) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    // A guest login needs the position plus both account and password entries; any one missing
    // returns false.
    return (settings.contains(AUTH_POSITION) && settings.contains(NPACCOUNT) &&
        settings.contains(NPPASSWORD));
  }

  /**
   * Logging all local data
   */
  public static void getSharedPreferencesAllData(Activity act) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    // Dumps every stored entry, still encrypted, as one log line.
    NPGameLog.i(TAG, settings.getAll() + "---AllData");
    String bindingChannel = "";
    // The undecrypted read tests for a non-empty stored value first, so decryption is attempted
    // only when there is something to decrypt; otherwise the log shows an empty channel.
    if (LocalData.getBindingChannel(act, false).length() != 0) {
      bindingChannel = LocalData.getBindingChannel(act, true);
    }
    NPGameLog.i(TAG, "BindingChannel = " + bindingChannel);
  }

  /* 儲存登入所存在 App、SharedPreferences*/

  /**
   * 儲存AES加密後的資料（SharedPreferences）
   */
  private static void saveAndEncryptNPAuthData(Activity act, String dataName, String values,
      String key) {
    // Storing under NPUID also refreshes "UserUid" through saveUserUid, which applies its own
    // null, empty and "0" skip rules.
    if (dataName.length() != 0) {
      if (dataName.compareTo(NPUID) == 0) {
        saveUserUid(values, act);
      }
    }
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String enValues = "";
    // Both tests mean the value is empty; an empty value is only logged, so nothing is written and
    // any earlier entry under dataName survives. The value must not be null, since compareTo would
    // throw.
    if (values.compareTo("") == 0 && values.length() == 0) {
      Log.d("GPGameLog", dataName + " not set " + values);
    } else {
      try {
        // On an encryption failure enValues stays "", and that empty string is still written
        // below, replacing any earlier entry.
        enValues = encrypt(values, key);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
      // The stored text is Android Base64 with DEFAULT flags, so it ends in a newline; decrypt
      // accepts that form.
      settings.edit().putString(dataName, enValues)
          .commit();

    }
  }

  /**
   * Same storage as the public Context overload; it is the one chosen for in-class calls with an
   * Activity argument.
   */
  private static void saveUserUid(String uid, Activity act) {
    if (uid != null && !uid.equalsIgnoreCase("")
        && !uid.equalsIgnoreCase("0")) {
      SharedPreferences defaultPref = PreferenceManager
          .getDefaultSharedPreferences(act);
      SharedPreferences.Editor editor = defaultPref.edit();
      try {
        editor.putString("UserUid",
            URLEncoder.encode(encrypt(uid, "USER_UID_KEY_PLACEHOLDER"),
                "utf-8"));
        editor.commit();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Runs only from clearAuthLocalData, and it removes "UserUid" whatever value it holds.
   */
  private static void clearUserUid(Activity act) {
    SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(act);
    defaultPref.edit().remove("UserUid")
        .commit();
  }

  /* 從 SharedPreferences 取資料、解密 */


  public static String getLocalTime(Activity act, boolean isDecrypt) {
    // Every getter below follows this pattern: a missing key reads as "", and with isDecrypt set
    // any exception from decrypt is logged and "" is returned. The caller therefore cannot tell an
    // absent entry from one that failed to decrypt.
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String decurrenttime = "";
    if (isDecrypt) {
      try {
        decurrenttime = decrypt(settings.getString(NPTIME, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      // With isDecrypt false the raw Base64 ciphertext is returned, which callers use to test
      // presence or compare against values from encryptOpenID.
      decurrenttime = settings.getString(NPTIME, "");
    }
    return decurrenttime;
  }

  public static String getLoginPasswordTime(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String deLoginPasswordTime = "";
    if (isDecrypt) {
      try {
        deLoginPasswordTime = decrypt(settings.getString(NPLOGIN_PASSWORD_TIME, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      deLoginPasswordTime = settings.getString(NPLOGIN_PASSWORD_TIME, "");
    }
    return deLoginPasswordTime;
  }

  /**
   * getSharedPreferencesAllData calls this twice, first raw to test for a value and then
   * decrypted.
   */
  public static String getBindingChannel(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String deBindingChannel = "";
    if (isDecrypt) {
      try {
        deBindingChannel = decrypt(settings.getString(NPBINDINGCHANNEL, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      deBindingChannel = settings.getString(NPBINDINGCHANNEL, "");
    }
    return deBindingChannel;
  }



  public static String getFBOpenID(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String defbopenid = "";
    if (isDecrypt) {
      try {
        defbopenid = decrypt(settings.getString(NPFB_OPENID, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      defbopenid = settings.getString(NPFB_OPENID, "");
    }
    return defbopenid;
  }

  public static String getLoginPassword(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String deLoginPassword = "";
    if (isDecrypt) {
      try {
        deLoginPassword = decrypt(settings.getString(NPLOGIN_PASSWORD, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      deLoginPassword = settings.getString(NPLOGIN_PASSWORD, "");
    }
    return deLoginPassword;
  }
  public static String get9SGroupLogdate(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String de9slogdate = "";
    if (isDecrypt) {
      try {
        de9slogdate = decrypt(settings.getString(NP9SGROUPLOGDATE, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      de9slogdate = settings.getString(NP9SGROUPLOGDATE, "");
    }
    return de9slogdate;
  }

  public static String getToollistLogdate(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String delogdate = "";
    if (isDecrypt) {
      try {
        delogdate = decrypt(settings.getString(NPTOOLLISTLOGDATE, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      delogdate = settings.getString(NPTOOLLISTLOGDATE, "");
    }
    return delogdate;
  }

  public static String getLocalToken(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String detoken = "";
    if (isDecrypt) {
      try {
        detoken = decrypt(settings.getString(NPTOKEN, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      detoken = settings.getString(NPTOKEN, "");
    }
    return detoken;
  }

  public static String getAuthPosition(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String deauthposition = "";
    if (isDecrypt) {
      try {
        deauthposition = decrypt(settings.getString(AUTH_POSITION, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      deauthposition = settings.getString(AUTH_POSITION, "");
    }
    return deauthposition;
  }

  public static String getNewsDate(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String denewsdate = "";
    if (isDecrypt) {
      try {
        denewsdate = decrypt(settings.getString(NPNEWSDATA, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      denewsdate = settings.getString(NPNEWSDATA, "");
    }
    return denewsdate;
  }


  public static String getVIPDate(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String devipdate = "";
    if (isDecrypt) {
      try {
        devipdate = decrypt(settings.getString(NPVIPDATE, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      devipdate = settings.getString(NPVIPDATE, "");
    }
    return devipdate;
  }

  /**
   * Returns the language as text, for example "2" as stored by saveLanguage; parsing back to int
   * is left to the caller.
   */
  public static String getNPLanuage(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String delanguage = "";
    if (isDecrypt) {
      try {
        delanguage = decrypt(settings.getString(NPLANGUAGE, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      delanguage = settings.getString(NPLANGUAGE, "");
    }
    return delanguage;
  }


  public static String getAccount(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String deaccount = "";
    if (isDecrypt) {
      try {
        deaccount = decrypt(settings.getString(NPACCOUNT, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      deaccount = settings.getString(NPACCOUNT, "");
    }
    return deaccount;
  }

  public static String getPlayGameName(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String deplaygamename = "";
    if (isDecrypt) {
      try {
        deplaygamename = decrypt(settings.getString(NPPLAYGAMENAME, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      deplaygamename = settings.getString(NPPLAYGAMENAME, "");
    }
    return deplaygamename;
  }


  public static String getFBName(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String defbname = "";
    if (isDecrypt) {
      try {
        defbname = decrypt(settings.getString(NPFB_NAME, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      defbname = settings.getString(NPFB_NAME, "");
    }
    return defbname;
  }

  /**
   * Reads NPENCRYPTACCOUNT with the same OPENID_KEY decrypt as the other entries.
   */
  public static String getEncryptAccount(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String deaccount = "";
    if (isDecrypt) {
      try {
        deaccount = decrypt(settings.getString(NPENCRYPTACCOUNT, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      deaccount = settings.getString(NPENCRYPTACCOUNT, "");
    }
    return deaccount;
  }

  public static String getPassword(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String depassword = "";
    if (isDecrypt) {
      try {
        depassword = decrypt(settings.getString(NPPASSWORD, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      depassword = settings.getString(NPPASSWORD, "");
    }
    return depassword;
  }

  public static String getNPUid(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String denpuid = "";
    if (isDecrypt) {
      try {
        denpuid = decrypt(settings.getString(NPUID, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      denpuid = settings.getString(NPUID, "");
    }
    return denpuid;
  }

  public static String getNPGameUid(Activity act, boolean isDecrypt) {
    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String denpgameuid = "";
    if (isDecrypt) {
      try {
        denpgameuid = decrypt(settings.getString(NPGAMEUID, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      denpgameuid = settings.getString(NPGAMEUID, "");
    }
    return denpgameuid;
  }

  /**
   * The decrypted form is the plain openid given to saveNPAuthData; the raw form matches what
   * encryptOpenID returns for that same openid.
   */
  public static String getOpenID(Activity act, boolean isDecrypt) {

    SharedPreferences settings = act.getSharedPreferences(DATA, Context.MODE_PRIVATE);
    String deopenid = "";
    if (isDecrypt) {
      try {
        deopenid = decrypt(settings.getString(OPENID, ""), OPENID_KEY);
      } catch (Exception e) {
        Log.d("GPGameLog", e.toString());
      }
    } else {
      deopenid = settings.getString(OPENID, "");
    }

    return deopenid;
  }

  /**
   * Uses the same key as the stored OPENID entry, so the result equals getOpenID(act, false) for
   * the same plain text. Any failure is logged and "" is returned.
   */
  public static String encryptOpenID(String plainText) {
    String encryptopenid = "";
    try {
      encryptopenid = encrypt(plainText, OPENID_KEY);
    } catch (Exception e) {
      Log.d("GPGameLog", e.toString());
    }
    return encryptopenid;
  }

  /* AES encrypt and decrypt */
  public static String encrypt(String plainText, String key) throws Exception {
    // Plain text is taken as UTF-8 bytes; with PKCS5 padding a 5-byte input becomes 16 bytes of
    // ciphertext and a 16-byte input becomes 32, which gives 24 and 44 Base64 characters before
    // line breaks.
    byte[] plainTextbytes = plainText.getBytes(characterEncoding);
    byte[] keyBytes = getKeyBytes(key);
    Cipher cipher = Cipher.getInstance(cipherTransformation);
    SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes,
        aesEncryptionAlgorithm);
    // The 16 key bytes also serve as the IV, so decrypt can rebuild both from the key string
    // alone. The same plain text and key therefore always give the same ciphertext.
    IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
    cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
    // DEFAULT flags add a newline at the end and after every 76 output characters.
    return Base64.encodeToString(cipher.doFinal(plainTextbytes), Base64.DEFAULT);
  }

  /**
   * Builds its cipher exactly as encrypt does, so it returns the same text for the same arguments.
   */
  public static String encryptTest(String plainText, String key) throws Exception {
    byte[] plainTextbytes = plainText.getBytes(characterEncoding);
    byte[] keyBytes = getKeyBytes(key);
    Cipher cipher = Cipher.getInstance(cipherTransformation);
    SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes,
        aesEncryptionAlgorithm);
    IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
    cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
    return Base64.encodeToString(cipher.doFinal(plainTextbytes), Base64.DEFAULT);
  }

  // 取金鑰前16個位元組，不足補0
  private static byte[] getKeyBytes(String key) throws UnsupportedEncodingException {
    // AES-128 needs exactly 16 key bytes; the fresh array starts as zeros.
    byte[] keyBytes = new byte[16];
    byte[] parameterKeyBytes = key.getBytes(characterEncoding);
    // Longer keys are cut to their first 16 UTF-8 bytes and shorter ones keep zero bytes at the
    // end. A 3-byte key fills bytes 0 to 2 and leaves 13 zeros, and a 20-byte key loses its last 4
    // bytes, so keys that share their first 16 bytes act as the same key.
    System.arraycopy(parameterKeyBytes, 0, keyBytes, 0, Math.min(parameterKeyBytes.length, keyBytes.length));
    return keyBytes;
  }

  public static String decrypt(String encryptedText, String key) throws Exception {
    // Accepts the newline-wrapped DEFAULT Base64 that encrypt produces; text that is not valid
    // Base64 makes Base64.decode throw before any decryption.
    byte[] cipheredBytes = Base64.decode(encryptedText, Base64.DEFAULT);
    byte[] keyBytes = getKeyBytes(key);
    Cipher cipher = Cipher.getInstance(cipherTransformation);
    SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, aesEncryptionAlgorithm);
    IvParameterSpec ivParameterSpec = new IvParameterSpec(keyBytes);
    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
    // A wrong key or altered text usually fails the padding check and throws; the getters catch
    // this and return "".
    cipheredBytes = cipher.doFinal(cipheredBytes);
    return new String(cipheredBytes, characterEncoding);
  }

}
