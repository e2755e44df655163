/*
 * Converts between dp and pixels by the display density, rounding to the nearest pixel, and reads
 * the system's status bar height.
 */
package com.melvera.rtc.ui.util;

import android.content.Context;
import android.content.res.Resources;

public class BackwardSupportUtil {
    /**
     * At density 2.0, 13 dp gives round(26.0) = 26 px; at density 1.5, 13 dp gives round(19.5) =
     * 20 px.
     */
    public static int fromDPToPix(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int px2dip(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /** The system's status bar height in pixels, 0 where the system names none. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
