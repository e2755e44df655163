/*
 * Fills one CCPAlertDialog, made together with the builder, through chained setters that take
 * string resource ids and resolve them with the dialog's own context. create hands back that same
 * dialog rather than a new one, so two calls return one instance.
 */
package com.melvera.rtc.ui.view;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a {@link CCPAlertDialog} with a title, a message and two buttons.
 */
public class CCPAlertBuilder {
    private final CCPAlertDialog mDialog;

    public CCPAlertBuilder(Context context) {
        mDialog = new CCPAlertDialog(context);
    }

    public CCPAlertBuilder setTitle(int titleId) {
        mDialog.setTitle(titleId);
        return this;
    }

    public CCPAlertBuilder setMessage(int messageId) {
        mDialog.setMessage(mDialog.getContext().getText(messageId));
        return this;
    }

    public CCPAlertBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_POSITIVE, mDialog.getContext().getText(textId), listener);
        return this;
    }

    public CCPAlertBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, mDialog.getContext().getText(textId), listener);
        return this;
    }

    /**
     * Setters called after create still change the returned dialog, since the builder and the
     * caller share it.
     */
    public CCPAlertDialog create() {
        return mDialog;
    }
}
