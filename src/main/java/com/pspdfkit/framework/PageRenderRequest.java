/*
 * Describes a full-page render: the base RenderRequest fields plus a flag that chooses between the
 * cached and the direct native draw in renderFullPage. The builder sets the shared fields
 * fluently, turns caching on by default, and copies all values into an immutable request in build.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;

import com.pspdfkit.annotations.AnnotationType;

import java.util.ArrayList;

public final class PageRenderRequest extends RenderRequest {
    /**
     * When true, renderFullPage calls renderPageWithCache with a key made from the document uid
     * and page index. When false, it calls renderPage over the whole bitmap.
     */
    public final boolean useCache;

    PageRenderRequest(InternalPdfDocument nativeDocument, int pageIndex, int priority, Bitmap bitmap, int width, int height, int backgroundColor, Integer formBackgroundColor, Integer formHighlightColor, boolean renderAnnotations, boolean renderFormFields, ArrayList<Integer> annotationIds, ArrayList<AnnotationType> annotationTypes, boolean useCache) {
        super(nativeDocument, pageIndex, priority, bitmap, width, height, backgroundColor, formBackgroundColor, formHighlightColor, renderAnnotations, renderFormFields, annotationIds, annotationTypes);
        this.useCache = useCache;
    }

    public static final class PageRenderRequestBuilder extends RenderRequestBuilder<PageRenderRequest> {
        /**
         * Caching is on unless this public field is set to false before build, because no
         * with-method changes it.
         */
        public boolean useCache = true;

        public PageRenderRequestBuilder(InternalPdfDocument nativeDocument, int pageIndex) {
            super(nativeDocument, pageIndex);
        }

        /**
         * Sets the scheduler priority passed to nativeDocument.getScheduler. Without this call, it
         * stays 3.
         */
        public final PageRenderRequestBuilder withPriority(int i) {
            super.setPriority(i);
            return this;
        }

        /**
         * A supplied bitmap must already be width by height. A null one makes the render obtain a
         * pooled bitmap.
         */
        public final PageRenderRequestBuilder withBitmap(Bitmap bitmap) {
            super.setBitmap(bitmap);
            return this;
        }

        public final PageRenderRequestBuilder withWidth(int i) {
            super.setWidth(i);
            return this;
        }

        public final PageRenderRequestBuilder withHeight(int i) {
            super.setHeight(i);
            return this;
        }

        /**
         * Alpha below 255 makes renderFullPage draw with transparency and mark the bitmap as
         * having alpha.
         */
        public final PageRenderRequestBuilder withBackgroundColor(int i) {
            super.setBackgroundColor(i);
            return this;
        }

        public final PageRenderRequestBuilder withFormHighlightColor(Integer num) {
            super.setFormHighlightColor(num);
            return this;
        }

        public final PageRenderRequestBuilder withFormBackgroundColor(Integer num) {
            super.setFormBackgroundColor(num);
            return this;
        }

        public final PageRenderRequestBuilder withRenderAnnotations(boolean z) {
            super.setRenderAnnotations(z);
            return this;
        }

        public final PageRenderRequestBuilder withRenderFormFields(boolean z) {
            super.setRenderFormFields(z);
            return this;
        }

        public final PageRenderRequestBuilder withAnnotationIds(ArrayList<Integer> arrayList) {
            super.setAnnotationIds(arrayList);
            return this;
        }

        public final PageRenderRequestBuilder withAnnotationTypes(ArrayList<AnnotationType> arrayList) {
            super.setAnnotationTypes(arrayList);
            return this;
        }

        /**
         * Snapshot of the builder at this moment, including useCache. The list objects are shared
         * with the builder, not copied.
         */
        public final PageRenderRequest build() {
            return new PageRenderRequest(this.nativeDocument, this.pageIndex, this.priority, this.bitmap, this.width, this.height, this.backgroundColor, this.formBackgroundColor, this.formHighlightColor, this.renderAnnotations, this.renderFormFields, this.annotationIds, this.annotationTypes, this.useCache);
        }
    }
}
