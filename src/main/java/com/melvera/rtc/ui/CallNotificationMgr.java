/*
 * Posts and cancels call notifications through the system NotificationManager. The Context comes
 * from the Voip singleton unless a caller passes one in, and each method returns quietly when that
 * Context is null.
 */
package com.melvera.rtc.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.melvera.rtc.control.Voip;

public class CallNotificationMgr {
    public static void showCallingNotification(int id, Notification callNotif) {
        Context context = Voip.getInstance().getContext();
        if (context == null) {
            return;
        }
        // Only posting is guarded: any exception while notifying is printed and swallowed, and the
        // call screen carries on.
        try{
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(id, callNotif);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void cancelNotification(int id) {
        Context context = Voip.getInstance().getContext();
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    public static void cancelNotification(Context context) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id here is fixed at 1, so this overload clears a notification only if it was shown
        // with id 1.
        manager.cancel(1);
    }
}
