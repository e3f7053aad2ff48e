package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Space around each item of a list. */
final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    SpacingItemDecoration(Context context) {
        spacing = ViewUtils.dpToPx(context, 8);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Space on the left, top and right, none below. Rows end up one spacing apart, and the
        // last item has none under it.
        outRect.set(spacing, spacing, spacing, 0);
    }
}
