package app.lockscreen.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.quasavo.pattern.lockscreen.LockScreenActivity;
import com.quasavo.pattern.lockscreen.info.AccessPermissionActivity;
import com.quasavo.pattern.lockscreen.pattern.InsertPatternActivity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Click handler chosen by mode. The target must be the activity type cast for that mode.
 */
public final class ActivityClickListener implements View.OnClickListener {
    // Indicates the methods to be called from the
    // activity member it holds
    public final int mode;

    // The activity state member pointer
    public final AppCompatActivity target;

    public ActivityClickListener(AppCompatActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(@NonNull View v) {
        switch (this.mode) {
            case 0:
                LockScreenActivity activity = (LockScreenActivity) target;
                activity.pinView.setVisibility(View.GONE);
                break;
            case 1:
                AccessPermissionActivity permissionActivity = (AccessPermissionActivity) target;
                Intent intent;
                if (Build.VERSION.SDK_INT >= 22) {
                    intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                } else {
                    intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                }
                // Each setFlags call replaces the previous value, so the intent starts with
                // 1073741824 (FLAG_ACTIVITY_NO_HISTORY) alone.
                intent.setFlags(268435456);
                intent.setFlags(67108864);
                intent.setFlags(1073741824);
                permissionActivity.startActivity(intent);
                break;
            default:
                final InsertPatternActivity actRef = (InsertPatternActivity) target;
                // 0 is RESULT_CANCELED, so the caller gets no new pattern.
                actRef.setResult(0);
                actRef.finish();
                break;
        }
    }
}
