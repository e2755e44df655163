/*
 * Stand-in for the VoIP SDK's setup manager. There is no audio device, camera or GL renderer here:
 * it keeps what it was asked (mute, loudspeaker, ring, display windows).
 */
package com.yuntongxun.ecsdk;

import com.yuntongxun.ecsdk.voip.video.ECCaptureTextureView;
import com.yuntongxun.ecsdk.voip.video.ECOpenGlView;

public class ECVoIPSetupManager {
    private boolean mMute;
    private boolean mLoudSpeaker;
    private boolean mRingSilent;
    private ECOpenGlView mLocalWindow;
    private ECOpenGlView mRemoteWindow;

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public boolean getMuteStatus() {
        return mMute;
    }

    public void enableLoudSpeaker(boolean enable) {
        mLoudSpeaker = enable;
    }

    public boolean getLoudSpeakerStatus() {
        return mLoudSpeaker;
    }

    public void setIncomingCallRingSilent() {
        mRingSilent = true;
    }

    public boolean isIncomingCallRingSilent() {
        return mRingSilent;
    }

    /** The local camera's picture goes to the first view, the remote party's to the second. */
    public void setGlDisplayWindow(ECOpenGlView localView, ECOpenGlView remoteView) {
        mLocalWindow = localView;
        mRemoteWindow = remoteView;
    }

    public ECOpenGlView getLocalWindow() {
        return mLocalWindow;
    }

    public ECOpenGlView getRemoteWindow() {
        return mRemoteWindow;
    }

    /** With no camera, there is nothing to capture into the view. */
    public void setCaptureView(ECCaptureTextureView captureView) {
    }
}
