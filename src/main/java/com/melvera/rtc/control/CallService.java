package com.melvera.rtc.control;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.melvera.rtc.ui.CallNotificationMgr;
import com.melvera.rtc.ui.VoipActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager.CallType;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;

/**
 * Holds the one current call, asks the SDK for what the call screens want, and passes the SDK's
 * call events on to the screen that is open.
 */
public class CallService implements ECVoIPCallManager.OnVoIPListener {
    /** The open call screen takes the events of the current call. */
    public interface OnCallEventListener {
        /**
         * The order is reason, then state: the reverse of the SDK's onCallEvents, which is why the
         * call below swaps them.
         */
        void onCallEvent(int reason, int state);
    }

    private static final int STATE_ANSWERED = 3;
    private static final int STATE_RELEASED = 4;
    private static final int REASON_SUCCESS = 200;

    private final Context mContext;
    /**
     * Both managers are fetched when the service is built, so Voip.init starts the SDK before it
     * builds this service.
     */
    private final ECVoIPCallManager mCallManager = ECDevice.getECVoIPCallManager();
    private final ECVoIPSetupManager mSetupManager = ECDevice.getECVoIPSetupManager();
    private OnCallEventListener mListener;

    private String mCallId;
    private boolean mMeetingInvite;
    /** elapsedRealtime when the call was answered, 0 while it is not. */
    private long mAnsweredAt;

    CallService(Context context) {
        mContext = context;
        // From here on the SDK's call events reach this service.
        mCallManager.setOnVoIPCallListener(this);
    }

    /**
     * Replaces any earlier listener, so only the last screen to register gets the events.
     */
    public void setOnCallEventListener(OnCallEventListener listener) {
        mListener = listener;
    }

    /** Stops passing events to the listener, unless another has taken its place. */
    public void removeOnCallEventListener(OnCallEventListener listener) {
        // Compared by identity: a closed screen destroyed after a newer one has registered must
        // not unhook the newer one.
        if (mListener == listener) {
            mListener = null;
        }
    }

    /** The current call's id, null when no call is up. */
    public String getCallId() {
        return mCallId;
    }

    public void makeCall(CallType type, String peer) {
        // Clears first, so no answer time, mute or notification from an earlier call carries into
        // this one.
        clear();
        // Events are matched against this id; events for any other id are dropped.
        mCallId = mCallManager.makeCall(type, peer);
    }

    @Override
    public void onIncomingCall(String callId, String caller, CallType type, boolean meetingInvite) {
        // Any current call is forgotten before the incoming one's id is taken.
        clear();
        mCallId = callId;
        mMeetingInvite = meetingInvite;
        Intent intent = new Intent(mContext, VoipActivity.class)
                .putExtra("key_username", caller)
                .putExtra("key_isoutcall", false)
                .putExtra("key_call_type", type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void onCallEvents(String callId, int state, int reason) {
        // A null id, or the id of any call but the current one, changes nothing and reaches no
        // screen.
        if (callId == null || !callId.equals(mCallId)) {
            return;
        }
        // Only an answer with reason 200 starts the clock; an answer with any other reason leaves
        // the call counted as unanswered.
        if (state == STATE_ANSWERED && reason == REASON_SUCCESS) {
            mAnsweredAt = SystemClock.elapsedRealtime();
        } else if (state == STATE_RELEASED) {
            // Cleared before the listener runs, so the screen already sees no call id and a
            // duration of 0.
            clear();
        }
        // With no screen open the state still changes; the event itself is not kept.
        if (mListener != null) {
            mListener.onCallEvent(reason, state);
        }
    }

    public void acceptCall() {
        if (mCallId != null) {
            mCallManager.acceptCall(mCallId);
        }
    }

    public void rejectCall() {
        if (mCallId != null) {
            mCallManager.rejectCall(mCallId);
        }
        // Cleared even when no call is up.
        clear();
    }

    public void releaseCall() {
        if (mCallId != null) {
            mCallManager.releaseCall(mCallId);
        }
        clear();
    }

    /** Ends the call's session: a call the SDK still holds is released and the state cleared. */
    public void endCall() {
        releaseCall();
    }

    public boolean isCallAnswered() {
        return mAnsweredAt != 0;
    }

    public boolean isMeetingInvite() {
        return mMeetingInvite;
    }

    /** Seconds since the call was answered, 0 before. */
    public long getDuration() {
        // Integer division floors: answered 65,400 ms ago gives 65.
        return isCallAnswered() ? (SystemClock.elapsedRealtime() - mAnsweredAt) / 1000 : 0;
    }

    public void setMute() {
        mSetupManager.setMute(!mSetupManager.getMuteStatus());
    }

    public boolean getSpeakerStatus() {
        return mSetupManager.getLoudSpeakerStatus();
    }

    public void setSpeaker() {
        mSetupManager.enableLoudSpeaker(!getSpeakerStatus());
    }

    /** Forgets the current call, so that the next one starts clean. */
    private void clear() {
        mCallId = null;
        mMeetingInvite = false;
        mAnsweredAt = 0;
        // Each new call starts unmuted; id 1 is the in-call notification that VoipActivity posts.
        mSetupManager.setMute(false);
        CallNotificationMgr.cancelNotification(1);
    }
}
