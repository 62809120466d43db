/*
 * On a boot or quick-boot broadcast, and only when the lock is enabled, opens LockScreenActivity
 * in a new task and then starts LockStarterService. The service is started in the foreground style
 * from Android O onward.
 */
package com.quasavo.pattern.lockscreen.lockservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quasavo.pattern.lockscreen.LockScreenActivity;

import androidx.core.content.ContextCompat;

import util.BootCheckHelper;

public class PowerOffBroadcastReceiver extends BroadcastReceiver {

  @Override
  public final void onReceive(Context context, Intent intent) {
    // BOOT_COMPLETED is matched exactly and the quick-boot actions case-insensitively. Nothing
    // starts unless BootCheckHelper.isLockEnabled passes.
    if (("android.intent.action.BOOT_COMPLETED".equals(intent.getAction()) || "android.intent.action.QUICKBOOT_POWERON".equalsIgnoreCase(intent.getAction()) || "com.htc.intent.action.QUICKBOOT_POWERON".equalsIgnoreCase(intent.getAction())) && BootCheckHelper.isLockEnabled(context)) {
      try {
        Intent mStartActivity = new Intent(context, LockScreenActivity.class);
        // A receiver's context has no activity task, so startActivity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mStartActivity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          // From Android O, a background startService can throw IllegalStateException, so that
          // path goes through ContextCompat.startForegroundService.
          ContextCompat.startForegroundService(context, new Intent(context, LockStarterService.class));
        } else {
          context.startService(new Intent(context, LockStarterService.class));
        }
      } catch (IllegalStateException e) {
        e.printStackTrace();
      }
    }

  }
}
