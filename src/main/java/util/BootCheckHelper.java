/*
 * Reads from the default shared preferences whether the lock is switched on.
 */
package util;

import android.content.Context;
import android.preference.PreferenceManager;

public final class BootCheckHelper {

    private BootCheckHelper() {
    }

    /**
     * True when the lock is on: "_serviceStu" in the default preferences, which
     * LockSettingActivity writes.
     */
    public static boolean isLockEnabled(Context context) {
        // A missing key reads as false, so a fresh install counts as off.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("_serviceStu", false);
    }
}
