/*
 * Formats one instant as a 24-hour time and as a weekday, day and month date in the device locale,
 * and writes both into the two views each time update is called.
 */
package clock;

import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the current time and date into the lock screen's two text views.
 */
public final class ClockUpdater {
    public final TextView time, date;

    public ClockUpdater(TextView time, TextView date) {
        this.time = time;
        this.date = date;
    }

    public final void update() {
        // One Date feeds both formats, so the time and the date shown can't fall on different
        // sides of midnight.
        Date now = new Date();
        time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now));
        date.setText(new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(now));
    }
}
