/*
 * Describes a render of part of a page: the base RenderRequest fields plus an origin and a region
 * size. renderPageRegion passes the region to page.renderPage and draws into a bitmap of width by
 * height. The builder fills the base fields fluently and copies everything in build.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;

import com.pspdfkit.annotations.AnnotationType;

import java.util.ArrayList;

public final class PageRegionRenderRequest extends RenderRequest {
    /**
     * Together with regionWidth, startX and startY, passed unchanged as the x, y, width and height
     * arguments of page.renderPage. width and height keep sizing the bitmap.
     */
    public final int regionHeight;
    public final int regionWidth;
    public final int startX;
    public final int startY;

    PageRegionRenderRequest(InternalPdfDocument nativeDocument, int pageIndex, int priority, Bitmap bitmap, int width, int height, int backgroundColor, Integer formBackgroundColor, Integer formHighlightColor, boolean renderAnnotations, boolean renderFormFields, ArrayList<Integer> annotationIds, ArrayList<AnnotationType> annotationTypes, int startX, int startY, int regionWidth, int regionHeight) {
        super(nativeDocument, pageIndex, priority, bitmap, width, height, backgroundColor, formBackgroundColor, formHighlightColor, renderAnnotations, renderFormFields, annotationIds, annotationTypes);
        this.startX = startX;
        this.startY = startY;
        this.regionWidth = regionWidth;
        this.regionHeight = regionHeight;
    }

    /**
     * The four region fields are public and have no with-methods. They stay 0 unless assigned
     * directly before build is called.
     */
    public static final class PageRegionRenderRequestBuilder extends RenderRequestBuilder<PageRegionRenderRequest> {
        public int regionHeight;
        public int regionWidth;
        public int startX;
        public int startY;

        public PageRegionRenderRequestBuilder(InternalPdfDocument nativeDocument, int pageIndex) {
            super(nativeDocument, pageIndex);
        }

        /**
         * The value reaches nativeDocument.getScheduler when the render is subscribed. The default
         * is 3.
         */
        public final PageRegionRenderRequestBuilder withPriority(int i) {
            super.setPriority(i);
            return this;
        }

        /**
         * With null, RenderBitmap needs width and height both above 0 and takes a pooled bitmap of
         * that size.
         */
        public final PageRegionRenderRequestBuilder withBitmap(Bitmap bitmap) {
            super.setBitmap(bitmap);
            return this;
        }

        public final PageRegionRenderRequestBuilder withWidth(int i) {
            super.setWidth(i);
            return this;
        }

        public final PageRegionRenderRequestBuilder withHeight(int i) {
            super.setHeight(i);
            return this;
        }

        public final PageRegionRenderRequestBuilder withBackgroundColor(int i) {
            super.setBackgroundColor(i);
            return this;
        }

        public final PageRegionRenderRequestBuilder withFormBackgroundColor(Integer num) {
            super.setFormBackgroundColor(num);
            return this;
        }

        public final PageRegionRenderRequestBuilder withFormHighlightColor(Integer num) {
            super.setFormHighlightColor(num);
            return this;
        }

        public final PageRegionRenderRequestBuilder withRenderAnnotations(boolean z) {
            super.setRenderAnnotations(z);
            return this;
        }

        public final PageRegionRenderRequestBuilder withRenderFormFields(boolean z) {
            super.setRenderFormFields(z);
            return this;
        }

        /**
         * A null list is kept as null, which is also the builder's default.
         */
        public final PageRegionRenderRequestBuilder withAnnotationIds(ArrayList<Integer> arrayList) {
            super.setAnnotationIds(arrayList);
            return this;
        }

        public final PageRegionRenderRequestBuilder withAnnotationTypes(ArrayList<AnnotationType> arrayList) {
            super.setAnnotationTypes(arrayList);
            return this;
        }

        /**
         * Copies the builder's current values, so later builder changes do not affect this
         * request. The bitmap and both lists are passed as references, not copied.
         */
        public final PageRegionRenderRequest build() {
            return new PageRegionRenderRequest(this.nativeDocument, this.pageIndex, this.priority, this.bitmap, this.width, this.height, this.backgroundColor, this.formBackgroundColor, this.formHighlightColor, this.renderAnnotations, this.renderFormFields, this.annotationIds, this.annotationTypes, this.startX, this.startY, this.regionWidth, this.regionHeight);
        }
    }
}
