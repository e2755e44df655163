/*
 * An AlertDialog on the given context, with nothing added.
 */
package com.melvera.rtc.ui.view;

import android.app.AlertDialog;
import android.content.Context;

public class CCPAlertDialog extends AlertDialog {
    public CCPAlertDialog(Context context) {
        super(context);
    }
}
