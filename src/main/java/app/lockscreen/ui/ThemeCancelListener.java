/*
 * Closes the theme picker without keeping the choice, hiding its area and detaching the pager's
 * adapter.
 */
package app.lockscreen.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

public final class ThemeCancelListener implements View.OnClickListener {
    public final ViewPager2 viewpager2;
    public final RelativeLayout frameLayout;

    public ThemeCancelListener(RelativeLayout frameLayout, ViewPager2 viewpager2) {
        this.frameLayout = frameLayout;
        this.viewpager2 = viewpager2;
    }

    @Override
    public final void onClick(View v) {
        this.frameLayout.setVisibility(View.GONE);
        // The adapter is dropped so the next opening builds a fresh one.
        this.viewpager2.setAdapter(null);
    }
}
