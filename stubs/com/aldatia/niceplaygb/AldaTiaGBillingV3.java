// Stand-in for the billing service (no registry serves it): answers unpaid unless a test asks for paid.
package com.aldatia.niceplaygb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class AldaTiaGBillingV3 extends Activity {
    public static final int GBilling_REQUEST = 100;

    // Keys of the extras the caller passes in and of the result.
    public static final String base64EncodedPublicKey = "base64EncodedPublicKey";
    public static final String ItemID = "ItemID";
    public static final String User_ID_9s = "User_ID_9s";
    public static final String Server = "Server";
    public static final String DebugMode = "DebugMode";
    public static final String APPID = "APPID";
    public static final String Role = "Role";
    public static final String Order = "Order";
    public static final String code = "code";

    /** Test-only: a test sets this to have the next purchases answer paid. Default unpaid. */
    public static boolean paidForTest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(code, paidForTest ? 1 : -11);
        setResult(paidForTest ? RESULT_OK : RESULT_CANCELED, result);
        finish();
    }
}
