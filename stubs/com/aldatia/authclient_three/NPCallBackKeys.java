// Stand-in for the sign-in service's event codes (no registry serves the SDK): the codes NPPlayGameSDK sends.
package com.aldatia.authclient_three;

public enum NPCallBackKeys {
    NPSignInSuccess(1),
    BindindSuccess(2),
    SwitchAccountSuccess(3),
    AccountTransferSuccess(4),
    SwitchAccountError(-3);

    private final int code;

    NPCallBackKeys(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The key with this code, null when none has it. */
    public static NPCallBackKeys valueOf(int code) {
        for (NPCallBackKeys key : values()) {
            if (key.code == code) {
                return key;
            }
        }
        return null;
    }
}
