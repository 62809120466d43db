/*
 * Holds two static flags, appLockPaused and appLockActive, both starting false. onCreate adds
 * nothing to the base class.
 */
package com.quasavo.pattern.lockscreen;

import android.app.Application;

public class MyApplication extends Application {

    public static boolean appLockPaused;
    public static boolean appLockActive;

    @Override
    public final void onCreate() {
        super.onCreate();
    }


}
