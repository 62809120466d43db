/*
 * Applies the page picked in the theme picker. It closes the picker, sets the chosen background on
 * the lock screen's lockBG view and saves the page index as "bg_image", which the picker reads to
 * open at that page next time.
 */
package app.lockscreen.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.quasavo.pattern.lockscreen.LockScreenActivity;
import com.quasavo.pattern.lockscreen.R;

public final class ThemeDoneListener implements View.OnClickListener {
    public final ViewPager2 viewpager2;
    public final RelativeLayout frameLayout;
    public final LockScreenActivity activity;

    @Override
    public final void onClick(View v) {
        // The position is read before the adapter is detached and is used both as the background
        // index and as the saved value.
        int currentItem = this.viewpager2.getCurrentItem();
        this.frameLayout.setVisibility(View.GONE);
        this.viewpager2.setAdapter(null);
        this.activity.rootLayout.findViewById(R.id.lockBG)
                .setBackgroundResource(this.activity.backgroundIds[currentItem]);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.activity).edit();
        editor.putInt("bg_image", currentItem);
        editor.apply();
    }

    public ThemeDoneListener(LockScreenActivity activity, ViewPager2 viewpager2, RelativeLayout frameLayout) {
        this.activity = activity;
        this.viewpager2 = viewpager2;
        this.frameLayout = frameLayout;
    }
}
