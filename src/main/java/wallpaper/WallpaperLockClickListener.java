/*
 * Handler for the popup's lock-screen button. It closes the dialog and asks the collection to set
 * wallpaper index with FLAG_LOCK, and the collection finishes once the wallpaper is set.
 */
package wallpaper;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.view.View;

import com.quasavo.pattern.lockscreen.wallpaper.WallpaperCollection;

/**
 * Closes the popup and sets wallpaper index on the lock screen.
 */
public final class WallpaperLockClickListener implements View.OnClickListener {
    public final int index;
    public final Dialog dialog;
    public final WallpaperCollection collection;

    public WallpaperLockClickListener(int index, Dialog dialog, WallpaperCollection collection) {
        this.index = index;
        this.dialog = dialog;
        this.collection = collection;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        // Below API 24 setWallpaper drops the flag, so there this choice sets the single shared
        // wallpaper.
        this.collection.setWallpaper(this.index, WallpaperManager.FLAG_LOCK);
    }
}
