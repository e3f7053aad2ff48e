/*
 * Receives each finished thumbnail on the main thread and sets it on the holder's view only if the
 * view still shows the same page. It then polls the adapter's queue and subscribes the next render
 * with a new observer of this class, so each success starts the following render until the queue
 * is empty.
 */
package com.pspdfkit.framework;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

final class ThumbnailLoadObserver extends LoggingSingleObserver {
    final ThumbnailGridAdapter adapter;
    final int pageIndex;
    final ThumbnailViewHolder viewHolder;

    ThumbnailLoadObserver(ThumbnailGridAdapter thumbnailGridAdapter, ThumbnailViewHolder thumbnailViewHolder, int pageIndex) {
        this.adapter = thumbnailGridAdapter;
        this.viewHolder = thumbnailViewHolder;
        this.pageIndex = pageIndex;
    }

    @Override
    public final void onSuccess(Object result) {
        ThumbnailDrawable thumbnailDrawable = (ThumbnailDrawable) result;
        // Holders are recycled, so the tag set in onBindViewHolder may now name another position;
        // in that case the result is dropped.
        if (((Integer) ((ThumbnailItemView) this.viewHolder.itemView).getTag()).intValue() == this.pageIndex) {
            ((ThumbnailItemView) this.viewHolder.itemView).setThumbnailDrawable(thumbnailDrawable);
        }
        // Continue with the next pending thumbnail.
        ThumbnailGridAdapter.PendingThumbnail next = this.adapter.pendingThumbnails.poll();
        if (next != null) {
            final ThumbnailViewHolder thumbnailViewHolder = next.viewHolder;
            int nextPageIndex = next.pageIndex;
            int thumbnailWidth = next.thumbnailWidth;
            int thumbnailHeight = next.thumbnailHeight;
            final Drawable currentDrawable = ((ThumbnailItemView) thumbnailViewHolder.itemView).getThumbnailDrawable();
            long uptimeMillis = SystemClock.uptimeMillis();
            // This is the same pipeline as renderRunnable: render on the io scheduler, map to a
            // drawable, then deliver to a fresh observer on the main thread.
            io.reactivex.Single thumbnailSingle = io.reactivex.Single.defer(new ThumbnailRenderCallable(this.adapter, thumbnailViewHolder, thumbnailWidth, thumbnailHeight, nextPageIndex))
                    .map(new ThumbnailDrawableMapper(this.adapter, uptimeMillis, currentDrawable));
            SdkGlobals.ensureInitialized();
            thumbnailViewHolder.disposable = (io.reactivex.disposables.Disposable) thumbnailSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ThumbnailLoadObserver(this.adapter, thumbnailViewHolder, nextPageIndex));
        }
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
        // A failed render also goes on with the next pending thumbnail.
        this.adapter.renderRunnable.run();
    }
}
