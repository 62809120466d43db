/*
 * Service that keeps a screen-off receiver registered for as long as it lives, and each screen-off
 * broadcast starts LockScreenActivity in a new task. onCreate registers the receiver and sets the
 * static isRunning flag. onStartCommand puts the service in the foreground on API 26 and up.
 * onDestroy undoes both, so the flag matches the registration.
 */
package com.quasavo.pattern.lockscreen.lockservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.quasavo.pattern.lockscreen.LockScreenActivity;
import com.quasavo.pattern.lockscreen.R;

/**
 * Keeps the lock armed: while it runs, the screen turning off brings up LockScreenActivity.
 */
public class LockStarterService extends Service {

    public static final String CHANNEL_ID = "lock_service";

    /**
     * True from onCreate to onDestroy.
     */
    public static boolean isRunning;

    /**
     * Registered at runtime in onCreate, because screen-off is delivered only to receivers
     * registered in code.
     */
    public final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Intent lockIntent = new Intent(context, LockScreenActivity.class);
            // Needed because the context here is not an activity and has no task of its own to
            // start an activity into.
            lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(lockIntent);
        }
    };

    @Override
    public final void onCreate() {
        super.onCreate();
        isRunning = true;
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Started with startForegroundService from API 26, so it must go to the foreground.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists only updates it, so this can safely run
            // on every start command.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_lock_lock)
                    .setContentTitle(getString(R.string.app_name))
                    .build());
        }
        // Sticky, so the system recreates the service after killing it, and onCreate registers the
        // receiver again.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
