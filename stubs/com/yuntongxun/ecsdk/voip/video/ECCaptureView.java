/*
 * Stand-in for the VoIP SDK's camera capture view. There is no camera here: it is a plain View
 * that keeps which camera is in use.
 */
package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.view.View;

public class ECCaptureView extends View {
    private int mCameraIndex;

    public ECCaptureView(Context context) {
        super(context);
    }

    /** Moves to the other of the two cameras, front (0) or back (1). */
    public void switchCamera() {
        mCameraIndex = 1 - mCameraIndex;
    }

    public int getCameraIndex() {
        return mCameraIndex;
    }

    /** With no camera there is no preview to start again. */
    public void onResume() {
    }
}
