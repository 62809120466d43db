/*
 * Settings screen for the pattern lock. It switches the lock on and off, starts or stops
 * LockStarterService, and opens the pattern, PIN, wallpaper, privacy, share and device-lock
 * screens. Three result launchers are registered in the constructor, and onClick routes every bar
 * and button tap by view id. The lock state is written to the "_serviceStu" default preference and
 * read back through BootCheckHelper.isLockEnabled. The battery optimization exemption is mirrored
 * into "_batteryStu" and a checkbox, both on first display and when the system broadcasts a
 * whitelist change.
 */
package com.quasavo.pattern.lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.TaskStackBuilder;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.quasavo.pattern.lockscreen.lockservice.LockStarterService;
import com.quasavo.pattern.lockscreen.pattern.InsertPatternActivity;
import com.quasavo.pattern.lockscreen.wallpaper.WallpaperCollection;

import callback.BatteryResultCallback;
import app.lockscreen.ui.CancelDialogListener;
import app.lockscreen.ui.PinDialogListener;
import app.lockscreen.ui.PinMatchWatcher;
import app.lockscreen.ui.ThemeResultCallback;
import util.BootCheckHelper;

public class LockSettingActivity
        extends AppCompatActivity
        implements
        View.OnClickListener {

    /**
     * Check image on the lock bar. It shows check or uncheck to match the saved lock state.
     */
    public ImageView lockerCheckBox;
    /**
     * Launchers for the battery settings, pattern entry and wallpaper picker screens. They are
     * created in the constructor and used only from onClick.
     */
    public ActivityResultLauncher<Intent> batteryLauncher, patternLauncher, wallpaperLauncher;
    /**
     * Set true by powerSaveReceiver when a whitelist change still leaves the app under battery
     * optimization. It is cleared when the user taps allow.
     */
    public boolean batteryOptiPending;
    /**
     * Tips panel for battery optimization, assigned only on API 23 and above. Below that it stays
     * null, but its bar is hidden, so its clicks never arrive.
     */
    public LinearLayout batteryInfoTips;
    /**
     * Checkbox showing whether the app is exempt from battery optimization. Like batteryInfoTips,
     * it is assigned only on API 23 and above.
     */
    public ImageView optimizeCheckBox;

    /**
     * The launchers are registered here because registerForActivityResult must run before the
     * activity reaches the started state. Calling it later in onClick would throw.
     */
    public LockSettingActivity() {

        ActivityResultContracts.StartActivityForResult patternResultContract = new ActivityResultContracts.StartActivityForResult();
        patternLauncher = registerForActivityResult(
                patternResultContract,
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public final void onActivityResult(ActivityResult result) {
                        // Only Activity.RESULT_OK turns the lock on. Any other
                        // value leaves the saved state untouched and shows a toast.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            // The flag is written only when the lock is not already enabled. A
                            // repeat pattern change while locked therefore leaves the preference
                            // as it is.
                            if (!BootCheckHelper.isLockEnabled(LockSettingActivity.this)) {

                                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(LockSettingActivity.this).edit();
                                prefsEditor.putBoolean("_serviceStu", true);
                                prefsEditor.apply();
                            }
                            lockerCheckBox.setBackgroundResource(R.drawable.check);
                            // The static isRunning flag keeps a second start request from reaching
                            // a service that is already up.
                            if (!LockStarterService.isRunning) {
                                Intent i = new Intent(LockSettingActivity.this,
                                        LockStarterService.class);
                                // From API 26 a service started while the app may be in the
                                // background must go through startForegroundService. The service
                                // is then expected to call startForeground promptly.
                                if (Build.VERSION.SDK_INT >= 26) {
                                    ContextCompat.startForegroundService(LockSettingActivity.this, i);
                                } else {
                                    startService(i);
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "No Pattern Selected.", Toast.LENGTH_LONG)
                                    .show();
                        }
                    }
                });

        ActivityResultContracts.StartActivityForResult wallpaperResultContract = new ActivityResultContracts.StartActivityForResult();
        wallpaperLauncher = registerForActivityResult(
                wallpaperResultContract,
                new ThemeResultCallback(this));

        ActivityResultContracts.StartActivityForResult batteryResultContract = new ActivityResultContracts.StartActivityForResult();
        batteryLauncher = registerForActivityResult(
                batteryResultContract,
                new BatteryResultCallback(this));

    }

    /**
     * The lint suppression exists because resource ids are not compile-time constants in every
     * build, which this switch relies on.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lockBar: {
                // Tapping the bar toggles the lock. When it is on, this clears the flag, shows
                // uncheck and stops the service. When it is off, a pattern is requested first, and
                // the flag is set only when that screen returns RESULT_OK.
                if (BootCheckHelper.isLockEnabled(this)) {
                    SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                    prefsEditor.putBoolean("_serviceStu", false);
                    prefsEditor.apply();
                    lockerCheckBox.setBackgroundResource(R.drawable.uncheck);
                    if (LockStarterService.isRunning) {
                        stopService(new Intent(this, LockStarterService.class));
                    }
                } else {
                    Intent i = new Intent(this, InsertPatternActivity.class);
                    patternLauncher.launch(i);
                }
                break;
            }
            // This uses the same launcher as the lock bar. A RESULT_OK from here therefore also
            // turns the lock on and starts the service if it was off.
            case R.id.setPatternBar: {
                Intent i = new Intent(this, InsertPatternActivity.class);
                patternLauncher.launch(i);
                break;
            }

            case R.id.setPinCodeBar: {

                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = li.inflate(R.layout.setting_pin_code_dialog, findViewById(R.id.root));

                EditText pwdEdit1 = layout.findViewById(R.id.editTextPwd1);

                EditText pwdEdit2 = layout.findViewById(R.id.editTextPwd2);

                TextView problemView = layout.findViewById(R.id.textViewPwdProblem);

                // The watcher sits only on the second field, so matching is rechecked as the
                // confirmation is typed.
                pwdEdit2.addTextChangedListener(
                        new PinMatchWatcher(pwdEdit1, pwdEdit2, problemView));

                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getResources().getString(R.string.settings_pinCode));
                // With cancel disabled, only the OK and cancel buttons can close the dialog, and
                // OK hands both fields and the problem view to PinDialogListener.
                alert.setCancelable(false);
                alert.setView(layout);
                alert.setNegativeButton(android.R.string.cancel, new CancelDialogListener());
                alert.setPositiveButton(android.R.string.ok, new PinDialogListener(this, pwdEdit1, pwdEdit2, problemView));

                AlertDialog dialog = alert.create();
                dialog.show();
                break;
            }
            case R.id.setPolicyBar: {
                // If no app can handle the view intent, the error is only logged and the screen
                // stays as it is.
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse("https://policy.example/home"));
                    startActivity(browserIntent);

                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.shareAppBar: {
                String app_packageName = getPackageName();
                // The shared text is the app name, a newline, and a store link built from this
                // package name.
                String subject = getResources().getString(R.string.app_name) + " \n" + "Play store link : " + Uri.parse("https://play.google.com/store/apps/details?id=" + app_packageName);
                Intent email_intent = new Intent();
                email_intent.setAction(Intent.ACTION_SEND);
                email_intent.putExtra(Intent.EXTRA_TEXT, subject);
                email_intent.setType("text/plain");
                email_intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                try {
                    startActivity(Intent.createChooser(email_intent, "Share via"));
                } catch (ActivityNotFoundException e1) {
                    Toast.makeText(LockSettingActivity.this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case R.id.skullBGBar: {
                Intent wallpaperIntent = new Intent(this, WallpaperCollection.class);
                overridePendingTransition(R.anim.screen_slide_in, R.anim.screen_slide_out);
                wallpaperLauncher.launch(wallpaperIntent);
                break;

            }
            case R.id.batteryOptiBar: {
                // Tapping the battery bar only reveals the tips panel. The settings screen opens
                // from the allow button.
                if (batteryInfoTips.getVisibility() == View.GONE) {
                    batteryInfoTips.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.defaultLockBar: {
                // This system action opens the device's own screen for choosing a new screen lock.
                Intent intent = new Intent("android.app.action.SET_NEW_PASSWORD");
                startActivity(intent);
                break;
            }
            case R.id.denyBtn: {
                // Deny only hides the panel and leaves batteryOptiPending unchanged.
                if (batteryInfoTips.getVisibility() == View.VISIBLE) {
                    batteryInfoTips.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.allowBtn: {
                if (batteryInfoTips.getVisibility() == View.VISIBLE) {
                    batteryInfoTips.setVisibility(View.GONE);
                }
                batteryOptiPending = false;
                // The first attempt targets this package through a package: URI. If no activity
                // handles it, the same action is retried without data, which opens the general
                // list.
                if (Build.VERSION.SDK_INT >= 23) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        intent.setData(Uri.parse("package:" + this.getPackageName()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        batteryLauncher.launch(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        batteryLauncher.launch(intent);
                    }
                }
                break;
            }

        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Order matters here. The content view must be set before any findViewById, and
        // lockerCheckBox must be assigned before the saved state is applied to it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lock_setting);
        RelativeLayout lockBar = findViewById(R.id.lockBar);
        LinearLayout setPatternBar = findViewById(R.id.setPatternBar);
        LinearLayout setPinCodeBar = findViewById(R.id.setPinCodeBar);
        LinearLayout skullBGBar = findViewById(R.id.skullBGBar);
        LinearLayout setPolicyBar = findViewById(R.id.setPolicyBar);
        LinearLayout shareAppBar = findViewById(R.id.shareAppBar);
        lockerCheckBox = findViewById(R.id.lockerCheckBox);

        // On every creation the checkbox is synced with the saved lock state. If the lock is on
        // but the service is not running, the service is started again.
        if (BootCheckHelper.isLockEnabled(this)) {
            lockerCheckBox.setBackgroundResource(R.drawable.check);
            if (!LockStarterService.isRunning) {
                Intent i = new Intent(this, LockStarterService.class);
                if (Build.VERSION.SDK_INT >= 26) {
                    ContextCompat.startForegroundService(this, i);
                } else {
                    startService(i);
                }
            }
        } else {
            lockerCheckBox.setBackgroundResource(R.drawable.uncheck);
        }


        lockBar.setOnClickListener(this);
        // The battery views, their listeners and the whitelist receiver are set up only on API 23,
        // where battery optimization exists. Older devices get the bar hidden instead.
        if (Build.VERSION.SDK_INT >= 23) {
            batteryInfoTips = findViewById(R.id.batteryInfoTips);
            optimizeCheckBox = findViewById(R.id.optimizeCheckBox);
            Button denyBtn = findViewById(R.id.denyBtn);
            Button allowBtn = findViewById(R.id.allowBtn);
            denyBtn.setOnClickListener(this);
            allowBtn.setOnClickListener(this);
            RelativeLayout optimizeBar = findViewById(R.id.batteryOptiBar);
            optimizeBar.setOnClickListener(this);

            // The receiver is registered by action string and stays registered until onDestroy.
            IntentFilter filter = new IntentFilter("android.os.action.POWER_SAVE_WHITELIST_CHANGED");
            registerReceiver(powerSaveReceiver, filter);

            // Runs once at startup so the checkbox and "_batteryStu" reflect the current exemption
            // before any broadcast arrives.
            refreshBatteryOptiState();
        } else {
            RelativeLayout optimizeBar = findViewById(R.id.batteryOptiBar);
            optimizeBar.setVisibility(View.GONE);
        }

        ImageView defaultCheckImg = findViewById(R.id.defaultLockCheckBox);

        // Decides whether the device has a secure lock. API 23 uses isDeviceSecure. Older devices
        // count either an enabled lock pattern setting or a secure keyguard, and a missing setting
        // counts as disabled.
        boolean isSecure = false;
        if (Build.VERSION.SDK_INT >= 23) {
            KeyguardManager km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
            isSecure = km.isDeviceSecure();
        } else {
            final ContentResolver cr = this.getContentResolver();
            boolean lockPatternEnable = false;
            try {
                lockPatternEnable = Settings.Secure.getInt(cr, Settings.Secure.LOCK_PATTERN_ENABLED) == 1;
            } catch (Settings.SettingNotFoundException e) {

                lockPatternEnable = false;
            }
            KeyguardManager km = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
            isSecure = lockPatternEnable || km.isKeyguardSecure();
        }

        // The default lock bar is clickable only when a secure device lock exists. Otherwise it is
        // removed from the layout.
        if (isSecure) {
            defaultCheckImg.setBackgroundResource(R.drawable.check_box);
            RelativeLayout defaultBar = findViewById(R.id.defaultLockBar);
            defaultBar.setOnClickListener(this);
        } else {
            RelativeLayout defaultBar = findViewById(R.id.defaultLockBar);
            defaultBar.setVisibility(View.GONE);
        }

        setPatternBar.setOnClickListener(this);
        setPinCodeBar.setOnClickListener(this);
        skullBGBar.setOnClickListener(this);
        setPolicyBar.setOnClickListener(this);
        shareAppBar.setOnClickListener(this);
    }

    /**
     * Writes "_batteryStu" as true when the app is ignoring battery optimizations and false
     * otherwise, and sets the matching checkbox image. Below API 23 it does nothing. It needs
     * optimizeCheckBox already assigned, which onCreate does before calling it.
     */
    public final void refreshBatteryOptiState() {
        if (Build.VERSION.SDK_INT >= 23) {
            PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                prefsEditor.putBoolean("_batteryStu", false);
                prefsEditor.apply();
                optimizeCheckBox.setBackgroundResource(R.drawable.uncheck_box);
            } else {
                SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
                prefsEditor.putBoolean("_batteryStu", true);
                prefsEditor.apply();
                optimizeCheckBox.setBackgroundResource(R.drawable.check_box);
            }
        }
    }

    /**
     * Reacts to whitelist changes. Once the app is exempt, it restarts this screen through a
     * TaskStackBuilder, adding the "_nextS" extra to the intent that launched it. While still not
     * exempt, it marks batteryOptiPending.
     */
    public BroadcastReceiver powerSaveReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // getAction is assumed non-null, which holds for broadcasts matched by the registered
            // action filter.
            if (intent.getAction().equalsIgnoreCase("android.os.action.POWER_SAVE_WHITELIST_CHANGED")) {
                PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
                if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                    // getIntent returns the intent this activity was started with, so the extra is
                    // added to that intent before it is reused.
                    Intent intents = getIntent();
                    intents.putExtra("_nextS", true);
                    TaskStackBuilder.create(LockSettingActivity.this).addNextIntentWithParentStack(intents).startActivities();
                } else {

                    batteryOptiPending = true;
                }
            }
        }
    };


    @Override
    public final void onDestroy() {
        // the receiver is only registered on API 23 and above
        if (this.powerSaveReceiver != null && Build.VERSION.SDK_INT >= 23) {
            unregisterReceiver(powerSaveReceiver);
        }
        super.onDestroy();
    }

    public static final int DEFAULT_CODE = 0;


}
