/*
 * Supplies page thumbnails to a RecyclerView grid, taken from the document or, when editor is set,
 * from the document editor. onBindViewHolder sets the label, highlight and size, shows a
 * placeholder, queues the page in pendingThumbnails and restarts a 100 ms delayed renderRunnable.
 * That runnable polls the lowest queued page and subscribes a Single that renders it on the io
 * scheduler through ThumbnailRenderCallable and maps it with ThumbnailDrawableMapper. The result
 * goes to a ThumbnailLoadObserver on the main thread, which starts the next queued page. Rebinding
 * a holder drops its queued entry and disposes its running render.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.jni.NativeDocumentEditor;
import com.pspdfkit.framework.views.document.editor.ThumbnailGridRecyclerView;
import com.pspdfkit.utils.Size;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;

import io.reactivex.schedulers.Schedulers;

public final class ThumbnailGridAdapter extends RecyclerView.Adapter {
    final Context context;
    final PdfDocument document;
    private final ThumbnailStyle style;
    final int backgroundColor;
    final int formHighlightColor;
    final boolean invertColors;
    final boolean toGrayscale;
    private final ThumbnailInteractionHandler thumbnailInteractionHandler;
    private final ThumbnailGridRecyclerView.ThumbnailGridListener thumbnailListener;
    private final int thumbnailWidth;
    /**
     * The value -1 highlights no page, since positions start at 0; the highlight is also off while
     * an editor is set.
     */
    public int highlightedPage = -1;
    public boolean usePageLabels;
    /**
     * When non-null, the item count, page sizes and rendering come from the editor instead of the
     * document, labels fall back to plain page numbers and no page is highlighted.
     */
    public NativeDocumentEditor editor;
    final ArrayList<AnnotationType> excludedAnnotationTypes;

    /**
     * Priority queue of thumbnails that should be loaded, lowest page index first.
     */
    final PriorityQueue<PendingThumbnail> pendingThumbnails = new PriorityQueue(15, new Comparator() {
        @Override
        public final int compare(Object first, Object second) {
            final PendingThumbnail firstThumbnail = (PendingThumbnail) first;
            final PendingThumbnail secondThumbnail = (PendingThumbnail) second;
            if (firstThumbnail.pageIndex < secondThumbnail.pageIndex) {
                return -1;
            }
            // Entries compare by page index only, so two entries for the same page compare as
            // equal and have no set order between them.
            return firstThumbnail.pageIndex != secondThumbnail.pageIndex ? 1 : 0;
        }
    });

    // Renders the next pending thumbnail; the load observer then continues with the following one.
    final Runnable renderRunnable = new Runnable() {
        @Override
        public final void run() {
            // poll removes the head, so each queued request is taken once; an empty queue ends the
            // chain until the next bind posts this runnable again.
            final PendingThumbnail next = ThumbnailGridAdapter.this.pendingThumbnails.poll();
            if (next != null) {
                final ThumbnailViewHolder thumbnailViewHolder = next.viewHolder;
                int pageIndex = next.pageIndex;
                int thumbnailWidth = next.thumbnailWidth;
                int thumbnailHeight = next.thumbnailHeight;
                // The drawable showing now is handed to the mapper as the placeholder the new
                // thumbnail replaces.
                final Drawable thumbnailDrawable = ((ThumbnailItemView) thumbnailViewHolder.itemView).getThumbnailDrawable();
                // Start time for the 50 ms threshold checked in ThumbnailDrawableMapper.
                long uptimeMillis = SystemClock.uptimeMillis();
                // defer runs ThumbnailRenderCallable only at subscription, which subscribeOn puts
                // on the io scheduler, and then subscribes to the Single it returns.
                io.reactivex.Single thumbnailSingle = io.reactivex.Single.defer(new ThumbnailRenderCallable(ThumbnailGridAdapter.this, thumbnailViewHolder, thumbnailWidth, thumbnailHeight, pageIndex))
                        .map(new ThumbnailDrawableMapper(ThumbnailGridAdapter.this, uptimeMillis, thumbnailDrawable));
                SdkGlobals.ensureInitialized();
                // The disposable is stored on the holder so onBindViewHolder can cancel this
                // render when the holder is rebound.
                thumbnailViewHolder.disposable = (io.reactivex.disposables.Disposable) thumbnailSingle.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ThumbnailLoadObserver(ThumbnailGridAdapter.this, thumbnailViewHolder, pageIndex));
            }
        }
    };
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter.
     */
    private final Handler handler = new Handler();

    /**
     * One queued render request: the holder to update, the page index and the pixel size to render
     * at.
     */
    static final class PendingThumbnail {
        final int pageIndex;
        final int thumbnailHeight;
        final int thumbnailWidth;
        final ThumbnailViewHolder viewHolder;

        PendingThumbnail(ThumbnailViewHolder thumbnailViewHolder, int pageIndex, int thumbnailWidth, int thumbnailHeight) {
            this.viewHolder = thumbnailViewHolder;
            this.pageIndex = pageIndex;
            this.thumbnailWidth = thumbnailWidth;
            this.thumbnailHeight = thumbnailHeight;
        }
    }

    public ThumbnailGridAdapter(Context context, PdfDocument pdfDocument, ThumbnailStyle thumbnailStyle, ThumbnailGridRecyclerView.ThumbnailGridListener thumbnailGridListener, ThumbnailInteractionHandler thumbnailInteractionHandler, PdfConfiguration pdfConfiguration, int thumbnailWidth, boolean usePageLabels) {
        this.context = context;
        this.document = pdfDocument;
        this.style = thumbnailStyle;
        this.backgroundColor = pdfConfiguration.getBackgroundColor();
        this.formHighlightColor = ThemeConfigurations.getFormSelectionColor(pdfConfiguration, pdfDocument);
        this.invertColors = pdfConfiguration.isInvertColors();
        this.toGrayscale = pdfConfiguration.isToGrayscale();
        this.usePageLabels = usePageLabels;
        this.thumbnailListener = thumbnailGridListener;
        this.thumbnailInteractionHandler = thumbnailInteractionHandler;
        this.thumbnailWidth = thumbnailWidth;
        this.excludedAnnotationTypes = pdfConfiguration.getExcludedAnnotationTypes();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ThumbnailItemView thumbnailItemView = new ThumbnailItemView(this.context);
        return new ThumbnailViewHolder(thumbnailItemView, this.thumbnailListener, this.thumbnailInteractionHandler);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
        // Drops every queued request for this holder, since it is about to show a different
        // position.
        Iterator it = this.pendingThumbnails.iterator();
        while (it.hasNext()) {
            if (((PendingThumbnail) it.next()).viewHolder == thumbnailViewHolder) {
                it.remove();
            }
        }
        // Disposing cancels the render for the previous position and also stops that chain from
        // polling the next request; the runnable posted at the end of this method restarts it.
        if (thumbnailViewHolder.disposable != null) {
            thumbnailViewHolder.disposable.dispose();
            thumbnailViewHolder.disposable = null;
        }
        ThumbnailItemView thumbnailItemView = (ThumbnailItemView) thumbnailViewHolder.itemView;
        boolean hasEditor = this.editor != null;
        // The document's labels name its own pages, not the editor's.
        if (this.usePageLabels && !hasEditor) {
            thumbnailItemView.setItemLabelText(this.document.getPageLabel(position, true));
        } else {
            thumbnailItemView.setItemLabelText(String.valueOf(position + 1));
        }
        thumbnailItemView.setItemLabelStyle(this.style.labelStyle);
        thumbnailItemView.setItemLabelBackground(this.style.labelBackground);
        thumbnailItemView.setHighlighted(!hasEditor && position == this.highlightedPage);
        // Uses the rotated page size from the editor while editing, otherwise the document's page
        // size.
        Size rotatedPageSize = hasEditor ? this.editor.getRotatedPageSize(position) : this.document.getPageSize(position);
        float pageWidth = rotatedPageSize.width;
        float pageHeight = rotatedPageSize.height;
        // A page with zero width or height gets a plain white drawable and is never queued, which
        // also keeps the divisions below from dividing by zero.
        if (pageWidth == 0.0f || pageHeight == 0.0f) {
            thumbnailItemView.setThumbnailDrawable(new ColorDrawable(Color.WHITE));
            return;
        }
        // Height that keeps the page's aspect ratio at thumbnailWidth, truncated to an int; for
        // example, 200 px and a 600x800 page give 266.
        int scaledHeight = (int) (((float) this.thumbnailWidth) * (pageHeight / pageWidth));
        int renderWidth;
        int renderHeight;
        // Fit the page into the thumbnail while keeping its aspect ratio.
        if (scaledHeight / pageHeight < this.thumbnailWidth / pageWidth) {
            // This branch runs when truncating scaledHeight made it shorter than the exact ratio,
            // so the width shrinks to match; for 200 px and a 600x800 page, 266 gives a render
            // size of 199x266.
            renderWidth = (int) (pageWidth * (((double) scaledHeight) / pageHeight));
            renderHeight = scaledHeight;
        } else {
            renderWidth = this.thumbnailWidth;
            renderHeight = (int) ((((double) this.thumbnailWidth) / ((double) pageWidth)) * ((double) pageHeight));
        }
        ViewGroup.LayoutParams layoutParams = thumbnailItemView.getThumbnailView().getLayoutParams();
        if (layoutParams.width != renderWidth || layoutParams.height != renderHeight) {
            // The thumbnail view is sized thumbnailWidth by scaledHeight even though the bitmap
            // queued below may be a pixel narrower.
            layoutParams.width = this.thumbnailWidth;
            layoutParams.height = scaledHeight;
            thumbnailItemView.getThumbnailView().setLayoutParams(layoutParams);
        }
        // XOR with 16777215 flips the RGB bits and leaves alpha unchanged, so the placeholder
        // matches the inverted background.
        thumbnailItemView.setThumbnailDrawable(new PlaceholderDrawable(this.invertColors ? this.backgroundColor ^ 16777215 : this.backgroundColor, this.thumbnailWidth, scaledHeight));
        thumbnailItemView.setContentDescription(AccessibilityUtils.getString(this.context, R.string.pspdf__page_with_number, thumbnailItemView, Integer.valueOf(position + 1)));
        // Records the position this view now shows; ThumbnailLoadObserver compares against it to
        // drop results for an earlier position.
        thumbnailItemView.setTag(Integer.valueOf(position));
        this.pendingThumbnails.add(new PendingThumbnail(thumbnailViewHolder, position, renderWidth, renderHeight));
        // Removing and then reposting restarts the 100 ms delay, so a burst of binds starts the
        // render chain once, after the last bind of the burst.
        this.handler.removeCallbacks(this.renderRunnable);
        this.handler.postDelayed(this.renderRunnable, 100);
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ((ThumbnailViewHolder) holder).itemView.clearAnimation();
    }

    @Override
    public final int getItemCount() {
        return this.editor == null ? this.document.getPageCount() : this.editor.getPageCount();
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }
}
