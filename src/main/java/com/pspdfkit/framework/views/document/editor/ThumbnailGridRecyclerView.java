package com.pspdfkit.framework.views.document.editor;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Lists the document's page thumbnails.
 */
public class ThumbnailGridRecyclerView extends RecyclerView {

    /**
     * Told of the thumbnail the user taps.
     */
    public interface ThumbnailGridListener {
        void onPageClick(int pageIndex);
    }

    public ThumbnailGridRecyclerView(Context context) {
        super(context);
    }
}
