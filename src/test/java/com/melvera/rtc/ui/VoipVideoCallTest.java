/*
 * Drives video calls through VoipActivity end to end: dialling, the answer (state 3, reason 200),
 * camera switch, mute, hang-up and the timed close; swapping local and remote windows by tapping
 * the preview; the tool bar's tap toggle and its self-hide; the two incoming invite texts; and
 * reopening a screen during an answered call. The child helper searches the siblings of the big
 * video view, where the capture view and the preview sit.
 */
package com.melvera.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager.Call;
import com.yuntongxun.ecsdk.ECVoIPCallManager.CallType;
import com.yuntongxun.ecsdk.ECVoIPSetupManager;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VoipVideoCallTest extends CallScreenTest {

    /**
     * Returns the first child of big_video's parent that is an instance of the given class, or
     * null when there is none.
     */
    private <T extends View> T child(Class<T> type) {
        ViewGroup root = (ViewGroup) view(R.id.big_video).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (type.isInstance(root.getChildAt(i))) {
                return type.cast(root.getChildAt(i));
            }
        }
        return null;
    }

    private static void tap(View view) {
        // Down and up at the same point and time, dispatched to the view itself, which the
        // preview's touch handling takes as a click.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void videoCallIsDialledAnsweredControlledAndHungUp() {
        openOutgoing(CallType.VIDEO, "alice");
        Call call = sdk().getCalls().get(service().getCallId());
        assertEquals(CallType.VIDEO, call.type);
        assertEquals("alice", text(R.id.voip_video_remote_talker_name));
        assertEquals("Waiting", text(R.id.voip_video_calling_status));
        assertTrue(shown(R.id.voip_cancel_video_invite));
        assertFalse(shown(R.id.voip_hangup_video_talking));
        ECCaptureView capture = child(ECCaptureView.class);
        assertEquals(1, capture.getLayoutParams().width);
        assertFalse(shown(R.id.big_video));

        // State 3 with reason 200 is the answer: CallService stamps the answer time and the screen
        // moves to its talking layout.
        event(3, 200);
        MovableVideoView preview = child(MovableVideoView.class);
        assertTrue(shown(R.id.big_video));
        assertEquals(View.VISIBLE, preview.getVisibility());
        assertTrue(shown(R.id.voip_time_tv_container));
        assertTrue(shown(R.id.voip_hangup_video_talking));
        assertFalse(shown(R.id.voip_cancel_video_invite));
        assertFalse(shown(R.id.voip_video_remote_talker_container));
        assertEquals(1, capture.getLayoutParams().height);
        // Answering keeps the same capture view instance instead of adding a new one.
        assertSame(capture, child(ECCaptureView.class));

        view(R.id.voip_switch_camera).performClick();
        assertEquals(1, capture.getCameraIndex());
        Drawable unmuted = view(R.id.voip_mute).getBackground().getCurrent();
        view(R.id.voip_mute).performClick();
        assertTrue(ECDevice.getECVoIPSetupManager().getMuteStatus());
        // The mute button's current state drawable changes together with the setup manager's mute
        // status.
        assertNotSame(unmuted, view(R.id.voip_mute).getBackground().getCurrent());

        view(R.id.voip_hangup_video_talking).performClick();
        assertEquals("released", call.state);
        assertEquals("Call finished", text(R.id.voip_video_call_hint));
        // The screen closes 1500 ms after the hang-up, once the finished hint has been shown.
        idle(1500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tapOnThePreviewSwapsTheStreams() {
        openOutgoing(CallType.VIDEO, "alice");
        event(3, 200);
        ECVoIPSetupManager setup = ECDevice.getECVoIPSetupManager();
        MovableVideoView preview = child(MovableVideoView.class);
        View remote = view(R.id.big_video);
        // After the answer the preview holds the local stream and big_video the remote one; each
        // tap on the preview exchanges them.
        assertSame(preview, setup.getLocalWindow());
        assertSame(remote, setup.getRemoteWindow());
        tap(preview);
        assertSame(remote, setup.getLocalWindow());
        assertSame(preview, setup.getRemoteWindow());
        tap(preview);
        assertSame(preview, setup.getLocalWindow());
    }

    @Test
    public void tapOnTheScreenTogglesTheToolBarWhichHidesItself10sAfterTheLastTap() {
        openOutgoing(CallType.VIDEO, "alice");
        View root = (View) view(R.id.big_video).getParent();
        // Before the answer the controls are shown after a tap.
        root.performClick();
        assertTrue(shown(R.id.rl_video_controllers));

        event(3, 200);
        root.performClick();
        assertFalse(shown(R.id.rl_video_controllers));
        assertFalse(shown(R.id.btn_minimize_voip));
        idle(5000);
        root.performClick();
        assertTrue(shown(R.id.rl_video_controllers));
        assertTrue(shown(R.id.btn_minimize_voip));
        // The hide timer restarts with each tap: the bar shown by the tap at 5 s is still up 5 s
        // later and gone 10 s after that tap.
        idle(5000);
        assertTrue(shown(R.id.rl_video_controllers));
        idle(5000);
        assertFalse(shown(R.id.rl_video_controllers));
    }

    @Test
    public void incomingVideoCallShowsTheInviteTipOfItsKind() {
        // The last argument marks a meeting invite, which picks the meeting text over the call
        // text.
        incoming("in-1", CallType.VIDEO, true);
        assertEquals("Invites you to a video meeting", text(R.id.voip_video_calling_status));
        assertTrue(shown(R.id.voip_accept_video_invite));
        assertTrue(shown(R.id.voip_reject_video_invite));
        assertFalse(shown(R.id.voip_cancel_video_invite));
        view(R.id.voip_reject_video_invite).performClick();
        assertEquals("rejected", sdk().getCalls().get("in-1").state);

        incoming("in-2", CallType.VIDEO, false);
        assertEquals("Invites you to a video call", text(R.id.voip_video_calling_status));
        view(R.id.voip_accept_video_invite).performClick();
        assertEquals("accepted", sdk().getCalls().get("in-2").state);
        // Accepting only asks the SDK; the status stays on Waiting until an answered event
        // arrives.
        assertEquals("Waiting", text(R.id.voip_video_calling_status));
    }

    @Test
    public void screenOpenedDuringAnAnsweredCallGoesStraightToTheCall() {
        VoipActivity first = openOutgoing(CallType.VIDEO, "alice");
        String callId = service().getCallId();
        event(3, 200);
        view(R.id.btn_minimize_voip).performClick();
        assertTrue(first.isFinishing());

        // The same Intent still says key_isoutcall, but CallService holds a call id, so onCreate
        // dials nothing and the new screen shows the talking controls at once.
        open(first.getIntent());
        assertTrue(shown(R.id.voip_hangup_video_talking));
        assertFalse(shown(R.id.voip_cancel_video_invite));
        assertEquals(View.VISIBLE, child(MovableVideoView.class).getVisibility());
        assertEquals(callId, service().getCallId());
        // Only one call was ever placed with the call manager.
        assertEquals(1, sdk().getCalls().size());
    }
}
