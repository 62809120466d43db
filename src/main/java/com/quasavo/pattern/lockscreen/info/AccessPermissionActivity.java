/*
 * Shows an intro screen that asks for notification-listener access and watches the secure
 * "enabled_notification_listeners" setting while it waits. When the setting changes to include
 * this app's package name, the observer records the grant in preferences and relaunches the screen
 * with the "_nextS" extra. On that relaunch, onCreate skips the button and observer setup and
 * instead posts delayedNextScreen after 450 ms. onDestroy undoes whichever of the two setups ran.
 */
package com.quasavo.pattern.lockscreen.info;

import android.app.TaskStackBuilder;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Button;

import com.quasavo.pattern.lockscreen.R;

import androidx.appcompat.app.AppCompatActivity;
import app.lockscreen.ui.ActivityClickListener;
import w.ActivityDelayedRunnable;

public class AccessPermissionActivity extends AppCompatActivity {

  public static final int DEFAULT_EXTRA = 0;
  public Handler delayHandler;
  public SharedPreferences prefs;
  public ContentResolver resolver;
  public final Uri notificationListenersUri = Settings.Secure.getUriFor("enabled_notification_listeners");
  // Once notification access is granted, restarts this screen flagged to move on.
  public final ContentObserver notificationObserver = new ContentObserver(new Handler()) {
    @Override
    public final void onChange(boolean selfChange, Uri uri) {
      final String setting = Settings.Secure.getString(AccessPermissionActivity.this.getContentResolver(), "enabled_notification_listeners");
      // A null setting means no listener is enabled; contains is a plain substring test on the
      // package name.
      final boolean permitted = setting != null && setting.contains(AccessPermissionActivity.this.getPackageName());
      if (permitted) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("pap_Perm2", true);
        ed.apply();
        // The launching intent is reused, so the rebuilt stack restarts this same activity with
        // its original extras plus "_nextS".
        Intent restartIntent = getIntent();
        restartIntent.putExtra("_nextS", true);
        TaskStackBuilder.create(AccessPermissionActivity.this)
            .addNextIntentWithParentStack(restartIntent)
            .startActivities();
      }
    }
  };
  public ActivityDelayedRunnable delayedNextScreen = new ActivityDelayedRunnable(this, 2);

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.intro_view2);

    Bundle ex = getIntent().getExtras();
    // DEFAULT_EXTRA != 0 is false, so a missing "_nextS" extra counts as not set and falls through
    // to the permission-request setup.
    if (ex != null && ex.getBoolean("_nextS", DEFAULT_EXTRA != 0)) {
      delayHandler = new Handler();
      delayHandler.postDelayed(delayedNextScreen, 450);
    } else {
      // prefs is assigned only here, and the observer that writes to it is registered only in this
      // branch, so it is set whenever onChange runs.
      prefs = getSharedPreferences("AppPermissionPreference", Context.MODE_PRIVATE);
      Button btn = findViewById(R.id.getStartedBtn2);
      btn.setOnClickListener(new ActivityClickListener(this, 1));

      resolver = getContentResolver();
      resolver.registerContentObserver(notificationListenersUri, false, notificationObserver);
    }
  }

  @Override
  public final void onDestroy() {
    // resolver stays null on the "_nextS" path, so the observer is unregistered only when it was
    // registered.
    if (resolver != null && notificationObserver != null) {
      resolver.unregisterContentObserver(notificationObserver);
    }
    // delayHandler exists only on the "_nextS" path; removing the callback stops delayedNextScreen
    // from running after the activity is gone.
    if (delayHandler != null) {
      delayHandler.removeCallbacks(delayedNextScreen);
    }
    super.onDestroy();
  }

}
