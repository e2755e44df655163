package com.melvera.rtc.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A timer on the main thread. The callback runs when the delay expires; a looping timer goes on
 * with the same delay for as long as the callback returns true.
 */
public class ECTimerHandler extends Handler {
    private static final int MSG_TIMER = 1;

    private final CallBack mCallBack;
    private final boolean mLooping;
    private long mDelayMillis;

    public interface CallBack {
        boolean onTimerExpired();
    }

    public ECTimerHandler(CallBack callBack, boolean looping) {
        // The main looper, so the callback always runs on the UI thread, whichever thread built
        // the timer.
        super(Looper.getMainLooper());
        mCallBack = callBack;
        mLooping = looping;
    }

    public void startTimer(long delayMillis) {
        // The delay is stored for the looping re-sends; stopping first leaves only one pending
        // message after a restart.
        mDelayMillis = delayMillis;
        stopTimer();
        sendEmptyMessageDelayed(MSG_TIMER, delayMillis);
    }

    public void stopTimer() {
        removeMessages(MSG_TIMER);
    }

    @Override
    public void handleMessage(Message msg) {
        // The callback always runs once; returning false ends a looping timer, and a one-shot
        // timer ignores the result.
        if (mCallBack.onTimerExpired() && mLooping) {
            sendEmptyMessageDelayed(MSG_TIMER, mDelayMillis);
        }
    }
}
