/*
 * Checks that the notification helper posts and cancels notifications by id, and that cancelling
 * by context removes id 1, the id CallService and VoipActivity use for the in-call notification,
 * while id 2 stays posted.
 */
package com.melvera.rtc.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.melvera.rtc.control.Voip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class CallNotificationMgrTest {
    @Test
    public void postsAndCancelsByIdAndCancelsId1ByContext() {
        // Uses the context that Voip's init stored, so the test depends on init having run first.
        Context context = Voip.getInstance().getContext();
        ShadowNotificationManager manager = shadowOf(
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification notification = new Notification.Builder(context, "calls")
                .setSmallIcon(R.drawable.icon_touxiang_persion_gray).build();

        CallNotificationMgr.showCallingNotification(1, notification);
        CallNotificationMgr.showCallingNotification(2, notification);
        assertNotNull(manager.getNotification(1));
        CallNotificationMgr.cancelNotification(2);
        assertNull(manager.getNotification(2));
        assertNotNull(manager.getNotification(1));

        CallNotificationMgr.showCallingNotification(2, notification);
        // Id 2 is posted again just before this, so its survival shows the context form removes id
        // 1 and not every notification.
        CallNotificationMgr.cancelNotification(context);
        assertNull(manager.getNotification(1));
        assertNotNull(manager.getNotification(2));
    }
}
