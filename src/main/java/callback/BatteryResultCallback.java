/*
 * Hands an activity result back to LockSettingActivity: whatever the settings screen returned,
 * onActivityResult only asks the activity to re-read its battery optimisation state.
 */
package callback;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.quasavo.pattern.lockscreen.LockSettingActivity;

/**
 * Refreshes the battery optimisation state when the battery settings screen returns.
 */
public final class BatteryResultCallback implements ActivityResultCallback<ActivityResult> {
    /**
     * The activity to refresh, held for as long as this callback is.
     */
    public final LockSettingActivity activity;

    public BatteryResultCallback(LockSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        this.activity.refreshBatteryOptiState();
    }
}
