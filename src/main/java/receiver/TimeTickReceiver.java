/*
 * Broadcast receiver that holds the clock's two views and refreshes them through ClockUpdater on
 * every broadcast it receives, whatever the intent carries.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import clock.ClockUpdater;

/**
 * Updates the lock screen clock on each TIME_TICK.
 */
public final class TimeTickReceiver extends BroadcastReceiver {
    public final TextView time, date;

    public TimeTickReceiver(TextView time, TextView date) {
        this.time = time;
        this.date = date;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A new ClockUpdater each time, since it holds nothing but the two views.
        new ClockUpdater(time, date).update();
    }
}
