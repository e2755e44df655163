/*
 * Stand-in for the VoIP SDK's texture capture view. There is no camera here: it is a plain View.
 */
package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.view.View;

public class ECCaptureTextureView extends View {
    public ECCaptureTextureView(Context context) {
        super(context);
    }

    /** With no camera there is no preview to start again. */
    public void onResume() {
    }
}
