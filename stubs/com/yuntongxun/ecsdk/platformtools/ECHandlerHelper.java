/*
 * Stand-in for the VoIP SDK's thread helper: runs work on the main thread after a delay, or on a
 * thread of its own.
 */
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.Looper;

public class ECHandlerHelper {
    public static void postDelayedRunnOnUI(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public void postRunnOnThead(Runnable runnable) {
        new Thread(runnable, "ECHandlerHelper").start();
    }
}
