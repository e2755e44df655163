/*
 * A host activity implements this callback; IVoipBaseFragment keeps it when attached to such an
 * activity.
 */
package com.melvera.rtc.ui;

public interface OnCallEventCallback {
    void startFinish(boolean outFinish, boolean isCalling);
}
