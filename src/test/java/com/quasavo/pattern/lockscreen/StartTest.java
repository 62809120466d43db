/*
 * Robolectric tests for the start-up route. After two seconds the splash screen opens one of three
 * screens: the overlay permission screen, the notification access screen, or the lock settings.
 * Which one it opens depends on which permissions are already granted. Each permission screen
 * sends the user to the matching system settings page, notices when the permission comes back, and
 * moves on. The splashOpens helper checks that nothing starts at one second and returns the screen
 * started at two.
 */
package com.quasavo.pattern.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.quasavo.pattern.lockscreen.info.AccessPermissionActivity;
import com.quasavo.pattern.lockscreen.info.OverlayPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Starts the splash, lets its 2 s pass and returns the screen that it opens.
    private String splashOpens() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Nothing may start in the first second, which shows the splash really waits rather than
        // moving on at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void freshStartAsksForTheOverlayPermission() {
        // Nothing is granted by default, so the overlay permission comes first.
        assertEquals(OverlayPermissionActivity.class.getName(), splashOpens());

        OverlayPermissionActivity overlay = Robolectric.buildActivity(OverlayPermissionActivity.class).setup().get();
        overlay.findViewById(R.id.getStartedBtn1).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // The package URI makes the system page open directly for this app.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void grantedOverlayGoesOnThroughTheSplash() {
        OverlayPermissionActivity overlay = Robolectric.buildActivity(OverlayPermissionActivity.class).setup().get();
        // The permission is granted and onResume is called directly, which is what happens when
        // the user returns from the system page.
        ShadowSettings.setCanDrawOverlays(true);
        overlay.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The grant is remembered in "AppPermissionPreference", and the flow returns to the splash
        // screen so it can route again.
        assertTrue(app.getSharedPreferences("AppPermissionPreference", 0).getBoolean("_overlay_Perm1", false));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void notificationAccessLeadsToTheSettingsScreen() {
        // With the overlay granted but no notification listener enabled, the splash stops at the
        // access screen.
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(AccessPermissionActivity.class.getName(), splashOpens());

        AccessPermissionActivity access = Robolectric.buildActivity(AccessPermissionActivity.class).setup().get();
        access.findViewById(R.id.getStartedBtn2).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
                shadowOf(app).getNextStartedActivity().getAction());

        // The listener entry names this app's own notification listener component.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.lockservice.PhnNotificationListening");
        // The settings provider tells its observers of the change.
        app.getContentResolver().notifyChange(Settings.Secure.getUriFor("enabled_notification_listeners"), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The screen relaunches its own intent, marked to move on, through a new task stack.
        Intent relaunch = access.getIntent();
        assertTrue(relaunch.getBooleanExtra("_nextS", false));

        // Rebuilt with the marked intent, the screen moves on to the settings screen in under 450
        // ms.
        Robolectric.buildActivity(AccessPermissionActivity.class, relaunch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertEquals(LockSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bothPermissionsGrantedGoStraightToSettings() {
        // With both permissions already in place, the splash skips both permission screens.
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/.lockservice.PhnNotificationListening");
        assertEquals(LockSettingActivity.class.getName(), splashOpens());
    }
}
