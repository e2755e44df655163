/*
 * Starts the call module when the Application is created, before any call screen opens.
 */
package com.melvera.rtc.ui;

import android.app.Application;

import com.melvera.rtc.control.Voip;

public class VoipApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Voip.getInstance().init(this);
    }
}
