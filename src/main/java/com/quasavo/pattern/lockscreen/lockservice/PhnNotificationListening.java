/*
 * Notification listener that mirrors, in a static flag that other code can read, whether a call
 * notification is showing. Posting a call-category notification sets the flag and removing one
 * clears it; other categories leave it alone.
 */
package com.quasavo.pattern.lockscreen.lockservice;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * The notification listener that notification access is asked for. It tells the lock screen to
 * stay in the background while a call notification is posted.
 */
public class PhnNotificationListening extends NotificationListenerService {

    /**
     * Starts false and changes only on call-category notifications.
     */
    public static boolean keepInBackground;

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {
        if (Notification.CATEGORY_CALL.equals(sbn.getNotification().category)) {
            keepInBackground = true;
        }
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification sbn) {
        if (Notification.CATEGORY_CALL.equals(sbn.getNotification().category)) {
            keepInBackground = false;
        }
    }
}
