/*
 * Click handler that picks its action from mode: 0 hides the PIN entry view on the lock screen, 1
 * opens the system notification listener settings from the permission screen, and any other value
 * closes InsertPatternActivity as cancelled. target must be the activity type that its mode casts
 * to.
 */
package app.lockscreen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.quasavo.pattern.lockscreen.LockScreenActivity;
import com.quasavo.pattern.lockscreen.info.AccessPermissionActivity;
import com.quasavo.pattern.lockscreen.pattern.InsertPatternActivity;

import androidx.appcompat.app.AppCompatActivity;

public final class ActivityClickListener implements View.OnClickListener {
    // Indicates the methods to be called from the
    // activity member it holds
    public final int mode;

    // The activity state member pointer
    public final AppCompatActivity target;

    /**
     * Arguments come as (target, mode), the reverse of ActionClickListener's constructor.
     */
    public ActivityClickListener(AppCompatActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(@NonNull View v) {
        switch (this.mode) {
            case 0:
                LockScreenActivity activity = (LockScreenActivity) target;
                // GONE also removes the PIN view from layout, so the rest of the lock screen can
                // use its space.
                activity.pinView.setVisibility(View.GONE);
                break;
            case 1:
                AccessPermissionActivity permissionActivity = (AccessPermissionActivity) target;
                Intent intent;
                if (Build.VERSION.SDK_INT >= 22) {
                    // The settings screen is named by its action string.
                    intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                } else {
                    intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                }
                // Each setFlags call replaces the previous value, so the intent starts with
                // FLAG_ACTIVITY_NO_HISTORY alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                permissionActivity.startActivity(intent);
                break;
            // Every mode other than 0 and 1 lands here, so the target must be an
            // InsertPatternActivity.
            default:
                final InsertPatternActivity actRef = (InsertPatternActivity) target;
                // With RESULT_CANCELED the caller gets no new pattern.
                actRef.setResult(Activity.RESULT_CANCELED);
                actRef.finish();
                break;
        }
    }
}
