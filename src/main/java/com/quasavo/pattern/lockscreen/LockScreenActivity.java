/*
 * Shows a pattern lock screen in an overlay window whose type and flags depend on the SDK level,
 * and falls back to the activity's own content view when that window is refused. onCreate builds
 * the layout, loads the saved pattern and PIN, and wires the pattern listener; a matching pattern
 * counts a success and finishes the activity, and onDestroy turns that count into
 * MyApplication.appLockActive. onResume registers a time-tick receiver that keeps the clock text
 * current, and onPause unregisters it and pulls the task back to the front unless
 * PhnNotificationListening.keepInBackground is set. instance, pinCode, wrongAttempts and lockState
 * are static, so other classes can reach them without a reference to the activity.
 */
package com.quasavo.pattern.lockscreen;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavo.pattern.lockscreen.lockservice.PhnNotificationListening;
import com.quasavo.pattern.lockscreen.pattern.LockPatternView;
import com.quasavo.pattern.lockscreen.pattern.PatternCodec;

import app.lockscreen.ui.ActionClickListener;
import app.lockscreen.ui.ActivityClickListener;
import app.lockscreen.ui.PinTextWatcher;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import clock.ClockUpdater;
import listener.ForgetPasswordClickListener;
import receiver.TimeTickReceiver;

/**
 * The lock UI lives in rootLayout, added as a separate window through WindowManager rather than
 * set as the content view, unless that window is refused.
 */
public class LockScreenActivity extends AppCompatActivity {

    /**
     * Holds a strong reference to the most recently created activity; onCreate assigns it after
     * initPinViews has run.
     */
    @SuppressLint("StaticFieldLeak")
    public static LockScreenActivity instance;
    public EditText pwdEditText;

    /**
     * These views are found through rootLayout, not the activity, because the layout is inflated
     * into rootLayout.
     */
    public RelativeLayout pinView;
    public LinearLayout forgetPasswordLayout;
    public LockPatternView patternView;
    public TextView errorText, pwdProblemText;
    public RelativeLayout rootLayout;



    /**
     * Null until the first onResume; each resume creates a new receiver and the following onPause
     * unregisters it.
     */
    public TimeTickReceiver timeReceiver;


    public WindowManager windowManager;

    /**
     * Incremented on a matching pattern; onDestroy only checks whether it is zero.
     */
    public int successCount = 0;
    /**
     * Static, so the count carries over to later instances in the same process; a correct pattern
     * resets it to 0.
     */
    public static int wrongAttempts = 0;

    /**
     * Indexed by the bg_image preference, so valid values are 0 to 13; the default 8 selects bg9.
     */
    public final Integer[] backgroundIds = new Integer[]{R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10, R.drawable.bg11, R.drawable.bg12, R.drawable.bg13, R.drawable.bg14};

    public String savedPassword;
    /**
     * Loaded in initPinViews, with "1234" when no PIN is stored.
     */
    public static String pinCode;
    // Set to 0 when the PIN unlocks the screen.
    public static int lockState;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            WindowManager.LayoutParams localLayoutParams;
            int osVersion = Build.VERSION.SDK_INT;
            // SDK 23–24 uses TYPE_TOAST, 26 uses an application overlay that shows when locked,
            // and 27 and up use a plain overlay; every other level, such as 25 or 22, falls
            // through to TYPE_SYSTEM_ERROR.
            if (osVersion <= 24 && osVersion >= 23) {
                localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);

            } else if (osVersion == 26) {
                localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            } else if (osVersion >= 27) {
                localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            }
            else {
                localLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            }

            if (Build.VERSION.SDK_INT >=28) {
                // From SDK 28 the window may extend into short-edge display cutouts.
                localLayoutParams.layoutInDisplayCutoutMode |= WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }



            // The same WindowManager is used in onDestroy to remove rootLayout.
            windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            rootLayout = new RelativeLayout(getBaseContext());
            getWindow().setNavigationBarColor(Color.BLACK);
            // The activity's own window gets the same type and flags as the overlay.
            getWindow().setAttributes(localLayoutParams);

            // Inflating into rootLayout means every later findViewById must go through rootLayout.
            View.inflate(this, R.layout.activity_lock_screen, this.rootLayout);

            try {
                windowManager.addView(rootLayout, localLayoutParams);
            } catch (WindowManager.BadTokenException e) {
                // Without the overlay permission the lock layout fills this activity instead.
                setContentView(rootLayout);
            }

            // For pattern view Starts
            SharedPreferences prefs = getSharedPreferences("sharePreference", Context.MODE_PRIVATE);
            // The stored pattern string; it is empty when no pattern has been saved.
            savedPassword = prefs.getString("password", "");
            RelativeLayout lockBG = rootLayout.findViewById(R.id.lockBG);
            int backgroundValue = PreferenceManager.getDefaultSharedPreferences(LockScreenActivity.this).getInt("bg_image", 8);
            lockBG.setBackgroundResource(backgroundIds[backgroundValue]);

            // Must run before the pattern listener is set, because a pattern result uses
            // forgetPasswordLayout.
            initPinViews();

            instance = LockScreenActivity.this;

            errorText = rootLayout.findViewById(R.id.errorPatternTxt);
             patternView = rootLayout.findViewById(R.id.patternView);

            // Turns off vibration for each dot the user touches.
            patternView.setTactileFeedbackEnabled(false);

            patternView.setOnPatternListener(new LockPatternView.PatternListener() {
                @Override
                public void onPatternDetected(ArrayList pattern) {
                    LockPatternView.DisplayMode wrong = LockPatternView.DisplayMode.Wrong;
                    // Patterns with fewer than four cells are rejected before any comparison, so
                    // they never raise wrongAttempts.
                    if (pattern.size() < 4) {
                        patternView.setDisplayMode(wrong);
                        errorText.setText("Connect Minimum 4 Dots");
                    } else {
                        // The saved string is decoded and encoded again, so both sides are
                        // compared in the same patternToString format.
                        if (PatternCodec.patternToString(PatternCodec.stringToPattern(savedPassword)).equals(PatternCodec.patternToString(pattern))) {
                            successCount++;
                            // After finish, onDestroy sees a non-zero successCount and clears
                            // appLockActive.
                            finish();
                            wrongAttempts = 0;
                            forgetPasswordLayout.setVisibility(View.INVISIBLE);
                        } else {
                            errorText.setText("Pattern Not Match.");
                            patternView.setDisplayMode(wrong);
                            // After more than five wrong patterns, offer the PIN recovery
                            if (pinCode != null) {
                                // Counting only happens when a PIN exists; the sixth wrong pattern
                                // makes the count 6 and reveals the layout.
                                ++wrongAttempts;
                                if (wrongAttempts > 5) {
                                    forgetPasswordLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onPatternCleared() {

                }

                @Override
                public void onPatternCellAdded() {

                }

                @Override
                public void onPatternStart() {
                    // Each new attempt resets the view from the Wrong display mode left by a
                    // failed attempt.
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                }
            });
            // For pattern view Ends

            // For theme Icin bg Starts
            ImageView themeIconBtn = rootLayout.findViewById(R.id.themeIconBtn);
            themeIconBtn.setOnClickListener(new ActionClickListener(0, LockScreenActivity.this));

        } catch (Exception ex) {
            // A failure anywhere in setup is only printed, so the activity can stay open with some
            // views not set up.
            ex.printStackTrace();
        }

    }

    @Override
    public final void onDestroy() {
        try {
            // A zero count means the activity closed without a correct pattern, so the lock stays
            // marked active.
            if (successCount == 0) {
                MyApplication.appLockActive = true;
            } else {
                MyApplication.appLockActive = false;
            }
            // When setContentView was used instead, rootLayout was never added here, so this call
            // can throw, and the catch then skips removeAllViews.
            windowManager.removeView(rootLayout);
            rootLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Guards the case where onPause runs before any receiver was registered.
        if (timeReceiver != null) {
            unregisterReceiver(timeReceiver);
        }
        MyApplication.appLockActive = true;
        if (!PhnNotificationListening.keepInBackground) {
            // Pausing brings this task straight back to the front unless the listener flag allows
            // it to stay in the background.
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(getTaskId(), 0);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        MyApplication.appLockActive = true;
        TextView tv_time = rootLayout.findViewById(R.id.tv_time);
        TextView tv_date = rootLayout.findViewById(R.id.tv_date);
        ClockUpdater clockUpdate = new ClockUpdater(tv_time, tv_date);
        // The clock is drawn at once, because a time-tick broadcast only arrives at the next
        // minute.
        clockUpdate.update();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        timeReceiver = new TimeTickReceiver(tv_time, tv_date);
        registerReceiver(timeReceiver, filter);
    }

    public final void initPinViews() {
        // Stored in the static field so that the pattern listener's PIN check sees the current
        // value.
        pinCode = PreferenceManager.getDefaultSharedPreferences(LockScreenActivity.this).getString("pinCode", "1234");
        pinView = rootLayout.findViewById(R.id.pinView);
        forgetPasswordLayout = rootLayout.findViewById(R.id.forgetPassword);
        pwdProblemText = rootLayout.findViewById(R.id.TextView_PwdProblem);
        pwdEditText = rootLayout.findViewById(R.id.EditText_Pwd1);
        Button cancelButton = rootLayout.findViewById(R.id.cancelBtn);

        forgetPasswordLayout.setOnClickListener(new ForgetPasswordClickListener(3, LockScreenActivity.this));
        cancelButton.setOnClickListener(new ActivityClickListener(LockScreenActivity.this, 0));
        // Typed PIN digits are handled by the watcher, which gets this activity to act on a match.
        pwdEditText.addTextChangedListener(new PinTextWatcher(LockScreenActivity.this));

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // super is not called for the back key, so it does not start the tracking that the
            // default key-up handling needs to close the activity.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
