package callback;

import androidx.activity.result.ActivityResultCallback;

import com.quasavo.pattern.lockscreen.LockSettingActivity;

/**
 * Refreshes the battery optimisation state when the battery settings screen returns.
 */
public final class BatteryResultCallback implements ActivityResultCallback {
    public final LockSettingActivity activity;

    public BatteryResultCallback(LockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object objResult) {
        this.activity.refreshBatteryOptiState();
    }
}
