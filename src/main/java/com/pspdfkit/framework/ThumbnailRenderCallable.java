/*
 * Runs when the thumbnail Single is subscribed, which callers place on the io scheduler. It swaps
 * the holder's bitmap for one of the requested size and returns a Single that renders the page
 * into it. The document renderer is used, or the document editor renderer when the adapter has an
 * editor. The returned Single emits the bitmap that ThumbnailDrawableMapper then wraps.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

final class ThumbnailRenderCallable implements Callable {
    final ThumbnailGridAdapter adapter;
    final int pageIndex;
    final int thumbnailHeight;
    final int thumbnailWidth;
    final ThumbnailViewHolder viewHolder;

    ThumbnailRenderCallable(ThumbnailGridAdapter thumbnailGridAdapter, ThumbnailViewHolder thumbnailViewHolder, int thumbnailWidth, int thumbnailHeight, int pageIndex) {
        this.adapter = thumbnailGridAdapter;
        this.viewHolder = thumbnailViewHolder;
        this.thumbnailWidth = thumbnailWidth;
        this.thumbnailHeight = thumbnailHeight;
        this.pageIndex = pageIndex;
    }

    @Override
    public final Object call() {
        // Hand back the previous bitmap and take one of the new thumbnail size.
        SdkGlobals.getResourceStore().recycleBitmap(this.viewHolder.bitmap);
        // The page is drawn into this holder-owned bitmap, and the request's width and height are
        // read back from the bitmap itself.
        this.viewHolder.bitmap = SdkGlobals.getResourceStore().obtainBitmap(this.thumbnailWidth, this.thumbnailHeight);
        io.reactivex.Single<Bitmap> renderSingle;
        if (this.adapter.editor == null) {
            // Document pages render at priority 5 with a form background color of 0, the adapter's
            // background and form highlight colors, and the configured excluded annotation types
            // passed as the annotation types.
            renderSingle = PageBitmapRenderer.renderFullPage(new PageRenderRequest.PageRenderRequestBuilder(this.adapter.document.getInternal(), this.pageIndex).withPriority(5).withBitmap(this.viewHolder.bitmap).withWidth(this.viewHolder.bitmap.getWidth()).withHeight(this.viewHolder.bitmap.getHeight()).withBackgroundColor(this.adapter.backgroundColor).withFormHighlightColor(Integer.valueOf(this.adapter.formHighlightColor)).withFormBackgroundColor(Integer.valueOf(0)).withAnnotationTypes(this.adapter.excludedAnnotationTypes).build());
        } else {
            // Editor pages use low priority and the same colors and annotation types as document
            // pages.
            DocumentEditorRenderRequest.DocumentEditorRenderRequestBuilder builder = new DocumentEditorRenderRequest.DocumentEditorRenderRequestBuilder(this.adapter.document.getInternal(), this.pageIndex, this.adapter.editor).withLowPriority().withBitmap(this.viewHolder.bitmap).withWidth(this.viewHolder.bitmap.getWidth()).withHeight(this.viewHolder.bitmap.getHeight()).withBackgroundColor(this.adapter.backgroundColor).withAnnotationTypes(this.adapter.excludedAnnotationTypes);
            builder.setFormHighlightColor(Integer.valueOf(this.adapter.formHighlightColor));
            // The request is built by hand from the builder's fields, so the form highlight color
            // set just above is carried into it.
            renderSingle = PageBitmapRenderer.renderDocumentEditorPage(new DocumentEditorRenderRequest(builder.nativeDocument, builder.pageIndex, builder.priority, builder.bitmap, builder.width, builder.height, builder.backgroundColor, builder.formBackgroundColor, builder.formHighlightColor, builder.renderAnnotations, builder.renderFormFields, builder.annotationIds, builder.annotationTypes, builder.nativeDocumentEditor));
        }
        return renderSingle;
    }
}
