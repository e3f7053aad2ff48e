/*
 * Describes one page render that goes through a native document editor instead of the document's
 * own page renderer. It adds that editor to the common RenderRequest fields, and
 * renderDocumentEditorPage draws with it. A nested builder sets the shared fields fluently,
 * starting from the defaults of RenderRequestBuilder.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.jni.NativeDocumentEditor;

import java.util.ArrayList;

public final class DocumentEditorRenderRequest extends RenderRequest {
    /**
     * PageBitmapRenderer.renderDocumentEditorPage calls render on this object, passing the page
     * index, the bitmap and the rendering config.
     */
    public final NativeDocumentEditor nativeDocumentEditor;

    public DocumentEditorRenderRequest(InternalPdfDocument document, int pageIndex, int priority, Bitmap bitmap, int width, int height, int backgroundColor, Integer formBackgroundColor, Integer formHighlightColor, boolean renderAnnotations, boolean renderFormFields, ArrayList<Integer> annotationIds, ArrayList<AnnotationType> annotationTypes, NativeDocumentEditor nativeDocumentEditor) {
        super(document, pageIndex, priority, bitmap, width, height, backgroundColor, formBackgroundColor, formHighlightColor, renderAnnotations, renderFormFields, annotationIds, annotationTypes);
        this.nativeDocumentEditor = nativeDocumentEditor;
    }

    /**
     * Chains wrap the base setters so they return this subtype rather than the raw
     * RenderRequestBuilder.
     */
    public static final class DocumentEditorRenderRequestBuilder extends RenderRequestBuilder<DocumentEditorRenderRequest> {
        public final NativeDocumentEditor nativeDocumentEditor;

        public DocumentEditorRenderRequestBuilder(InternalPdfDocument document, int pageIndex, NativeDocumentEditor nativeDocumentEditor) {
            super(document, pageIndex);
            this.nativeDocumentEditor = nativeDocumentEditor;
        }

        /**
         * Replaces the builder's default priority of 3 with 10. The renderers pass this value to
         * nativeDocument.getScheduler to choose where the work runs.
         */
        public final DocumentEditorRenderRequestBuilder withLowPriority() {
            super.setPriority(10);
            return this;
        }

        /**
         * A non-null bitmap must be exactly width by height, or RenderBitmap throws. With null, a
         * bitmap of that size is taken from the resource store.
         */
        public final DocumentEditorRenderRequestBuilder withBitmap(Bitmap bitmap) {
            super.setBitmap(bitmap);
            return this;
        }

        public final DocumentEditorRenderRequestBuilder withWidth(int width) {
            super.setWidth(width);
            return this;
        }

        public final DocumentEditorRenderRequestBuilder withHeight(int height) {
            super.setHeight(height);
            return this;
        }

        public final DocumentEditorRenderRequestBuilder withBackgroundColor(int backgroundColor) {
            super.setBackgroundColor(backgroundColor);
            return this;
        }

        public final DocumentEditorRenderRequestBuilder withFormBackgroundColor(Integer formBackgroundColor) {
            super.setFormBackgroundColor(formBackgroundColor);
            return this;
        }

        public final DocumentEditorRenderRequestBuilder withRenderAnnotations(boolean renderAnnotations) {
            super.setRenderAnnotations(renderAnnotations);
            return this;
        }

        public final DocumentEditorRenderRequestBuilder withRenderFormFields(boolean renderFormFields) {
            super.setRenderFormFields(renderFormFields);
            return this;
        }

        /**
         * Stores the given list object itself, replacing the builder's default empty list.
         */
        public final DocumentEditorRenderRequestBuilder withAnnotationTypes(ArrayList<AnnotationType> annotationTypes) {
            super.setAnnotationTypes(annotationTypes);
            return this;
        }
    }
}
