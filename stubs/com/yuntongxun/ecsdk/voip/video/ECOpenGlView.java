/*
 * Stand-in for the VoIP SDK's video view. There is no GL renderer here: it is a plain View, and
 * which stream it shows is kept by ECVoIPSetupManager.setGlDisplayWindow.
 */
package com.yuntongxun.ecsdk.voip.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ECOpenGlView extends View {
    public enum RenderType { RENDER_REMOTE, RENDER_PREVIEW }

    public enum AspectMode { CROP }

    public ECOpenGlView(Context context) {
        this(context, null);
    }

    public ECOpenGlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With no renderer, the kind of picture and its scaling change nothing. */
    public void setGlType(RenderType type) {
    }

    public void setAspectMode(AspectMode mode) {
    }
}
