/*
 * Stand-in for the VoIP SDK's video view. There is no GL renderer here: it is a plain View that
 * keeps what it is set to show.
 */
package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ECOpenGlView extends View {
    public enum RenderType { RENDER_REMOTE, RENDER_PREVIEW }

    public enum AspectMode { CROP }

    private RenderType mGlType;
    private AspectMode mAspectMode;

    public ECOpenGlView(Context context) {
        this(context, null);
    }

    public ECOpenGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGlType(RenderType type) {
        mGlType = type;
    }

    public void setAspectMode(AspectMode mode) {
        mAspectMode = mode;
    }
}
