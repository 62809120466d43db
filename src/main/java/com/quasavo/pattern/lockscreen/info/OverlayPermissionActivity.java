/*
 * Screen that sends the user to the system overlay settings and waits for them to return with the
 * permission. onCreate wires the button and creates the handler. onResume, which runs again after
 * each return from settings, stores the grant in preferences and schedules the mode 1
 * ActivityDelayedRunnable to move on 450 ms later. onDestroy cancels that pending step.
 */
package com.quasavo.pattern.lockscreen.info;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.pattern.lockscreen.R;

import w.ActivityDelayedRunnable;

/**
 * Asks for the draw-over-apps permission. Once it is granted, the choice is stored and the start
 * goes on through SplashActivity.
 */
public class OverlayPermissionActivity extends AppCompatActivity {

  public Handler delayHandler;
  public SharedPreferences prefs;
  // Opens the overlay settings for this package.
  public final View.OnClickListener settingsClick = new View.OnClickListener() {
    @Override
    public final void onClick(View v) {
      startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
          Uri.parse("package:" + getPackageName())));
    }
  };
  /**
   * Mode 1 makes the runnable start SplashActivity and finish this screen.
   */
  public ActivityDelayedRunnable delayedNextScreen = new ActivityDelayedRunnable(this, 1);

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.intro_view1);
    // The grant flag goes into this private preferences file, not into the default preferences.
    prefs = getSharedPreferences("AppPermissionPreference", Context.MODE_PRIVATE);
    Button btn = findViewById(R.id.getStartedBtn1);
    btn.setOnClickListener(settingsClick);
    delayHandler = new Handler();
  }

  @Override
  public final void onResume() {
    super.onResume();
    // Checked again each time the user comes back from the settings screen.
    if (Settings.canDrawOverlays(this)) {
      SharedPreferences.Editor ed = prefs.edit();
      ed.putBoolean("_overlay_Perm1", true);
      ed.apply();
      // Removing first leaves a single pending step when onResume runs again before the delay has
      // passed.
      delayHandler.removeCallbacks(delayedNextScreen);
      delayHandler.postDelayed(delayedNextScreen, 450);
    }
  }

  @Override
  public final void onDestroy() {
    // Cancels a pending step so it can't start the next screen from an activity that is already
    // destroyed.
    delayHandler.removeCallbacks(delayedNextScreen);
    super.onDestroy();
  }
}
