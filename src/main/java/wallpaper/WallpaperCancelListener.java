/*
 * Cancel listener that clears WallpaperCollection's dialogShown flag when the popup is cancelled.
 */
package wallpaper;

import android.content.DialogInterface;

import com.quasavo.pattern.lockscreen.wallpaper.WallpaperCollection;

/**
 * Lets a later tap open the popup again once it is cancelled.
 */
public final class WallpaperCancelListener implements DialogInterface.OnCancelListener {
    public final WallpaperCollection collection;

    public WallpaperCancelListener(WallpaperCollection collection) {
        this.collection = collection;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Cancel covers a back press or an outside tap; dismiss does not reach this listener.
        this.collection.dialogShown = false;
    }
}
