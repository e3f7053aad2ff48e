package com.pspdfkit.framework.views.utils.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A very simple {@link android.support.v7.widget.GridLayoutManager} subclass that
 * automatically handles its span count if needed.
 */
public class AutoSpanGridLayoutManager extends GridLayoutManager {

    /** Minimum number of columns to show. */
    private final int minSpanCount;

    /** Width that should be available for the columns. */
    private int columnWidth;

    /** Last available width. Used to check if the layout changed. */
    private int lastAvailableWidth = 0;

    /**
     * Creates a new {@link AutoSpanGridLayoutManager} with the given parameters.
     *
     * @param context The {@link Context} to use.
     * @param minSpanCount The minimum number of columns that should be displayed.
     * @param columnWidth The width each column should take. If the calculated column count cannot fulfill the column width
     *                    requirement, then the column count gets reduced to satisfy it, but leaving it at minSpanCount at minimum.
     *                    Use value of 0 or smaller to disable automatic column width adjusting.
     */
    public AutoSpanGridLayoutManager(Context context, int minSpanCount, int columnWidth) {
        super(context, 1);
        this.minSpanCount = minSpanCount;
        // Zero or a negative width keeps the single span set by super and turns automatic sizing
        // off.
        if (columnWidth > 0 && columnWidth != this.columnWidth) {
            this.columnWidth = columnWidth;
            lastAvailableWidth = 0;
        }
        setOrientation(LinearLayoutManager.VERTICAL);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Update span count if we are always trying to match a certain column with.
        int availableWidth = getWidth() - getPaddingRight() - getPaddingLeft();
        // The span count is recomputed only when the usable width changes, not on every layout
        // pass.
        if (columnWidth > 0 && lastAvailableWidth != availableWidth) {
            int spanCount = getWidth() - getPaddingRight() - getPaddingLeft();
            // Integer division rounds the column count down, with minSpanCount as the lower bound:
            // 1000 px at a 300 px column width gives 3 spans.
            spanCount = Math.max(minSpanCount, spanCount / columnWidth);
            setSpanCount(spanCount);
            lastAvailableWidth = availableWidth;
        }

        super.onLayoutChildren(recycler, state);
    }
}
