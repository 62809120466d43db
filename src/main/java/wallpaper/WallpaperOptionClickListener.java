/*
 * BaseAdapter for the wallpaper grid, reading the count and the drawables from the collection
 * through the callback. getView reuses ImageViews: each new one gets its size, its crop and a mode
 * 2 ActionClickListener, then every call binds the drawable and the position tag.
 */
package wallpaper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quasavo.pattern.lockscreen.wallpaper.WallpaperCollection;

import app.lockscreen.ui.ActionClickListener;

/**
 * The wallpaper grid's adapter. Each item is tagged with its Integer index, and its clicks go to
 * ActionClickListener, which opens the popup.
 */
public final class WallpaperOptionClickListener extends BaseAdapter {
    public final WallpaperCollection.WallpaperClickCallback callback;

    public WallpaperOptionClickListener(WallpaperCollection.WallpaperClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public final int getCount() {
        return callback.outer.wallpaperIds.length;
    }

    @Override
    public final Object getItem(int position) {
        return callback.outer.wallpaperIds[position];
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = (ImageView) convertView;
        // Only new views get a listener; a reused view keeps its own and is told apart by its tag.
        if (image == null) {
            image = new ImageView(parent.getContext());
            // A fixed row height of 400 pixels, with the width filling the column.
            image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 400));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new ActionClickListener(2, this));
        }
        image.setImageResource(callback.outer.wallpaperIds[position]);
        // Set on every bind, so a reused view reports its current position, not the one it was
        // created for.
        image.setTag(position);
        return image;
    }
}
