/*
 * Robolectric tests of the lock screen end to end: the service bringing it up on screen-off, wrong
 * patterns leading to the PIN, unlocking when overlays are refused, the theme picker, starting
 * after boot and the call flag. They drive the real activity and views, reuse draw from
 * PatternTest and backgroundOf from SettingsTest, and, except where a test writes a password, rely
 * on whatever password and PIN the app starts with.
 */
package com.quasavo.pattern.lockscreen;

import static com.quasavo.pattern.lockscreen.PatternTest.draw;
import static com.quasavo.pattern.lockscreen.SettingsTest.backgroundOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerImpl;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.quasavo.pattern.lockscreen.lockservice.LockStarterService;
import com.quasavo.pattern.lockscreen.lockservice.PhnNotificationListening;
import com.quasavo.pattern.lockscreen.lockservice.PowerOffBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup runs the activity from create to visible, so its views and listeners are ready.
     */
    private LockScreenActivity open() {
        return Robolectric.buildActivity(LockScreenActivity.class).setup().get();
    }

    @Test
    public void screenOffWhileTheServiceRunsBringsUpTheLockScreen() {
        // startCommand(0, 1) runs onStartCommand, the step that posts the foreground notification.
        ServiceController<LockStarterService> service =
                Robolectric.buildService(LockStarterService.class).create().startCommand(0, 1);
        assertTrue(LockStarterService.isRunning);
        // Passes only if the API 26 branch ran and the service went to the foreground.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Broadcast delivery is queued on the main looper, so the looper must be idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        // The service starts the activity from a non-activity context, which needs this flag.
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        // The clock is filled in when the screen opens, not only on the next minute tick.
        assertTrue(((TextView) screen.rootLayout.findViewById(R.id.tv_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) screen.rootLayout.findViewById(R.id.tv_date)).getText().length() > 0);

        service.destroy();
        // destroy unregisters the receiver, so the same broadcast afterwards starts nothing.
        assertFalse(LockStarterService.isRunning);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sixWrongPatternsOfferThePinWhichUnlocks() {
        // wrongAttempts is static and survives from one test to the next, so it is reset first.
        LockScreenActivity.wrongAttempts = 0;
        LockScreenActivity lock = open();
        assertFalse(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        for (int i = 0; i < 5; i++) {
            // With the app's starting password this path is wrong: five tries leave the
            // forget-password link hidden and the sixth shows it.
            draw(lock.patternView, 0, 1, 2, 5);
        }
        assertEquals(View.INVISIBLE, lock.forgetPasswordLayout.getVisibility());
        draw(lock.patternView, 0, 1, 2, 5);
        assertEquals(View.VISIBLE, lock.forgetPasswordLayout.getVisibility());

        // The link shows the PIN view, and cancel hides it as GONE.
        lock.forgetPasswordLayout.performClick();
        assertEquals(View.VISIBLE, lock.pinView.getVisibility());
        lock.rootLayout.findViewById(R.id.cancelBtn).performClick();
        assertEquals(View.GONE, lock.pinView.getVisibility());

        lock.forgetPasswordLayout.performClick();
        // Setting the text is enough to trigger the check; no submit button is pressed.
        lock.pwdEditText.setText("4321");
        assertEquals(lock.getString(R.string.settings_pin_not_equal), lock.pwdProblemText.getText().toString());
        assertFalse(lock.isFinishing());
        lock.pwdEditText.setText("1234");
        // The right PIN finishes the activity and sets lockState to 0.
        assertTrue(lock.isFinishing());
        assertEquals(0, LockScreenActivity.lockState);
    }

    /** A phone where the app may not draw over other apps: windows with no activity behind them are refused. */
    @Implements(value = WindowManagerImpl.class, isInAndroidSdk = false)
    public static class OverlayRefused extends ShadowWindowManagerImpl {
        /**
         * The instance being shadowed, so its private fields can be read.
         */
        @RealObject
        private WindowManagerImpl real;

        /**
         * Replaces addView on every WindowManagerImpl, but only in tests whose Config names this
         * shadow.
         */
        @Implementation
        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            // Reads the private field mParentWindow of the real window manager and refuses the add
            // when it is unset.
            if (ReflectionHelpers.getField(real, "mParentWindow") == null) {
                throw new WindowManager.BadTokenException("permission denied for window type");
            }
            super.addView(view, params);
        }
    }

    @Test
    @Config(shadows = OverlayRefused.class)
    public void withoutTheOverlayTheLockStillShowsAndUnlocks() {
        // Stores the pattern 0, 1, 2, 5 in its string form, so the draw below is the correct
        // pattern.
        app.getSharedPreferences("sharePreference", 0).edit().putString("password", "0125").commit();
        LockScreenActivity lock = open();
        // isShown proves the layout is attached and visible even though the overlay window is
        // refused.
        assertTrue(lock.rootLayout.isShown());
        draw(lock.patternView, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void themePickerChangesTheBackgroundOnlyOnDone() {
        LockScreenActivity lock = open();
        View area = lock.rootLayout.findViewById(R.id.themeArea);
        ViewPager2 pager = lock.rootLayout.findViewById(R.id.viewpager2);
        View lockBG = lock.rootLayout.findViewById(R.id.lockBG);
        // bg9 is the background a fresh lock screen starts with.
        assertEquals(R.drawable.bg9, backgroundOf(lockBG));

        lock.rootLayout.findViewById(R.id.themeIconBtn).performClick();
        assertEquals(View.VISIBLE, area.getVisibility());
        // Index 8 is bg9, so the pager opens at the background in use.
        assertEquals(8, pager.getCurrentItem());
        // false skips the smooth scroll, so the page changes at once.
        pager.setCurrentItem(2, false);
        // Cancel hides the picker and drops the selected page.
        lock.rootLayout.findViewById(R.id.themeCancelBtn).performClick();
        assertEquals(View.GONE, area.getVisibility());
        assertEquals(R.drawable.bg9, backgroundOf(lockBG));

        lock.rootLayout.findViewById(R.id.themeIconBtn).performClick();
        pager.setCurrentItem(3, false);
        lock.rootLayout.findViewById(R.id.themeDoneBtn).performClick();
        assertEquals(View.GONE, area.getVisibility());
        // Done applies the selected index 3, which is bg4.
        assertEquals(R.drawable.bg4, backgroundOf(lockBG));

        // A new activity shows bg4 too, so the choice was saved and not only set on the view.
        LockScreenActivity again = open();
        assertEquals(R.drawable.bg4, backgroundOf(again.rootLayout.findViewById(R.id.lockBG)));
    }

    @Test
    public void bootStartsTheLockOnlyWhenItIsOn() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // With _serviceStu unset the lock counts as off, so the receiver starts nothing.
        new PowerOffBroadcastReceiver().onReceive(app, boot);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(shadowOf(app).getNextStartedService());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("_serviceStu", true).commit();
        // The quick-boot power-on action is handled like boot completed.
        new PowerOffBroadcastReceiver().onReceive(app, new Intent("android.intent.action.QUICKBOOT_POWERON"));
        // Once the lock is on, both the lock screen and the service are started.
        assertEquals(LockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LockStarterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /**
     * Builds a notification that has only its category set, which is all the listener reads.
     */
    private static StatusBarNotification posted(String category) {
        Notification notification = new Notification();
        notification.category = category;
        // Package, id and user are arbitrary; only the category is looked at.
        return new StatusBarNotification("dialer", "dialer", 1, null, 0, 0, notification,
                Process.myUserHandle(), null, 0);
    }

    @Test
    public void aCallNotificationKeepsTheLockInTheBackground() {
        PhnNotificationListening listener = Robolectric.buildService(PhnNotificationListening.class).create().get();
        // The flag is static, and the test expects it false at the start; a message notification
        // leaves it so.
        listener.onNotificationPosted(posted(Notification.CATEGORY_MESSAGE));
        assertFalse(PhnNotificationListening.keepInBackground);
        listener.onNotificationPosted(posted(Notification.CATEGORY_CALL));
        assertTrue(PhnNotificationListening.keepInBackground);
        // Removing the call notification clears the flag again.
        listener.onNotificationRemoved(posted(Notification.CATEGORY_CALL));
        assertFalse(PhnNotificationListening.keepInBackground);
    }
}
