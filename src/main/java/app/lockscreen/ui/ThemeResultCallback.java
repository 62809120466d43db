package app.lockscreen.ui;

import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;

import com.quasavo.pattern.lockscreen.LockSettingActivity;

/**
 * Shows a confirmation toast when a theme screen returns data.
 */
public final class ThemeResultCallback implements ActivityResultCallback {
    public final LockSettingActivity activity;

    public ThemeResultCallback(LockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object objResult) {
        // The toast appears only when the result's d field is non-null. 1 is Toast.LENGTH_LONG.
        androidx.activity.result.a_2 activityResult = (androidx.activity.result.a_2) objResult;
        if (activityResult.d != null) {
            Toast.makeText(this.activity.getApplicationContext(), "Screen Lock Theme Changed.", 1).show();
        }
    }
}
