/*
 * Holds the dashed paint for resize guide lines, plus static geometry for resizing through
 * selection handles. The constructor reads color, width and handle growth from the theme, and the
 * snap allowance and dash pattern from the PdfConfiguration. getResizeDirection sorts a handle
 * into one of five directions. applyResize pulls a resize that overruns a bounding box back onto
 * its edge by rewriting the offsets. reset clears the active handle and the guide path, then
 * redraws the edit frame.
 */
package com.pspdfkit.framework;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.pspdfkit.configuration.PdfConfiguration;

public final class ResizeGuideDrawer {
    SelectionView.AnchorPoint activeHandle;
    final float handleSize;
    final Paint guidePaint;
    Path guidePath;
    final SelectionView editFrame;

    final float snapAllowance;
    final Rect tempBounds = new Rect();
    int dragStartX = 0;
    int dragStartY = 0;
    RectFPair resizeState = new RectFPair();

    static final class ResizeDirection {
        public static final int DIAGONAL_BACKWARD = 5;
        public static final int DIAGONAL_FORWARD = 4;
        public static final int HORIZONTAL = 2;
        public static final int NONE = 1;
        public static final int VERTICAL = 3;
        /**
         * values() returns a copy, so callers cannot change this shared array.
         */
        private static final int[] VALUES = {NONE, HORIZONTAL, VERTICAL, DIAGONAL_FORWARD, DIAGONAL_BACKWARD};

        public static int[] values() {
            return VALUES.clone();
        }

        protected ResizeDirection() {
        }
    }

    public ResizeGuideDrawer(SelectionView editOverlay, PdfConfiguration configuration) {
        AnnotationSelectionStyle selectionStyle = ThemeConfigurations.getAnnotationThemeConfiguration();
        this.editFrame = editOverlay;
        this.snapAllowance = configuration.getResizeGuideSnapAllowance();
        this.handleSize = selectionStyle.guideLineIncrease;
        this.guidePaint = new Paint();
        this.guidePaint.setColor(selectionStyle.guideLineColor);
        this.guidePaint.setStyle(Paint.Style.STROKE);
        this.guidePaint.setStrokeWidth(selectionStyle.guideLineWidth);
        // DashPathEffect needs an even number of intervals, at least two, so the configured list
        // must supply that. Each Float is unboxed into the array.
        float[] intervals = new float[configuration.getGuideLineIntervals().size()];
        for (int i = 0; i < intervals.length; i++) {
            intervals[i] = ((Float) configuration.getGuideLineIntervals().get(i)).floatValue();
        }
        this.guidePaint.setPathEffect(new DashPathEffect(intervals, 0.0f));
    }

    public final void reset() {
        this.activeHandle = null;
        this.guidePath = null;
        // Invalidating makes the edit frame redraw without guides now that the handle and path are
        // cleared.
        this.editFrame.invalidate();
    }

    static int getResizeDirection(SelectionView.AnchorPoint handle) {
        if (handle == null) {
            return ResizeDirection.NONE;
        }
        switch (handle) {
            case TOP_LEFT:
            case BOTTOM_RIGHT:
                // Opposite corners lie on one diagonal, so TOP_LEFT and BOTTOM_RIGHT give the same
                // direction.
                return ResizeDirection.DIAGONAL_FORWARD;
            case TOP_RIGHT:
            // TOP_RIGHT and BOTTOM_LEFT break out of the switch to return DIAGONAL_BACKWARD below.
            // Handles not listed map to NONE.
            case BOTTOM_LEFT:
                break;
            case TOP_CENTER:
            case BOTTOM_CENTER:
                return ResizeDirection.VERTICAL;
            case CENTER_LEFT:
            case CENTER_RIGHT:
                return ResizeDirection.HORIZONTAL;
            default:
                return ResizeDirection.NONE;
        }
        return ResizeDirection.DIAGONAL_BACKWARD;
    }

    // Keeps the resized rect inside the bounding box; returns whether the offsets were adjusted.
    static boolean applyResize(SelectionView.AnchorPoint currentHandle, RectFPair state, RectF boundingBox) {
        // state.first serves as the base rect and state.second as the per-edge offsets. Only the
        // offsets are rewritten, each as target minus base.
        RectF baseRect = state.first;
        RectF delta = state.second;
        PointF newPointPosition;
        switch (currentHandle) {
            case TOP_LEFT:
                // Corner handles test a single edge: top corners test the top edge and bottom
                // corners test the bottom edge. The corner moves to the point
                // MathUtils.lineIntersection returns for the line through it and the opposite
                // corner and the box's edge line, and both offsets are set from that point.
                if (state.getTop() > boundingBox.top) {
                    newPointPosition = MathUtils.lineIntersection(state.getLeft(), state.getTop(), state.getRight(), state.getBottom(), boundingBox.left, boundingBox.top, boundingBox.right, boundingBox.top);
                    delta.top = newPointPosition.y - baseRect.top;
                    delta.left = newPointPosition.x - baseRect.left;
                    return true;
                }
                break;
            case TOP_CENTER:
            case CENTER_LEFT:
            case CENTER_RIGHT:
            case BOTTOM_CENTER:
                // Edge handles test all four edges, and each overrun sets its offset so that edge
                // lands on the box. For example, with box top 110, base top 100 and state top 120,
                // delta.top becomes 10.
                boolean updated = false;
                if (state.getTop() > boundingBox.top) {
                    delta.top = boundingBox.top - baseRect.top;
                    updated = true;
                }
                if (state.getBottom() < boundingBox.bottom) {
                    delta.bottom = boundingBox.bottom - baseRect.bottom;
                    updated = true;
                }
                if (state.getLeft() < boundingBox.left) {
                    delta.left = boundingBox.left - baseRect.left;
                    updated = true;
                }
                // The right edge is checked last, so returning true here loses none of the earlier
                // adjustments.
                if (state.getRight() > boundingBox.right) {
                    delta.right = boundingBox.right - baseRect.right;
                    return true;
                }
                return updated;
            case TOP_RIGHT:
                if (state.getTop() > boundingBox.top) {
                    // For TOP_RIGHT the line runs from the right-top corner to the left-bottom
                    // corner, and the right offset is set instead of the left.
                    newPointPosition = MathUtils.lineIntersection(state.getRight(), state.getTop(), state.getLeft(), state.getBottom(), boundingBox.left, boundingBox.top, boundingBox.right, boundingBox.top);
                    delta.top = newPointPosition.y - baseRect.top;
                    delta.right = newPointPosition.x - baseRect.right;
                    return true;
                }
                break;
            case BOTTOM_RIGHT:
                // Bottom corners use the box's bottom edge and the opposite < comparison.
                if (state.getBottom() < boundingBox.bottom) {
                    newPointPosition = MathUtils.lineIntersection(state.getLeft(), state.getTop(), state.getRight(), state.getBottom(), boundingBox.left, boundingBox.bottom, boundingBox.right, boundingBox.bottom);
                    delta.bottom = newPointPosition.y - baseRect.bottom;
                    delta.right = newPointPosition.x - baseRect.right;
                    return true;
                }
                break;
            case BOTTOM_LEFT:
                if (state.getBottom() < boundingBox.bottom) {
                    newPointPosition = MathUtils.lineIntersection(state.getRight(), state.getTop(), state.getLeft(), state.getBottom(), boundingBox.left, boundingBox.bottom, boundingBox.right, boundingBox.bottom);
                    delta.bottom = newPointPosition.y - baseRect.bottom;
                    delta.left = newPointPosition.x - baseRect.left;
                    return true;
                }
                break;
            default:
                break;
        }
        // Reached when the tested edge is inside the box or the handle is unmatched.
        return false;
    }
}
