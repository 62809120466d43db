/*
 * Custom view holding a 3×3 pattern grid. Touch events feed addCellAt, which maps each point to a
 * cell and records the cell once, and onDraw paints the recorded path plus a segment to the
 * finger. pattern and drawn are kept in step: the list gives the order and the matrix gives
 * membership. A listener hears the start, each added cell, the clear and the finished pattern on
 * finger up, while setDisplayMode only changes the colours of the next draw.
 */
package com.quasavo.pattern.lockscreen.pattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A 3×3 grid of dots drawn on with one finger. A line joins the touched cells in order, and each
 * cell is taken at most once.
 */
public class LockPatternView extends View {

    /**
     * row and column each run from 0 to 2, as addCellAt produces them.
     */
    public static final class PatternCell {
        public final int row, column;

        public PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    /**
     * Wrong switches the lines and the taken dots to the error colour; Correct uses the normal
     * one.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded();

        void onPatternDetected(ArrayList<PatternCell> pattern);
    }

    // The cells drawn so far, in order.
    public final ArrayList<PatternCell> pattern = new ArrayList<>();
    public DisplayMode displayMode = DisplayMode.Correct;
    /**
     * drawn[row][column] turns true once that cell is in pattern, which is how a second visit to
     * the cell is refused.
     */
    public final boolean[][] drawn = new boolean[3][3];
    public boolean tactileFeedbackEnabled = true;
    public PatternListener listener;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The finger's position while drawing, or -1 when it is up.
    public float touchX = -1, touchY = -1;

    public LockPatternView(Context context) {
        super(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * Resets only the drawn matrix and keeps the pattern list, so onDraw still draws its lines,
     * with white dots, until a new touch clears the list.
     */
    public void clearCellStates() {
        for (boolean[] row : drawn) {
            Arrays.fill(row, false);
        }
        if (listener != null) {
            listener.onPatternCleared();
        }
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The list is cleared along with the matrix, so a new stroke starts from an empty
                // grid in both structures.
                pattern.clear();
                clearCellStates();
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Batched historical points are replayed in order, so a fast swipe can't skip a
                // cell that lies between two events.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addCellAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Marks the finger as up, so onDraw stops drawing the trailing segment.
                touchX = touchY = -1;
                if (!pattern.isEmpty() && listener != null) {
                    // The listener gets a copy, so the next ACTION_DOWN clearing the list doesn't
                    // change what it holds.
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            default:
                // Other actions, such as cancel, are declined and leave the pattern and the finger
                // position as they were.
                return false;
        }
        invalidate();
        return true;
    }

    // Adds the cell under the point when the point is near its centre and the cell is not taken.
    public final void addCellAt(float x, float y) {
        // The position is stored before any check, so the trailing line follows the finger between
        // cells too.
        touchX = x;
        touchY = y;
        // Example: on a 300×300 view each cell is 100 wide, so x=250, y=40 gives column 2 and row
        // 0, a centre at (250, 50), a radius of 35 and a distance of 10, and the cell is added.
        float cellWidth = getWidth() / 3f, cellHeight = getHeight() / 3f;
        int column = (int) (x / cellWidth), row = (int) (y / cellHeight);
        // Negative coordinates are tested on their own because casting −0.5 to int gives 0, which
        // would pass the row and column checks.
        if (x < 0 || y < 0 || row > 2 || column > 2 || drawn[row][column]) {
            return;
        }
        // Only a circle of 35% of the shorter cell side counts, so a diagonal stroke that grazes a
        // cell's corner doesn't pick that cell up.
        float radius = Math.min(cellWidth, cellHeight) * 0.35f;
        if (Math.hypot(x - (column + 0.5f) * cellWidth, y - (row + 0.5f) * cellHeight) > radius) {
            return;
        }
        drawn[row][column] = true;
        pattern.add(new PatternCell(row, column));
        if (tactileFeedbackEnabled) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        if (listener != null) {
            listener.onPatternCellAdded();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f, cellHeight = getHeight() / 3f;
        float dot = Math.min(cellWidth, cellHeight) * 0.08f;
        // Picked once, so the lines and the taken dots share one colour.
        int lineColor = displayMode == DisplayMode.Wrong ? 0xFFE53935 : 0xFF4FC3F7;
        paint.setStrokeWidth(dot);
        paint.setColor(lineColor);
        // −1 means no cell yet, since cell centres are never negative.
        float lastX = -1, lastY = -1;
        for (PatternCell cell : pattern) {
            float x = (cell.column + 0.5f) * cellWidth, y = (cell.row + 0.5f) * cellHeight;
            if (lastX >= 0) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            lastX = x;
            lastY = y;
        }
        // The trailing segment is drawn only while the finger is down and at least one cell is
        // taken.
        if (lastX >= 0 && touchX >= 0) {
            canvas.drawLine(lastX, lastY, touchX, touchY, paint);
        }
        // Dots are painted after the lines, so they sit on top of them.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setColor(drawn[row][column] ? lineColor : 0xFFFFFFFF);
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight, dot * 1.5f, paint);
            }
        }
    }
}
