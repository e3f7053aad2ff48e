package com.pspdfkit.framework;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.views.document.editor.ThumbnailGridRecyclerView;

/**
 * The bar under the pages: a thumbnail of each page in a row, the current one marked; a tap on a
 * thumbnail tells the listener its page.
 */
public final class ScrollableThumbnailBar extends RecyclerView {
    private final ThumbnailGridAdapter adapter;

    public ScrollableThumbnailBar(Context context, PdfDocument document, PdfConfiguration configuration,
                                  ThumbnailGridRecyclerView.ThumbnailGridListener listener) {
        super(context);
        ThumbnailBarStyle barStyle = new ThumbnailBarStyle(context);
        ScrollableThumbnailBarStyle style = new ScrollableThumbnailBarStyle(context);
        setBackgroundColor(barStyle.backgroundColor);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        adapter = new ThumbnailGridAdapter(context, document,
                new ThumbnailStyle(android.R.style.TextAppearance_Small_Inverse, 0),
                listener, null, configuration, style.thumbnailWidth, false);
        setAdapter(adapter);
    }

    public int getCurrentPage() {
        return adapter.highlightedPage;
    }

    public void setCurrentPage(int pageIndex) {
        int previous = adapter.highlightedPage;
        if (previous != pageIndex) {
            adapter.highlightedPage = pageIndex;
            // Only the two marks change: a shown thumbnail keeps its image.
            for (int page : new int[]{previous, pageIndex}) {
                ViewHolder holder = findViewHolderForAdapterPosition(page);
                if (holder != null) {
                    ((ThumbnailItemView) holder.itemView).setHighlighted(page == pageIndex);
                } else if (page >= 0) {
                    adapter.notifyItemChanged(page);
                }
            }
            // The new page's thumbnail is brought into view.
            scrollToPosition(pageIndex);
        }
    }
}
