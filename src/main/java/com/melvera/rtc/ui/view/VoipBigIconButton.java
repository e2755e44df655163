package com.melvera.rtc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A call control button; the layout gives its word and its place.
 */
public class VoipBigIconButton extends Button {
    /**
     * The two-argument constructor lets the layout inflate it.
     */
    public VoipBigIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
