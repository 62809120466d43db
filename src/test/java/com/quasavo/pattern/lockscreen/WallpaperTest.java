/*
 * Robolectric tests for the wallpaper picker, which settings opens from its skull background row.
 * Clicking a grid image opens a popup that sets that image as the lock screen or home screen
 * wallpaper through WallpaperManager. The picker then finishes with RESULT_OK and a result intent,
 * and settings turns that intent into a toast. The dialogShown flag lets only one popup be open at
 * a time and is cleared when the popup is cancelled.
 */
package com.quasavo.pattern.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;

import com.quasavo.pattern.lockscreen.wallpaper.WallpaperCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    private static GridView gridOf(Activity activity) {
        // The grid is the first view inside the activity's content frame, so it is reached without
        // an id.
        return (GridView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void aWallpaperSetOnTheLockScreenIsToastedOnSettings() {
        LockSettingActivity settings = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
        settings.findViewById(R.id.skullBGBar).performClick();
        Intent request = shadowOf(settings).getNextStartedActivity();
        WallpaperCollection collection = Robolectric.buildActivity(WallpaperCollection.class, request).setup().get();

        // Grid position i shows drawable bg(i + 1), so the third image, at position 2, is bg3.
        gridOf(collection).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wallPaperOnLock).performClick();
        WallpaperManager manager = WallpaperManager.getInstance(collection);
        // A positive lock wallpaper id shows that the lock flag, not the home flag, received the
        // image.
        assertTrue(manager.getWallpaperId(WallpaperManager.FLAG_LOCK) > 0);
        assertTrue(manager.hasResourceWallpaper(R.drawable.bg3));
        assertTrue(collection.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(collection).getResultCode());

        // The picker's own result intent is passed back, since settings reads it to choose the
        // toast text.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, shadowOf(collection).getResultIntent());
        assertEquals("Screen Lock Theme Changed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePopupOpensOnceUntilCancelledThenSetsTheHomeScreen() {
        WallpaperCollection collection = Robolectric.buildActivity(WallpaperCollection.class).setup().get();
        gridOf(collection).getChildAt(0).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // While a popup is showing, a click on another image opens no new dialog.
        gridOf(collection).getChildAt(1).performClick();
        assertSame(popup, ShadowDialog.getLatestDialog());

        popup.cancel();
        // Running the looper lets the cancel listener clear dialogShown, after which the next
        // click opens a fresh popup.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(collection.dialogShown);
        gridOf(collection).getChildAt(4).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.wallPaperOnHome).performClick();
        WallpaperManager manager = WallpaperManager.getInstance(collection);
        assertTrue(manager.getWallpaperId(WallpaperManager.FLAG_SYSTEM) > 0);
        assertTrue(manager.hasResourceWallpaper(R.drawable.bg5));
        // Setting the home screen also fills the result intent, just as setting the lock screen
        // does.
        assertNotNull(shadowOf(collection).getResultIntent());
    }
}
