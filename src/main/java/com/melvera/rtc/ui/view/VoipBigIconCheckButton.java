package com.melvera.rtc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * A call control that is on or off, such as mute or speaker; the layout gives its word for each.
 */
public class VoipBigIconCheckButton extends ToggleButton {
    /**
     * The two-argument constructor lets the layout inflate it and its attributes.
     */
    public VoipBigIconCheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
