/*
 * Draws a 3x3 grid of dots and turns one touch drag into an ordered list of cells. onTouchEvent
 * clears everything on down, then passes every historical and current move point through dragTo.
 * dragTo samples the segment from the previous point in small steps, and selectAt marks any
 * not-yet-selected cell whose hit square holds a sample. On lift, the digit string is built and
 * the listener gets a copy of the list. The selected grid and the pattern list are kept in step,
 * and onDraw reads the same state to colour the path and draw a live segment to the finger.
 */
package com.melsalix.lockhelper.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melsalix.lockhelper.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Pattern lock view: a 3x3 grid of dots. While inputEnabled, a drag selects each cell it passes,
 * once, and draws the path; on lift the listener gets the cells and a string naming them in order.
 */
public class MaterialLockView extends View {

    public enum DisplayMode {
        Correct, Wrong
    }

    /**
     * One dot of the grid.
     */
    public static final class Cell {
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public static class OnPatternListener {
        /**
         * @param pattern       the cells in the order they were drawn
         * @param patternString one digit per cell, row * 3 + column, in the same order
         */
        public void onPatternDetected(List<Cell> pattern, String patternString) {
        }
    }

    /**
     * While false, touches are ignored.
     */
    public boolean inputEnabled = true;

    /**
     * Holds the cells in the order they were selected. Capacity 9 is enough because a cell can be
     * added at most once.
     */
    private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
    /**
     * Indexed [row][column] and true exactly for the cells in pattern. This flag is what keeps a
     * cell from being added twice.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * True from touch down until up or cancel. onDraw uses it to decide whether to draw the
     * segment that follows the finger.
     */
    private boolean drawing;
    /**
     * The latest touch point. It is both the start of the next dragTo segment and the free end of
     * the live line in onDraw.
     */
    private float lastX, lastY;

    public MaterialLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(0xFF95A5A6);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        // Scaling by density keeps the path 8 dp wide on any screen.
        pathPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        // The mode lasts until clearPattern, which also runs on the next touch down, resets it to
        // Correct.
        this.displayMode = displayMode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellWidth() {
        // Each cell is a third of the padded width. For example, a width of 300 with no padding
        // gives 100, so centerX(1) is 150.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /**
     * Selects the cell whose hit area holds the point, if it is not selected yet.
     */
    private void selectAt(float x, float y) {
        // The hit area is a square, not a circle: a point counts if it lies within 0.3 of the
        // smaller cell side from a centre on both axes. With 100x100 cells, point (170, 150) hits
        // the centre cell at (150, 150), but (190, 150) hits nothing. Squares 0.6 of a side wide
        // never overlap, so one point selects at most one cell.
        final float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.3f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (!selected[row][column] && Math.abs(x - centerX(column)) < hitRadius
                        && Math.abs(y - centerY(row)) < hitRadius) {
                    selected[row][column] = true;
                    pattern.add(new Cell(row, column));
                }
            }
        }
    }

    /**
     * Selects every cell that the segment from the last point to this one passes.
     */
    private void dragTo(float x, float y) {
        // The step is a tenth of the smaller cell side but at least 1 px, well under the 0.6-side
        // hit square, so a fast swipe cannot skip a cell it crosses. With 100 px cells, a 95 px
        // move gives ceil(9.5) = 10 samples.
        final float step = Math.max(1f, Math.min(cellWidth(), cellHeight()) * 0.1f);
        final int steps = (int) Math.ceil(Math.hypot(x - lastX, y - lastY) / step);
        // The loop starts at i = 1 because the start point was already checked. If the finger did
        // not move, steps is 0 and nothing is sampled.
        for (int i = 1; i <= steps; i++) {
            selectAt(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps);
        }
        lastX = x;
        lastY = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            // The event is left unconsumed and nothing is redrawn.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch drops the old pattern and resets the mode to Correct.
                clearPattern();
                drawing = true;
                lastX = event.getX();
                lastY = event.getY();
                selectAt(lastX, lastY);
                break;
            case MotionEvent.ACTION_MOVE:
                // Android batches move points into one event. Replaying the batched points keeps
                // the sampled path from cutting corners between them.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    dragTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                dragTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // The lift point is sampled too, so a cell reached only in the final event still
                // counts.
                dragTo(event.getX(), event.getY());
                drawing = false;
                // A lift that touched no cell calls nothing. The listener gets a copy, so a later
                // clearPattern cannot change the list it keeps.
                if (!pattern.isEmpty() && listener != null) {
                    final StringBuilder patternString = new StringBuilder(pattern.size());
                    for (Cell cell : pattern) {
                        // For example, a drag along the top row gives "012", and one from the
                        // centre to the bottom-right corner gives "48".
                        patternString.append(cell.row * 3 + cell.column);
                    }
                    listener.onPatternDetected(new ArrayList<Cell>(pattern), patternString.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the pattern without calling the listener.
                drawing = false;
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The colour is chosen on every draw, so setDisplayMode shows on the next frame.
        pathPaint.setColor(getResources().getColor(
                displayMode == DisplayMode.Wrong ? R.color.pomegranate : R.color.green_sea, null));
        for (int i = 1; i < pattern.size(); i++) {
            final Cell from = pattern.get(i - 1);
            final Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row),
                    pathPaint);
        }
        // While the finger is down, an extra segment runs from the last selected cell to the
        // current touch point.
        if (drawing && !pattern.isEmpty()) {
            final Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), lastX, lastY, pathPaint);
        }
        // Unselected dots use 0.08 of the smaller cell side as their radius. Selected dots are
        // twice that size and take the path colour.
        final float radius = Math.min(cellWidth(), cellHeight()) * 0.08f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                canvas.drawCircle(centerX(column), centerY(row), selected[row][column] ? radius * 2 : radius,
                        selected[row][column] ? pathPaint : dotPaint);
            }
        }
    }
}
