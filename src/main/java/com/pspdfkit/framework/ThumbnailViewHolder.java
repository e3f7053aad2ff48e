package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pspdfkit.framework.views.document.editor.ThumbnailGridRecyclerView;

import io.reactivex.disposables.Disposable;

/**
 * One thumbnail: its view, the bitmap it is rendered into and the render under way. A tap tells
 * the listener the thumbnail's page.
 */
final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    Bitmap bitmap;
    Disposable disposable;

    ThumbnailViewHolder(final ThumbnailItemView itemView, final ThumbnailGridRecyclerView.ThumbnailGridListener listener,
                        ThumbnailInteractionHandler interactionHandler) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page index comes from the view's tag. Without a tag or a listener, a tap
                // does nothing.
                if (listener != null && view.getTag() != null) {
                    listener.onPageClick((Integer) view.getTag());
                }
            }
        });
    }
}
