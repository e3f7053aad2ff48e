package com.pspdfkit.framework;

import android.graphics.Bitmap;

import java.util.concurrent.Callable;

/**
 * Runs on the IO scheduler and returns the render Single, not a finished bitmap.
 */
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
        // The holder owns a single bitmap at a time; it is replaced before every render, so an
        // earlier render of this holder must not still be drawing into the old one.
        this.viewHolder.bitmap = SdkGlobals.getResourceStore().obtainBitmap(this.thumbnailWidth, this.thumbnailHeight);
        io.reactivex.s<Bitmap> renderSingle;
        if (this.adapter.editor == null) {
            // The plain document path uses priority 5 and a transparent border for required form
            // fields.
            renderSingle = PageRenderer2.renderFullPage2(new PageRenderRequest.PageRenderRequestBuilder(this.adapter.document.getInternal(), this.pageIndex).priority(5).bitmap(this.viewHolder.bitmap).bitmapWidth(this.viewHolder.bitmap.getWidth()).bitmapHeight(this.viewHolder.bitmap.getHeight()).paperColor(this.adapter.backgroundColor).formHighlightColor(Integer.valueOf(this.adapter.textColor)).formRequiredFieldBorderColor(Integer.valueOf(0)).toGrayscale(this.adapter.toGrayscale).invertColors(this.adapter.invertColors).excludedAnnotationTypes(this.adapter.excludedAnnotationTypes).build());
        } else {
            // The editor path asks for low priority instead and leaves the required-field border
            // colour at the builder's value.
            DocumentEditorRenderRequest.DocumentEditorRenderRequestBuilder builder = new DocumentEditorRenderRequest.DocumentEditorRenderRequestBuilder(this.adapter.document.getInternal(), this.pageIndex, this.adapter.editor).withLowPriority().bitmap(this.viewHolder.bitmap).bitmapWidth(this.viewHolder.bitmap.getWidth()).bitmapHeight(this.viewHolder.bitmap.getHeight()).paperColor(this.adapter.backgroundColor).formHighlightColor(Integer.valueOf(this.adapter.textColor)).toGrayscale(this.adapter.toGrayscale).invertColors(this.adapter.invertColors).excludedAnnotationTypes(this.adapter.excludedAnnotationTypes);
            renderSingle = PageRenderer2.renderDocumentEditorPage2(new DocumentEditorRenderRequest(builder.document, builder.pageIndex, builder.documentEditor, builder.priority, builder.bitmap, builder.bitmapWidth, builder.bitmapHeight, builder.paperColor, builder.formHighlightColor, builder.formRequiredFieldBorderColor, builder.toGrayscale, builder.invertColors, builder.excludedAnnotationTypes, builder.renderOptions));
        }
        return renderSingle;
    }
}
