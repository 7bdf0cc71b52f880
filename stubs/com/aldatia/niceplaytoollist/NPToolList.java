// Stand-in for the web-account service (no registry serves it): gives the account kept on this device by LocalData.
package com.aldatia.niceplaytoollist;

import android.app.Activity;
import android.os.Bundle;

import com.aldatia.authclient_three.LocalData;

public class NPToolList {

    public interface onToolListListener {
        void onEvent(int Code, String Message, Bundle bundle);
    }

    /** Code 1 with the Account/Password signed in on this device, -1 when there is none. */
    public void getWebAccountLogin(Activity act, String appid, String apikey, onToolListListener listener) {
        if (!LocalData.isGuestLoginLocalDateExist(act)) {
            listener.onEvent(-1, "No account on this device", new Bundle());
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(AldaTiaToolKeys.Account.toString(), LocalData.getAccount(act, true));
        bundle.putString(AldaTiaToolKeys.Password.toString(), LocalData.getPassword(act, true));
        listener.onEvent(1, "OK", bundle);
    }
}
