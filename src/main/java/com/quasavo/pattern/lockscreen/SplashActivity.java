/*
 * Shows a full-screen splash for two seconds, then sends the user to the first screen that still
 * applies, checked in order: overlay permission, notification access, then lock settings. The
 * choice is made in LaunchRunnable, which reads stored flags from "AppPermissionPreference" and
 * checks each permission live. It holds the activity only weakly. onDestroy removes the pending
 * post, so a splash closed early does not launch anything.
 */
package com.quasavo.pattern.lockscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.quasavo.pattern.lockscreen.info.AccessPermissionActivity;
import com.quasavo.pattern.lockscreen.info.OverlayPermissionActivity;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * this activity shows the splashscreen and then
 * opens the missing permission screen or the lock settings
 */
@SuppressLint({"CustomSplashScreen"})
public class SplashActivity extends AppCompatActivity {

    // Posted with a delay. The weak reference keeps a pending post from holding a destroyed
    // activity, and run returns early if the activity is gone or finishing.
    public static final class LaunchRunnable implements Runnable {
        public final WeakReference<SplashActivity> activityRef;

        @Override
        public final void run() {
            SplashActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;

            SharedPreferences prefs = activity.prefs;

            Intent next;

            // A stored true skips the overlay check. Only below API 23, where overlays need no
            // runtime grant, is that flag written here. On newer devices the live canDrawOverlays
            // result decides each time.
            if (!prefs.getBoolean("_overlay_Perm1", false)) {
                boolean isPermissionMissing = true;

                if (Build.VERSION.SDK_INT >= 23) {
                    isPermissionMissing = !Settings.canDrawOverlays(activity);
                } else {
                    SharedPreferences.Editor prefsEditor = activity.prefs.edit();
                    prefsEditor.putBoolean("_overlay_Perm1", true);
                    prefsEditor.apply();
                    isPermissionMissing = false;
                }
                if (isPermissionMissing) {
                    next = new Intent(activity, OverlayPermissionActivity.class);
                    activity.startActivity(next);
                    activity.overridePendingTransition(R.anim.screen_slide_in, R.anim.screen_slide_out);
                    activity.finish();
                    return;
                }
            }

            // Nothing here writes "pap_Perm2", so unless it is stored elsewhere, the enabled
            // listener list is read on every launch.
            if (!prefs.getBoolean("pap_Perm2", false)) {
                String listeners = Settings.Secure.getString(
                        activity.getContentResolver(), "enabled_notification_listeners"
                );
                String packageName = activity.getPackageName();

                // Notification access is granted when the listener list contains this package
                boolean listenersPresent = (listeners != null && listeners.contains(packageName));

                boolean isPermissionMissing = !listenersPresent;

                if (isPermissionMissing) {
                    next = new Intent(activity, AccessPermissionActivity.class);
                    activity.startActivity(next);
                    activity.overridePendingTransition(R.anim.screen_slide_in, R.anim.screen_slide_out);
                    activity.finish();
                    return;
                }
            }

            // Reached only when both permission checks pass or were skipped by their flags. Each
            // branch finishes the splash so back navigation does not return to it.
            next = new Intent(activity, LockSettingActivity.class);
            activity.startActivity(next);
            activity.overridePendingTransition(R.anim.screen_slide_in, R.anim.screen_slide_out);
            activity.finish();
        }

        public LaunchRunnable(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }
    }

    public SharedPreferences prefs;
    public Handler delayHandler;
    public LaunchRunnable launchTask;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        prefs = getSharedPreferences("AppPermissionPreference", Context.MODE_PRIVATE);

        delayHandler = new Handler();

        launchTask = new LaunchRunnable(this);

        // The 2000 ms delay is how long the splash stays up before routing.
        delayHandler.postDelayed(launchTask, 2000L);
    }

    @Override
    public final void onDestroy() {
        // Removing the callback stops run from firing after the activity is destroyed, for example
        // when the user leaves during the delay.
        delayHandler.removeCallbacks(launchTask);
        super.onDestroy();

    }
}
