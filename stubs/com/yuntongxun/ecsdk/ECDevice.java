/*
 * Stand-in for the VoIP SDK's entry point. The real SDK is a client of a cloud call server and is
 * served by no registry; this one only hands out the two managers below.
 */
package com.yuntongxun.ecsdk;

import android.content.Context;

public class ECDevice {
    private static ECVoIPCallManager sCallManager;
    private static ECVoIPSetupManager sSetupManager;

    /** Starts the SDK: the managers exist from here on, each with a clean state. */
    public static void initial(Context context) {
        sCallManager = new ECVoIPCallManager();
        sSetupManager = new ECVoIPSetupManager();
    }

    public static ECVoIPCallManager getECVoIPCallManager() {
        return sCallManager;
    }

    public static ECVoIPSetupManager getECVoIPSetupManager() {
        return sSetupManager;
    }
}
