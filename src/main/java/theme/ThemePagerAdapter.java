/*
 * RecyclerView adapter for a ViewPager2, with one image page per drawable id in backgroundIds; a
 * page's position is its index in the array.
 */
package theme;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The theme picker's pages: one full-size page per lock background.
 */
public final class ThemePagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Position n shows backgroundIds[n], so the caller must map pager positions to the same array.
     */
    public final Integer[] backgroundIds;

    public ThemePagerAdapter(Integer[] backgroundIds) {
        this.backgroundIds = backgroundIds;
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Pages are bare ImageViews built in code, so the holder needs no view lookups.
        ImageView page = new ImageView(parent.getContext());
        // ViewPager2 requires pages that fill it.
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Crops the image to fill the whole page rather than leaving bars.
        page.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // An anonymous subclass, because ViewHolder is abstract.
        return new RecyclerView.ViewHolder(page) {
        };
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(backgroundIds[position]);
    }

    @Override
    public final int getItemCount() {
        return backgroundIds.length;
    }
}
