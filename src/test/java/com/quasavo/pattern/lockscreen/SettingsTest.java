/*
 * Robolectric tests for the rows of the lock settings screen. They cover turning the lock off and
 * stopping its service, and the PIN dialog, which saves "pinCode" in the default preferences only
 * when both entries match. They also cover the policy, share and device lock intents, and the
 * battery optimization tips together with the refresh after that settings screen returns. The last
 * test checks how the screen reacts to the power save whitelist broadcast. The open, pinDialog and
 * pressOk helpers keep each test to the user's steps, and backgroundOf reads checkbox states from
 * the drawables they were created from.
 */
package com.quasavo.pattern.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quasavo.pattern.lockscreen.lockservice.LockStarterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import util.BootCheckHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The shadow of this application records the services and activities that the screens start or
     * stop, which the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // The drawable resource that the view's background was loaded from.
    static int backgroundOf(View view) {
        // Checkbox state is shown only through a background drawable, so the test compares the
        // drawable's source resource id with R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private LockSettingActivity open() {
        return Robolectric.buildActivity(LockSettingActivity.class).setup().get();
    }

    @Test
    public void lockBarTurnsTheLockOff() {
        // A stored "_serviceStu" of true makes the screen open with the lock shown as on and start
        // the lock service at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("_serviceStu", true).commit();
        LockSettingActivity settings = open();
        assertEquals(R.drawable.check, backgroundOf(settings.lockerCheckBox));
        assertEquals(LockStarterService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // This static flag is set so the click takes the path for a running service, and it is
        // cleared at the end so later tests don't see it.
        LockStarterService.isRunning = true;
        settings.findViewById(R.id.lockBar).performClick();
        assertFalse(BootCheckHelper.isLockEnabled(settings));
        assertEquals(R.drawable.uncheck, backgroundOf(settings.lockerCheckBox));
        assertEquals(LockStarterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        LockStarterService.isRunning = false;
    }

    // Opens the PIN dialog and types the two entries.
    private AlertDialog pinDialog(LockSettingActivity settings, String pin, String confirm) {
        settings.findViewById(R.id.setPinCodeBar).performClick();
        // The PIN row shows a new dialog, and the most recently shown dialog is the one just
        // opened.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextPwd1)).setText(pin);
        ((EditText) dialog.findViewById(R.id.editTextPwd2)).setText(confirm);
        return dialog;
    }

    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the toast and the preference write triggered by OK finish
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pinDialogSavesOnlyAMatchingPin() {
        LockSettingActivity settings = open();
        // "24" differs from "2468", so the dialog's problem text shows the mismatch message as
        // soon as the fields are filled.
        AlertDialog dialog = pinDialog(settings, "2468", "24");
        assertEquals(settings.getString(R.string.settings_pin_not_equal),
                ((TextView) dialog.findViewById(R.id.textViewPwdProblem)).getText().toString());

        // An empty confirmation field makes OK show a toast and store no PIN.
        pressOk(pinDialog(settings, "2468", ""));
        assertEquals("Password Fields Missing..", ShadowToast.getTextOfLatestToast());
        assertEquals(null, PreferenceManager.getDefaultSharedPreferences(app).getString("pinCode", null));

        pressOk(pinDialog(settings, "2468", "2468"));
        assertEquals("2468", PreferenceManager.getDefaultSharedPreferences(app).getString("pinCode", null));
    }

    @Test
    public void policyShareAndDeviceLockStartTheirIntents() {
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);
        LockSettingActivity settings = open();

        settings.findViewById(R.id.setPolicyBar).performClick();
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https", policy.getData().getScheme());

        settings.findViewById(R.id.shareAppBar).performClick();
        // The share row opens a chooser, so the actual send intent is carried inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));

        settings.findViewById(R.id.defaultLockBar).performClick();
        assertEquals("android.app.action.SET_NEW_PASSWORD", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void batteryTipsOpenTheSettingAndItsReturnRefreshes() {
        LockSettingActivity settings = open();
        // The app starts out not exempt from battery optimization, so its box is drawn unchecked.
        assertEquals(R.drawable.uncheck_box, backgroundOf(settings.optimizeCheckBox));
        settings.findViewById(R.id.batteryOptiBar).performClick();
        assertEquals(View.VISIBLE, settings.batteryInfoTips.getVisibility());
        settings.findViewById(R.id.denyBtn).performClick();
        assertEquals(View.GONE, settings.batteryInfoTips.getVisibility());

        settings.findViewById(R.id.batteryOptiBar).performClick();
        // Allow hides the tips just as deny does, but it also opens the system battery
        // optimization settings and expects a result.
        settings.findViewById(R.id.allowBtn).performClick();
        assertEquals(View.GONE, settings.batteryInfoTips.getVisibility());
        Intent request = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, request.getAction());

        // The exemption is granted before the result arrives. The result code is 0, not RESULT_OK,
        // yet the box still refreshes, so the refresh follows the power manager state rather than
        // the code.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        shadowOf(settings).receiveResult(request, 0, null);
        assertEquals(R.drawable.check_box, backgroundOf(settings.optimizeCheckBox));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("_batteryStu", false));
    }

    @Test
    public void whitelistChangeMarksPendingOrRelaunches() {
        LockSettingActivity settings = open();
        Intent change = new Intent("android.os.action.POWER_SAVE_WHITELIST_CHANGED");
        // The broadcast reaches the open settings screen only after the main looper runs.
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        // While the app is not yet exempt, the screen only marks the change as pending and doesn't
        // set the "_nextS" relaunch marker.
        assertTrue(settings.batteryOptiPending);
        assertFalse(settings.getIntent().hasExtra("_nextS"));

        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        app.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the app is exempt, the same broadcast sets "_nextS" on the screen's intent, which
        // is the relaunch path.
        assertTrue(settings.getIntent().getBooleanExtra("_nextS", false));
    }
}
