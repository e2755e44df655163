package com.melvera.rtc.ui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melvera.rtc.control.CallService;
import com.melvera.rtc.control.Voip;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

/**
 * Hosts the voice or the video call screen. The Intent's extras say which call it shows:
 * key_username (the peer), key_isoutcall, key_call_type (a CallType), key_source and
 * key_call_MeetingNo. An outgoing call is dialled here when no call is up.
 */
public class VoipActivity extends FragmentActivity implements OnCallEventCallback, CallService.OnCallEventListener {
    private static final String CHANNEL_ID = "voip_calling";

    private IVoipBaseFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is back, so the in-call notification that led here goes.
        CallNotificationMgr.cancelNotification(this);
        CallService callService = Voip.getInstance().getCallService();
        Bundle extras = getIntent().getExtras();
        // With no extras the type is null.
        ECVoIPCallManager.CallType callType = extras == null ? null
                : (ECVoIPCallManager.CallType) extras.getSerializable("key_call_type");
        // Any type but VIDEO, null included, gets the voice screen.
        mFragment = callType == ECVoIPCallManager.CallType.VIDEO ? new VoipVideoFragment() : new VoipVoiceFragment();
        mFragment.setArguments(extras);
        if (mFragment instanceof VoipVideoFragment) {
            // Made here and handed over before the fragment is added.
            mFragment.setCaptureView(new ECCaptureView(this));
        }
        // The call's time so far, for a screen opened during an answered call.
        mFragment.setVoipTime(callService.getDuration());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commit();
        // Dials only when no call is up, so a screen reopened from the notification does not dial
        // a second call.
        if (extras != null && extras.getBoolean("key_isoutcall") && callService.getCallId() == null) {
            callService.makeCall(callType, extras.getString("key_username"));
        }
        // Registered last; this replaces the listener of any earlier screen.
        callService.setOnCallEventListener(this);
    }

    @Override
    public void onCallEvent(int reason, int state) {
        mFragment.onVoipEvent(reason, state);
    }

    /**
     * The minimize button: the screen closes and, while the call goes on, a notification that
     * opens it again stands in for it.
     */
    @Override
    public void startFinish(boolean outFinish, boolean isCalling) {
        if (isCalling) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Creating a channel that already exists leaves it as it is, so this can run on every
            // minimize.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.voip_calling_notification), NotificationManager.IMPORTANCE_LOW));
            // A copy of this screen's Intent, so the notification reopens the same call;
            // UPDATE_CURRENT refreshes the extras of a pending one.
            PendingIntent reopen = PendingIntent.getActivity(this, 0, new Intent(getIntent()),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Notification notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.icon_touxiang_persion_gray)
                    .setContentTitle(getIntent().getStringExtra("key_username"))
                    .setContentText(getString(R.string.voip_calling_notification))
                    .setContentIntent(reopen)
                    .setOngoing(true)
                    .build();
            // Id 1 is the id CallService.clear cancels when the call ends.
            CallNotificationMgr.showCallingNotification(1, notification);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the listener only while it is still this screen, so a newer screen keeps the
        // events.
        Voip.getInstance().getCallService().removeOnCallEventListener(this);
        mFragment.unInit();
        super.onDestroy();
    }
}
