/*
 * Activity that builds, in code, a three-column grid of the fourteen wallpapers. The grid's
 * adapter gets a WallpaperClickCallback wrapping this activity. Item clicks go through
 * ActionClickListener to a popup whose buttons call setWallpaper with the lock or the home flag.
 * setWallpaper applies the drawable and finishes with the chosen index as the result.
 */
package com.quasavo.pattern.lockscreen.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.quasavo.pattern.lockscreen.R;

import java.io.IOException;

import wallpaper.WallpaperOptionClickListener;

/**
 * Shows the wallpapers in a grid. A tap opens a popup that sets the chosen one on the lock or the
 * home screen, after which this screen returns a result with data.
 */
public class WallpaperCollection extends AppCompatActivity {

    // Hands the collection to the grid's adapter and from there to its click handler.
    public static final class WallpaperClickCallback {
        /**
         * The adapter and the popup's listeners reach wallpaperIds and setWallpaper through this
         * reference.
         */
        public final WallpaperCollection outer;

        public WallpaperClickCallback(WallpaperCollection outer) {
            this.outer = outer;
        }
    }

    /**
     * Grid positions and the returned index both point into this array, and
     * WallpaperOptionClickListener sizes the grid from its length.
     */
    public final Integer[] wallpaperIds = new Integer[]{R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6, R.drawable.bg7, R.drawable.bg8, R.drawable.bg9, R.drawable.bg10, R.drawable.bg11, R.drawable.bg12, R.drawable.bg13, R.drawable.bg14};

    // True while the popup is open, so a second tap does not open another one.
    public boolean dialogShown;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grid is built in code, so no layout file is involved.
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new WallpaperOptionClickListener(new WallpaperClickCallback(this)));
        setContentView(grid);
    }

    /**
     * Sets wallpaper index on the screens that which names (WallpaperManager.FLAG_LOCK or
     * FLAG_SYSTEM), then returns RESULT_OK with the index as data.
     */
    public final void setWallpaper(int index, int which) {
        try {
            WallpaperManager manager = WallpaperManager.getInstance(this);
            // setResource with a flag exists only from API 24; below that the plain call is used
            // and which has no effect.
            if (Build.VERSION.SDK_INT >= 24) {
                manager.setResource(wallpaperIds[index], which);
            } else {
                manager.setResource(wallpaperIds[index]);
            }
            // Reached only when setResource didn't throw; the caller reads the index from the
            // extra "wallpaper".
            setResult(Activity.RESULT_OK, new Intent().putExtra("wallpaper", index));
            finish();
        } catch (IOException e) {
            // On failure the activity stays open and sets no result.
            e.printStackTrace();
        }
    }
}
