/*
 * Drives voice calls through VoipActivity: an outgoing call from dialling through the calling and
 * ringing tips to a cancel; an incoming call accepted then rejected; an answered call's controls,
 * timer and hang-up; mute and speaker reaching the setup manager; minimising into a notification
 * and reopening from it; a remote hang-up followed by a clean second call; other event states and
 * reasons; a screen opened with no extras; and the time format past an hour.
 */
package com.melvera.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager.Call;
import com.yuntongxun.ecsdk.ECVoIPCallManager.CallType;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class VoipVoiceCallTest extends CallScreenTest {

    @Test
    public void outgoingCallIsDialledFollowedAndCancelled() {
        openOutgoing(CallType.VOICE, "alice");
        String callId = service().getCallId();
        Call call = sdk().getCalls().get(callId);
        assertEquals("alice", call.peer);
        // The call manager's record keeps the state its own calls set; events sent through the
        // listener do not change it, which is why the minimize test still reads dialing after an
        // answer.
        assertEquals("dialing", call.state);
        assertEquals("alice", text(R.id.voip_voice_remote_talker_name));
        assertEquals("Waiting", text(R.id.voip_voice_invite_tips));
        assertTrue(shown(R.id.voip_voice_cancel_inviting));
        assertFalse(shown(R.id.voip_voice_accept_invite));
        // The waiting dots advance with the main looper's clock: one dot after 1000 ms, a second
        // after another 500.
        idle(1000);
        assertEquals(".", text(R.id.voip_voice_invite_tips_dot));
        idle(500);
        assertEquals("..", text(R.id.voip_voice_invite_tips_dot));

        // State 1 shows the calling tip and state 2 the ringing tip, both with reason 200.
        event(1, 200);
        assertEquals("Calling", text(R.id.voip_voice_invite_tips));
        event(2, 200);
        assertEquals("Ringing, waiting for an answer", text(R.id.voip_voice_invite_tips));

        view(R.id.voip_voice_cancel_inviting).performClick();
        assertEquals("released", call.state);
        assertEquals("Call cancelled", text(R.id.voip_voice_call_hint));
        // Cancel closes the screen 1500 ms later: not yet at 1400, done 100 ms after that.
        idle(1400);
        assertFalse(activity.isFinishing());
        idle(100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void incomingCallOpensTheScreenToAcceptOrReject() {
        incoming("in-1", CallType.VOICE, false);
        assertEquals("bob", text(R.id.voip_voice_remote_talker_name));
        assertTrue(shown(R.id.voip_voice_accept_invite));
        assertTrue(shown(R.id.voip_voice_reject_invite));
        assertFalse(shown(R.id.voip_voice_cancel_inviting));

        view(R.id.voip_voice_accept_invite).performClick();
        assertEquals("accepted", sdk().getCalls().get("in-1").state);
        assertEquals("Waiting", text(R.id.voip_voice_invite_tips));

        // Rejecting after accepting, with no answered event in between, still rejects the call and
        // shows the rejected hint.
        view(R.id.voip_voice_reject_invite).performClick();
        assertEquals("rejected", sdk().getCalls().get("in-1").state);
        assertEquals("Call rejected", text(R.id.voip_voice_call_hint));
        idle(1500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answeredCallShowsItsControlsAndTimeThenHangsUp() throws InterruptedException {
        incoming("in-1", CallType.VOICE, false);
        // Three seconds of ringing pass first; the shown time still starts at 0:00 because
        // getDuration counts from the answer event.
        idle(3000);
        event(3, 200);
        assertTrue(shown(R.id.voip_voice_hangup_talking));
        assertTrue(shown(R.id.voip_voice_mic_switcher));
        assertTrue(shown(R.id.voip_voice_speaker_switcher));
        assertTrue(shown(R.id.btn_minimize_voip));
        assertFalse(shown(R.id.voip_voice_accept_invite));
        assertTrue(ECDevice.getECVoIPSetupManager().isIncomingCallRingSilent());
        assertEquals("0:00", text(R.id.voip_voice_time));

        // The screen's timer ticks each second of real time and reads the call's duration.
        idle(5000);
        // Polls up to 40 times at 100 ms of real time, about 4 s at most, idling the looper after
        // each sleep so a due redraw runs, and stops once 0:05 shows.
        for (int i = 0; i < 40 && !text(R.id.voip_voice_time).equals("0:05"); i++) {
            Thread.sleep(100);
            idle(0);
        }
        assertEquals("0:05", text(R.id.voip_voice_time));

        view(R.id.voip_voice_hangup_talking).performClick();
        assertEquals("released", sdk().getCalls().get("in-1").state);
        assertEquals("Call finished", text(R.id.voip_voice_call_hint));
        idle(1500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void muteAndSpeakerReachTheSdkAndTheSpeakerIsOffAtTheEnd() {
        openOutgoing(CallType.VOICE, "alice");
        event(3, 200);
        ECVoIPSetupManager setup = ECDevice.getECVoIPSetupManager();
        // getCurrent gives the drawable the button's state list shows now, so a different instance
        // after the click means the checked state changed.
        Drawable unmuted = view(R.id.voip_voice_mic_switcher).getBackground().getCurrent();
        view(R.id.voip_voice_mic_switcher).performClick();
        assertNotSame(unmuted, view(R.id.voip_voice_mic_switcher).getBackground().getCurrent());
        view(R.id.voip_voice_speaker_switcher).performClick();
        assertTrue(setup.getMuteStatus());
        assertTrue(setup.getLoudSpeakerStatus());
        // CallService's setMute toggles from the present value, so a second click unmutes.
        view(R.id.voip_voice_mic_switcher).performClick();
        assertFalse(setup.getMuteStatus());

        view(R.id.voip_voice_hangup_talking).performClick();
        idle(1500);
        // The loudspeaker the test turned on is off again once the screen has hung up and closed.
        assertFalse(setup.getLoudSpeakerStatus());
    }

    @Test
    public void minimizeKeepsTheCallInANotificationThatReopensTheScreen() {
        openOutgoing(CallType.VOICE, "alice");
        String callId = service().getCallId();
        event(3, 200);
        // 65 s pass after the answer, so the reopened screen must show 1:05.
        idle(65000);
        view(R.id.btn_minimize_voip).performClick();
        assertTrue(activity.isFinishing());
        // Minimizing closes the screen without releasing the call.
        assertEquals("dialing", sdk().getCalls().get(callId).state);
        ShadowNotificationManager notifications = shadowOf((NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notification = notifications.getNotification(1);
        assertNotNull(notification);

        // The content intent holds a copy of the screen's Intent; opening it cancels notification
        // 1 in onCreate and shows 1:05 from getDuration.
        open(shadowOf(notification.contentIntent).getSavedIntent());
        assertNull(notifications.getNotification(1));
        assertTrue(shown(R.id.voip_voice_hangup_talking));
        assertFalse(shown(R.id.voip_voice_cancel_inviting));
        assertEquals("1:05", text(R.id.voip_voice_time));
        assertEquals(1, sdk().getCalls().size());

        // The closed screen goes after the new one is up; the new one still takes the events.
        opened.get(0).pause().stop().destroy();
        view(R.id.btn_minimize_voip).performClick();
        assertNotNull(notifications.getNotification(1));
        // State 4 reaches the reopened screen because the first screen's destroy only drops a
        // listener that is still its own; CallService's clear on release then cancels notification
        // 1.
        event(4, 200);
        assertEquals("Call ended", text(R.id.voip_voice_call_hint));
        assertNull(notifications.getNotification(1));
    }

    @Test
    public void remoteHangUpClosesTheScreenAndTheNextCallStartsClean() {
        openOutgoing(CallType.VOICE, "alice");
        String first = service().getCallId();
        event(3, 200);
        view(R.id.voip_voice_mic_switcher).performClick();
        // The remote release, state 4, makes CallService clear the call id, the answer time and
        // mute.
        event(4, 200);
        assertEquals("Call ended", text(R.id.voip_voice_call_hint));
        assertNull(service().getCallId());
        assertFalse(ECDevice.getECVoIPSetupManager().getMuteStatus());
        // After a remote release the screen closes 2000 ms later, not the 1500 ms of a local
        // hang-up.
        idle(1900);
        assertFalse(activity.isFinishing());
        idle(100);
        assertTrue(activity.isFinishing());

        openOutgoing(CallType.VOICE, "carol");
        // The second call gets a new id and starts unanswered because clear ran on the release.
        assertNotEquals(first, service().getCallId());
        assertEquals("carol", sdk().getCalls().get(service().getCallId()).peer);
        assertFalse(service().isCallAnswered());
        assertTrue(shown(R.id.voip_voice_cancel_inviting));
        event(3, 200);
        assertTrue(shown(R.id.voip_voice_hangup_talking));
    }

    @Test
    public void otherCallEvents() {
        openOutgoing(CallType.VOICE, "alice");
        // State 6 shows the direct call tip, and a later state 2 with reason 404 leaves that tip
        // in place.
        event(6, 200);
        assertEquals("Switching to a direct call", text(R.id.voip_voice_invite_tips));
        event(2, 404);
        assertEquals("Switching to a direct call", text(R.id.voip_voice_invite_tips));
        // An event under another call id is dropped by CallService's id check, so no answer time
        // is set and the dial controls stay.
        sdk().getOnVoIPCallListener().onCallEvents("another-call", 3, 200);
        idle(0);
        assertFalse(service().isCallAnswered());
        assertTrue(shown(R.id.voip_voice_cancel_inviting));

        String callId = service().getCallId();
        // State 8 with reason 200 shows the call-back hint, releases the call and closes the
        // screen 2000 ms later; with reason 500 the hint stays hidden but the close still follows.
        event(8, 200);
        assertEquals("Call-back placed, wait for the call", text(R.id.voip_voice_call_hint));
        idle(2000);
        assertTrue(activity.isFinishing());
        assertEquals("released", sdk().getCalls().get(callId).state);

        openOutgoing(CallType.VOICE, "alice");
        event(8, 500);
        assertFalse(shown(R.id.voip_voice_call_hint));
        idle(2000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenWithoutExtrasClosesAndDialsNobody() {
        open(new Intent(RuntimeEnvironment.getApplication(), VoipActivity.class));
        // onCreate dials only when extras exist, so nothing is dialled, and the screen finishes at
        // once.
        assertTrue(activity.isFinishing());
        assertTrue(sdk().getCalls().isEmpty());
    }

    @Test
    public void timeIsShownWithHoursFromAnHourOn() {
        // Minutes and seconds up to 3599 s; from 3600 s an hours field leads and the minutes are
        // padded to two digits.
        assertEquals("59:59", IVoipBaseFragment.formatTime(3599));
        assertEquals("1:00:00", IVoipBaseFragment.formatTime(3600));
    }
}
