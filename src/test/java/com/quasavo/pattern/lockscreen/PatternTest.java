/*
 * Robolectric tests that walk the pattern lock from end to end. The settings screen opens the
 * pattern entry screen, and the test draws patterns with synthetic touch events. A confirmed
 * pattern is stored as a digit string under "password" in the "sharePreference" file, and handing
 * the result back to settings turns the lock on. The lock screen then checks drawn patterns
 * against that string, and the codec maps digits to grid cells and back. Every test draws through
 * the shared draw helper.
 */
package com.quasavo.pattern.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.quasavo.pattern.lockscreen.lockservice.LockStarterService;
import com.quasavo.pattern.lockscreen.pattern.InsertPatternActivity;
import com.quasavo.pattern.lockscreen.pattern.LockPatternView;
import com.quasavo.pattern.lockscreen.pattern.PatternCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import util.BootCheckHelper;

@RunWith(RobolectricTestRunner.class)
public class PatternTest {

    /**
     * Draws the cells, numbered row * 3 + column, with one finger and lifts it.
     */
    static void draw(LockPatternView view, int... cells) {
        // Each third of the view is one grid column or row. Cell 5, for example, has column 5 % 3
        // = 2 and row 5 / 3 = 1, so it is touched at (2.5 * width, 1.5 * height). x and y start at
        // 0 so the lift event below still has a point when no cells are given.
        float width = view.getWidth() / 3f, height = view.getHeight() / 3f, x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            x = (cells[i] % 3 + 0.5f) * width;
            y = (cells[i] / 3 + 0.5f) * height;
            // The first cell starts the gesture, and each later cell extends it by moving the same
            // finger.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts at the last cell, which ends the gesture and lets the view report the
        // finished pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // The main looper is run so that UI updates posted by the view land before the caller's
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void settingAPatternSavesItAndTurnsTheLockOn() {
        LockSettingActivity settings = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
        // With no saved pattern, the lock row starts an activity, and its intent is reused to
        // build the pattern entry screen so the result can be routed back.
        settings.findViewById(R.id.lockBar).performClick();
        Intent request = shadowOf(settings).getNextStartedActivity();
        InsertPatternActivity insert = Robolectric.buildActivity(InsertPatternActivity.class, request).setup().get();
        TextView info = insert.findViewById(R.id.lock_text_info);
        Button continueButton = insert.findViewById(R.id.patternContinueBtn);

        // Three cells are below the minimum of four, so the continue button stays disabled.
        draw(insert.patternView, 0, 1, 2);
        assertEquals("Connect Minimum 4 Dots", info.getText().toString());
        assertFalse(continueButton.isEnabled());
        draw(insert.patternView, 0, 1, 2, 5);
        assertTrue(continueButton.isEnabled());
        // The first click ends the drawing stage and moves to the confirmation stage.
        continueButton.performClick();
        assertEquals("Redraw Pattern To Confirm", info.getText().toString());
        // A different confirmation pattern is rejected and continue is disabled again until a
        // matching pattern is drawn.
        draw(insert.patternView, 0, 3, 6, 7);
        assertEquals("Pattern Not Match Redraw Again", info.getText().toString());
        assertFalse(continueButton.isEnabled());
        draw(insert.patternView, 0, 1, 2, 5);
        assertTrue(continueButton.isEnabled());
        continueButton.performClick();

        // The pattern is stored as its cell numbers in drawing order, so 0, 1, 2, 5 becomes
        // "0125".
        assertEquals("0125", insert.getSharedPreferences("sharePreference", 0).getString("password", null));
        assertEquals(Activity.RESULT_OK, shadowOf(insert).getResultCode());
        assertTrue(insert.isFinishing());
        // Returning RESULT_OK to settings is what enables the lock and starts LockStarterService.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(BootCheckHelper.isLockEnabled(settings));
        assertEquals(LockStarterService.class.getName(),
                shadowOf(settings).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void cancelReturnsNoPattern() {
        LockSettingActivity settings = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
        settings.findViewById(R.id.setPatternBar).performClick();
        Intent request = shadowOf(settings).getNextStartedActivity();
        InsertPatternActivity insert = Robolectric.buildActivity(InsertPatternActivity.class, request).setup().get();
        insert.findViewById(R.id.patternCancelBtn).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(insert).getResultCode());
        // A cancelled result leaves the lock off and only shows a toast.
        shadowOf(settings).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals("No Pattern Selected.", ShadowToast.getTextOfLatestToast());
        assertFalse(BootCheckHelper.isLockEnabled(settings));
    }

    @Test
    public void theSavedPatternUnlocksTheLockScreen() {
        // commit writes synchronously, so the lock screen finds the pattern when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharePreference", 0).edit()
                .putString("password", "0125").commit();
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();

        draw(lock.patternView, 0, 1, 2);
        assertEquals("Connect Minimum 4 Dots", lock.errorText.getText().toString());
        // This pattern differs from "0125" only in its last cell, and that is enough to reject it
        // and keep the screen open.
        draw(lock.patternView, 0, 1, 2, 4);
        assertEquals("Pattern Not Match.", lock.errorText.getText().toString());
        assertFalse(lock.isFinishing());
        draw(lock.patternView, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void codecTurnsAPatternIntoItsCellsAndBack() {
        // Each digit d stands for row d / 3 and column d % 3, so "7" gives row 2, column 1, and an
        // empty string gives no cells.
        assertEquals("8406", PatternCodec.patternToString(PatternCodec.stringToPattern("8406")));
        LockPatternView.PatternCell cell = PatternCodec.stringToPattern("7").get(0);
        assertEquals(2, cell.row);
        assertEquals(1, cell.column);
        assertTrue(PatternCodec.stringToPattern("").isEmpty());
    }
}
