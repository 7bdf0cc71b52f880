// Stand-in for the VIP service's dialog (no registry serves it): asks for a contact and reports it.
package com.aldatia.vip_three;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

public class NPVIPDialog extends AlertDialog {
    public static final int NP_LANDSCAPE_ORIENTATION = 2;

    public interface OnVIPBindingListener {
        void onEvent(int Code, String Message);
    }

    /** Confirm reports 1 with the contact typed, Cancel reports -11. */
    public NPVIPDialog(Activity act, final OnVIPBindingListener listener) {
        super(act);
        final EditText contact = new EditText(act);
        contact.setHint("Phone or e-mail");
        setTitle("VIP contact");
        setView(contact);
        setCancelable(false);
        setButton(BUTTON_POSITIVE, "Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onEvent(1, contact.getText().toString());
            }
        });
        setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onEvent(-11, "cancel");
            }
        });
    }
}
