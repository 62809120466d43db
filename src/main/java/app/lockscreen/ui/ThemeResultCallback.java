/*
 * Handles the result of an activity launched from LockSettingActivity by showing a long toast
 * saying the lock screen theme changed. The result code is not checked.
 */
package app.lockscreen.ui;

import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.quasavo.pattern.lockscreen.LockSettingActivity;

public final class ThemeResultCallback implements ActivityResultCallback<ActivityResult> {
    public final LockSettingActivity activity;

    public ThemeResultCallback(LockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult activityResult) {
        // The toast appears only when the result's data is non-null.
        if (activityResult.getData() != null) {
            // The application context is used for the toast instead of the activity itself.
            Toast.makeText(this.activity.getApplicationContext(), "Screen Lock Theme Changed.", Toast.LENGTH_LONG).show();
        }
    }
}
