/*
 * Stand-in for the VoIP SDK's call manager. It reaches no call server: it keeps what it was asked
 * of each call and sends no event of its own. The network's events come in through the listener
 * registered here, which is where a test plays the network.
 */
package com.yuntongxun.ecsdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class ECVoIPCallManager {
    public enum CallType { VOICE, VIDEO, DIRECT }

    /** How the network's call events reach the application. */
    public interface OnVoIPListener {
        void onIncomingCall(String callId, String caller, CallType type, boolean meetingInvite);

        /** state: 1 proceeding, 2 alerting, 3 answered, 4 released, 6 transfer, 8 make-call result; reason 200 is success. */
        void onCallEvents(String callId, int state, int reason);
    }

    /** A call as the SDK was asked of it: state is "dialing", "accepted", "rejected" or "released". */
    public static class Call {
        public final CallType type;
        public final String peer;
        public String state;

        Call(CallType type, String peer, String state) {
            this.type = type;
            this.peer = peer;
            this.state = state;
        }
    }

    private final Map<String, Call> mCalls = new LinkedHashMap<String, Call>();
    private OnVoIPListener mListener;

    public void setOnVoIPCallListener(OnVoIPListener listener) {
        mListener = listener;
    }

    public OnVoIPListener getOnVoIPCallListener() {
        return mListener;
    }

    /** Dials the called party and returns the new call's id. */
    public String makeCall(CallType type, String called) {
        String callId = "call-" + (mCalls.size() + 1);
        mCalls.put(callId, new Call(type, called, "dialing"));
        return callId;
    }

    public void acceptCall(String callId) {
        setState(callId, "accepted");
    }

    public void rejectCall(String callId) {
        setState(callId, "rejected");
    }

    public void releaseCall(String callId) {
        setState(callId, "released");
    }

    /** Every call the SDK was asked about, by id, in the order it first heard of them. */
    public Map<String, Call> getCalls() {
        return mCalls;
    }

    private void setState(String callId, String state) {
        Call call = mCalls.get(callId);
        if (call == null) {
            // An incoming call: the network told of it, not this application.
            mCalls.put(callId, new Call(null, null, state));
        } else {
            call.state = state;
        }
    }
}
