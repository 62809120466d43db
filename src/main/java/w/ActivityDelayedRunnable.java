/*
 * Runnable that, when run, starts the next screen, applies the slide animation and finishes the
 * given activity; mode picks which screen comes next.
 */
package w;

import android.app.Activity;
import android.content.Intent;

import com.quasavo.pattern.lockscreen.LockSettingActivity;
import com.quasavo.pattern.lockscreen.R;
import com.quasavo.pattern.lockscreen.SplashActivity;

/**
 * The delayed step that takes a permission screen on. Mode 1, from OverlayPermissionActivity,
 * goes back through SplashActivity; mode 2, from AccessPermissionActivity, opens
 * LockSettingActivity.
 */
public final class ActivityDelayedRunnable implements Runnable {
    public final Activity activity;
    public final int mode;

    public ActivityDelayedRunnable(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Any mode other than 1 leads to LockSettingActivity.
        Class<?> next = this.mode == 1 ? SplashActivity.class : LockSettingActivity.class;
        this.activity.startActivity(new Intent(this.activity, next));
        // Must come right after startActivity to replace the animation of that transition.
        this.activity.overridePendingTransition(R.anim.screen_slide_in, R.anim.screen_slide_out);
        // Finishing takes the permission screen off the back stack.
        this.activity.finish();
    }
}
