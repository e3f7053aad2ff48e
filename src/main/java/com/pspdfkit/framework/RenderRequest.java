/*
 * Defines the fields shared by every render request, plus a generic builder with their defaults.
 * Subclasses add their own fields and wrap the builder setters so chained calls keep the subclass
 * type. PageBitmapRenderer reads these public final fields on the render thread to pick the
 * scheduler and bitmap, and to build the native rendering config.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;

import com.pspdfkit.annotations.AnnotationType;

import java.util.ArrayList;

public abstract class RenderRequest {
    /**
     * May be null. Then width and height must both be positive, and a bitmap is taken from the
     * resource store.
     */
    public final Bitmap bitmap;
    /**
     * May be null, which is the builder's default. The list is handed to the native rendering
     * config as given.
     */
    public final ArrayList<Integer> annotationIds;
    /**
     * Converted to native types and appended, without duplicates, to the static type list in
     * PageBitmapRenderer.
     */
    public final ArrayList<AnnotationType> annotationTypes;
    /**
     * A packed ARGB color. Alpha below 255 switches on transparency in both the config and the
     * bitmap.
     */
    public final int backgroundColor;
    /**
     * Nullable. Both form colors go unchanged into NativeFormRenderingConfig.
     */
    public final Integer formBackgroundColor;
    public final Integer formHighlightColor;
    public final int height;
    public final InternalPdfDocument nativeDocument;
    public final int pageIndex;
    /**
     * The value passed to nativeDocument.getScheduler.
     */
    public final int priority;
    public final boolean renderAnnotations;
    public final boolean renderFormFields;
    public final int width;

    public static abstract class RenderRequestBuilder<T extends RenderRequest> {
        public int backgroundColor;
        public Bitmap bitmap;
        public ArrayList<Integer> annotationIds;
        public ArrayList<AnnotationType> annotationTypes;
        public Integer formBackgroundColor;
        public Integer formHighlightColor;
        public int height;
        public final InternalPdfDocument nativeDocument;
        public final int pageIndex;
        public int priority;
        public boolean renderAnnotations;
        public boolean renderFormFields;
        public int width;

        /**
         * Defaults: priority 3 and no bitmap. Width and height are 0, so a bitmap must be supplied
         * or RenderBitmap throws. The background -1 is 0xFFFFFFFF, opaque with alpha 255. No
         * annotations or form fields are drawn, annotationIds is null, and annotationTypes is an
         * empty list rather than null. Both form colors stay null.
         */
        public RenderRequestBuilder(InternalPdfDocument nativeDocument, int pageIndex) {
            this.priority = 3;
            this.bitmap = null;
            this.width = 0;
            this.height = 0;
            this.backgroundColor = -1;
            this.renderAnnotations = false;
            this.renderFormFields = false;
            this.annotationIds = null;
            this.annotationTypes = new ArrayList<>();
            this.nativeDocument = nativeDocument;
            this.pageIndex = pageIndex;
        }

        /**
         * Returns the raw builder type. Subclasses wrap each setter to return their own type
         * instead.
         */
        public RenderRequestBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public RenderRequestBuilder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public RenderRequestBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public RenderRequestBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public RenderRequestBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public RenderRequestBuilder setFormHighlightColor(Integer formHighlightColor) {
            this.formHighlightColor = formHighlightColor;
            return this;
        }

        public RenderRequestBuilder setFormBackgroundColor(Integer formBackgroundColor) {
            this.formBackgroundColor = formBackgroundColor;
            return this;
        }

        public RenderRequestBuilder setRenderAnnotations(boolean renderAnnotations) {
            this.renderAnnotations = renderAnnotations;
            return this;
        }

        public RenderRequestBuilder setRenderFormFields(boolean renderFormFields) {
            this.renderFormFields = renderFormFields;
            return this;
        }

        public RenderRequestBuilder setAnnotationIds(ArrayList<Integer> annotationIds) {
            this.annotationIds = annotationIds;
            return this;
        }

        /**
         * Passing null replaces the default empty list with null, which then reaches the type
         * converter in PageBitmapRenderer.
         */
        public RenderRequestBuilder setAnnotationTypes(ArrayList<AnnotationType> annotationTypes) {
            this.annotationTypes = annotationTypes;
            return this;
        }
    }

    /**
     * Stores every argument as given. The bitmap and lists are kept by reference, so later changes
     * to them are visible through this request.
     */
    RenderRequest(InternalPdfDocument nativeDocument, int pageIndex, int priority, Bitmap bitmap, int width, int height, int backgroundColor, Integer formBackgroundColor, Integer formHighlightColor, boolean renderAnnotations, boolean renderFormFields, ArrayList<Integer> annotationIds, ArrayList<AnnotationType> annotationTypes) {
        this.nativeDocument = nativeDocument;
        this.pageIndex = pageIndex;
        this.priority = priority;
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.backgroundColor = backgroundColor;
        this.formBackgroundColor = formBackgroundColor;
        this.formHighlightColor = formHighlightColor;
        this.renderAnnotations = renderAnnotations;
        this.renderFormFields = renderFormFields;
        this.annotationIds = annotationIds;
        this.annotationTypes = annotationTypes;
    }
}
