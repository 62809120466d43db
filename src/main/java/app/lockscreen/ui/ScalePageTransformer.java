/*
 * Scales each page's height by its distance from the centre of the pager.
 */
package app.lockscreen.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

public final class ScalePageTransformer implements ViewPager2.PageTransformer {
    @Override
    public final void transformPage(@NonNull View view, float position) {
        float r = 1 - Math.abs(position);
        // Scale the current view between 85% and 100%
        view.setScaleY(0.85f + r * 0.15f);
    }
}
