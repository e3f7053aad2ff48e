/*
 * Fills the empty strip that opens while rows slide vertically after a swipe. It paints the strip
 * between the last row moving up and the first row moving down, using each row's layout edge plus
 * its current translation.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

public final class SwipeGapDecoration extends RecyclerView.ItemDecoration {

    private final SwipeCallback callback;
    public Paint paint;

    public SwipeGapDecoration(SwipeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        // Only fill the gap while items are animating after a swipe (action state 1).
        if (paint == null || callback.actionState != ItemTouchHelper.ACTION_STATE_SWIPE ||
                !recyclerView.getItemAnimator().isRunning()) {
            return;
        }

        final int width = recyclerView.getWidth();
        // This counts the attached child views, not the adapter's items.
        final int itemCount = recyclerView.getLayoutManager().getChildCount();
        View upperItem = null;
        View lowerItem = null;

        for (int i = 0; i < itemCount; ++i) {
            final View item = recyclerView.getLayoutManager().getChildAt(i);

            // upperItem is overwritten each time, so it ends as the last child moving up;
            // lowerItem keeps the first child moving down.
            if (item.getTranslationY() < 0) {
                upperItem = item;
            } else if (item.getTranslationY() > 0 && lowerItem == null) {
                lowerItem = item;
            }
        }

        final int fillTop;
        final int fillBottom;

        if (upperItem != null && lowerItem != null) {
            // Example: an upper row with bottom 300 and translation -100 gives fillTop 200. A
            // lower row with top 400 and translation 50 gives fillBottom 450.
            fillTop = upperItem.getBottom() + (int) upperItem.getTranslationY();
            fillBottom = lowerItem.getTop() + (int) lowerItem.getTranslationY();
        } else if (upperItem != null) {
            // With only a row moving up, the filled strip is the space it has vacated below its
            // shifted bottom.
            fillTop = upperItem.getBottom() + (int) upperItem.getTranslationY();
            fillBottom = upperItem.getBottom();
        } else if (lowerItem != null) {
            fillTop = lowerItem.getTop();
            fillBottom = lowerItem.getTop() + (int) lowerItem.getTranslationY();
        } else {
            // With no moving rows, the rectangle has zero height and nothing visible is drawn.
            fillTop = fillBottom = 0;
        }

        canvas.drawRect(0, fillTop, width, fillBottom, paint);
    }
}
