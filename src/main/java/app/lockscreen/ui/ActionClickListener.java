/*
 * Routes a click to one of three behaviours chosen by mode: 0 opens the lock screen's theme
 * picker, 1 moves pattern setup in InsertPatternActivity from drawing to confirming or saves the
 * pattern, and any other value opens a bottom dialog for applying a wallpaper. Each branch casts
 * target, so target must be the type that mode expects. The theme picker passes its pager and area
 * to ThemeCancelListener and ThemeDoneListener, which close it. The wallpaper branch uses the
 * collection's dialogShown flag to keep a second dialog from opening while one is up.
 */
package app.lockscreen.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;

import com.quasavo.pattern.lockscreen.LockScreenActivity;
import com.quasavo.pattern.lockscreen.R;
import com.quasavo.pattern.lockscreen.pattern.InsertPatternActivity;
import com.quasavo.pattern.lockscreen.pattern.LockPatternView;
import com.quasavo.pattern.lockscreen.pattern.PatternCodec;
import com.quasavo.pattern.lockscreen.wallpaper.WallpaperCollection;

import java.util.Objects;

import theme.ThemePagerAdapter;
import wallpaper.WallpaperCancelListener;
import wallpaper.WallpaperHomeClickListener;
import wallpaper.WallpaperLockClickListener;
import wallpaper.WallpaperOptionClickListener;

public final class ActionClickListener implements View.OnClickListener {
    // Tracker for different sub-callers of this class
    public final int mode;

    // The pointer reference target acting as a multi-caller for this class
    public final Object target;

    /**
     * Arguments come as (mode, target), the reverse of ActivityClickListener's constructor.
     */
    public ActionClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(@NonNull View v) {
        switch (this.mode) {
            case 0: {
                LockScreenActivity activity = (LockScreenActivity) this.target;
                final RelativeLayout themeArea = activity.rootLayout.findViewById(R.id.themeArea);
                // The picker is built only when the area is hidden, so taps while it is open
                // change nothing and listeners are not attached twice.
                if (themeArea.getVisibility() == View.GONE) {
                    themeArea.setVisibility(View.VISIBLE);
                    final ViewPager2 viewpager2 = activity.rootLayout.findViewById(R.id.viewpager2);
                    // Each opening gets a fresh adapter over the activity's backgroundIds, because
                    // both closing listeners set the adapter to null.
                    viewpager2.setAdapter(new ThemePagerAdapter(activity.backgroundIds));
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    // "bg_image" is the page index ThemeDoneListener saves; with nothing saved the
                    // pager opens at page 8.
                    int bg_image = sharedPreferences.getInt("bg_image", 8);
                    viewpager2.setCurrentItem(bg_image);
                    // Turning off padding and child clipping lets the neighbouring pages draw at
                    // the sides of the current one.
                    viewpager2.setClipToPadding(false);
                    viewpager2.setClipChildren(false);
                    // Three pages are kept laid out on each side of the current page, so the
                    // neighbours are ready while swiping.
                    viewpager2.setOffscreenPageLimit(3);
                    // The pager's first child is its inner scrolling view, and the edge glow is
                    // turned off on it.
                    viewpager2.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);
                    CompositePageTransformer compositeTransformer = new CompositePageTransformer();
                    // Pages get a 40 pixel gap first, then ScalePageTransformer shrinks them by
                    // their distance from the centre.
                    MarginPageTransformer marginTransformer = new MarginPageTransformer(40);
                    compositeTransformer.addTransformer(marginTransformer);
                    ScalePageTransformer scaleTransformer = new ScalePageTransformer();
                    compositeTransformer.addTransformer(scaleTransformer);
                    viewpager2.setPageTransformer(compositeTransformer);
                    ImageView themeCancelBtn = activity.rootLayout.findViewById(R.id.themeCancelBtn);
                    themeCancelBtn.setOnClickListener(
                            new ThemeCancelListener(themeArea, viewpager2)
                    );
                    ImageView themeDoneBtn = activity.rootLayout.findViewById(R.id.themeDoneBtn);
                    themeDoneBtn.setOnClickListener(
                            new ThemeDoneListener(activity, viewpager2, themeArea)
                    );
                }
            }
            break;

            case 1: {
                InsertPatternActivity activity = (InsertPatternActivity) this.target;
                // The button's text holds the step: "Continue" means the first drawing is done,
                // and any other text means the redrawn pattern is being confirmed. The match is
                // exact and case sensitive.
                if ("Continue".contentEquals(activity.continueButton.getText())) {
                    // Reset the pattern view so the pattern can be drawn again for confirmation
                    LockPatternView patternView = activity.patternView;
                    patternView.pattern.clear();
                    patternView.clearCellStates();
                    patternView.displayMode = LockPatternView.DisplayMode.Correct;
                    patternView.invalidate();
                    activity.infoText.setText("Redraw Pattern To Confirm");
                    activity.continueButton.setText("Confirm");
                    // The button stays disabled after this switch; this branch does not turn it
                    // back on.
                    activity.continueButton.setEnabled(false);

                } else {
                    // Stores previousPattern under "password" in the "sharePreference" file.
                    String encodedPattern = PatternCodec.patternToString(activity.previousPattern);
                    SharedPreferences.Editor objEditor =
                            activity.getSharedPreferences("sharePreference", Context.MODE_PRIVATE).edit();
                    objEditor.putString("password", encodedPattern);
                    // apply() writes in the background, so finish() does not wait for the disk.
                    objEditor.apply();
                    // RESULT_OK tells the caller that a pattern was saved.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
            break;

            default: {
                // In this branch target is the wallpaper option listener, whose callback leads to
                // the WallpaperCollection activity.
                final WallpaperOptionClickListener adapterObject = (WallpaperOptionClickListener) this.target;

                // The clicked view's tag must hold an Integer wallpaper index; a missing tag
                // cannot be unboxed to int.
                int index = (int) v.getTag();
                WallpaperCollection objWallpaperCollection = adapterObject.callback.outer;

                if (objWallpaperCollection.dialogShown) {
                    return;
                }

                // The flag is set before the dialog is built, so a quick second tap returns at the
                // check above.
                objWallpaperCollection.dialogShown = true;
                try {
                    final Dialog objDialog = new Dialog(objWallpaperCollection);
                    objDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    objDialog.setContentView(R.layout.wallpaper_popup);
                    // Only the layout's own background shows.
                    objDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    LinearLayout wallPaperOnLock = objDialog.findViewById(R.id.wallPaperOnLock);
                    LinearLayout wallPaperOnHome = objDialog.findViewById(R.id.wallPaperOnHome);
                    wallPaperOnHome.setOnClickListener(
                            new WallpaperHomeClickListener(index, objDialog, objWallpaperCollection)
                    );
                    // Both options get the same index and dialog, so either handler can act on the
                    // chosen wallpaper and dismiss the dialog.
                    wallPaperOnLock.setOnClickListener(
                            new WallpaperLockClickListener(index, objDialog, objWallpaperCollection)
                    );
                    objDialog.setCanceledOnTouchOutside(true);
                    // Full width and content height, together with bottom gravity, make the dialog
                    // sit along the bottom edge of the screen.
                    Objects.requireNonNull(objDialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    objDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    objDialog.getWindow().setGravity(Gravity.BOTTOM);
                    objDialog.show();
                    // Cancelling, for example by a touch outside, hands the collection to
                    // WallpaperCancelListener.
                    objDialog.setOnCancelListener(
                            new WallpaperCancelListener(objWallpaperCollection)
                    );
                } catch (Exception ignored) {
                    // If building or showing fails, the flag is cleared so the next tap can try
                    // again.
                    objWallpaperCollection.dialogShown = false;
                }
            }
            break;
        }
    }
}
