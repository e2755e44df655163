/*
 * Base for the call screen tests: opens VoipActivity through Robolectric, plays call events into
 * CallService through the listener the SDK call manager holds, advances the main looper's clock,
 * and reads views of the open screen. Each opened controller is kept so that every screen still
 * alive is torn down after the test, and activity is reset to the latest opened screen, which the
 * view helpers read.
 */
package com.melvera.rtc.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melvera.rtc.control.CallService;
import com.melvera.rtc.control.Voip;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager.CallType;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Opens call screens as the program does and plays the network through the SDK's listener. */
abstract class CallScreenTest {
    final List<ActivityController<VoipActivity>> opened = new ArrayList<>();
    VoipActivity activity;

    @After
    public void closeScreens() {
        for (ActivityController<VoipActivity> controller : opened) {
            // Skips screens a test already destroyed, so each controller goes through destroy
            // once.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    VoipActivity open(Intent intent) {
        ActivityController<VoipActivity> controller = Robolectric.buildActivity(VoipActivity.class, intent);
        opened.add(controller);
        // setup runs create, start, post-create, resume and visible, so the fragment's views exist
        // once this returns.
        activity = controller.setup().get();
        return activity;
    }

    VoipActivity openOutgoing(CallType type, String peer) {
        return open(new Intent(RuntimeEnvironment.getApplication(), VoipActivity.class)
                .putExtra("key_username", peer).putExtra("key_isoutcall", true).putExtra("key_call_type", type));
    }

    /** The network's incoming call: the screen it opens. */
    VoipActivity incoming(String callId, CallType type, boolean meetingInvite) {
        sdk().getOnVoIPCallListener().onIncomingCall(callId, "bob", type, meetingInvite);
        // onIncomingCall starts VoipActivity on the application context; the started Intent is
        // taken back here and opened as the system would.
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    void event(int state, int reason) {
        // The event carries the current call id so it passes CallService's id check; idle(0) then
        // runs whatever the event posted to the main looper.
        sdk().getOnVoIPCallListener().onCallEvents(service().getCallId(), state, reason);
        idle(0);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ECVoIPCallManager sdk() {
        return ECDevice.getECVoIPCallManager();
    }

    static CallService service() {
        return Voip.getInstance().getCallService();
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }
}
