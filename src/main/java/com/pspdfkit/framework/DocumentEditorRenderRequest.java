package com.pspdfkit.framework;

import android.graphics.Bitmap;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.jni.NativeDocumentEditor;

import java.util.ArrayList;

/**
 * Adds the editor used to draw pages whose content is still being edited.
 */
public final class DocumentEditorRenderRequest extends RenderRequest {
    public final NativeDocumentEditor nativeDocumentEditor;

    public DocumentEditorRenderRequest(InternalPdfDocument documentSource2, int i, int i2, Bitmap bitmap, int i3, int i4, int i5, Integer num, Integer num2, boolean z, boolean z2, ArrayList<Integer> arrayList, ArrayList<AnnotationType> arrayList2, NativeDocumentEditor nativeDocumentEditor) {
        super(documentSource2, i, i2, bitmap, i3, i4, i5, num, num2, z, z2, arrayList, arrayList2);
        this.nativeDocumentEditor = nativeDocumentEditor;
    }

    /**
     * Offers no build method and no form highlight or annotation id setters, so those fields keep
     * their defaults; priority can only be left at 3 or set to 10.
     */
    public static final class DocumentEditorRenderRequestBuilder extends RenderRequestBuilder<DocumentEditorRenderRequest> {
        public final NativeDocumentEditor nativeDocumentEditor;

        public DocumentEditorRenderRequestBuilder(InternalPdfDocument documentSource2, int i, NativeDocumentEditor nativeDocumentEditor2) {
            super(documentSource2, i);
            this.nativeDocumentEditor = nativeDocumentEditor2;
        }

        public final DocumentEditorRenderRequestBuilder withLowPriority() {
            // A higher number is used here for lower priority.
            super.setPriority(10);
            return this;
        }

        public final DocumentEditorRenderRequestBuilder withBitmap(Bitmap bitmap) {
            super.setBitmap(bitmap);
            return this;
        }

        public final DocumentEditorRenderRequestBuilder withWidth(int i) {
            super.setWidth(i);
            return this;
        }

        public final DocumentEditorRenderRequestBuilder withHeight(int i) {
            super.setHeight(i);
            return this;
        }

        public final DocumentEditorRenderRequestBuilder withBackgroundColor(int i) {
            super.setBackgroundColor(i);
            return this;
        }

        public final DocumentEditorRenderRequestBuilder withFormBackgroundColor(Integer num) {
            super.setFormBackgroundColor(num);
            return this;
        }

        public final DocumentEditorRenderRequestBuilder withRenderAnnotations(boolean z) {
            super.setRenderAnnotations(z);
            return this;
        }

        public final DocumentEditorRenderRequestBuilder withRenderFormFields(boolean z) {
            super.setRenderFormFields(z);
            return this;
        }

        public final DocumentEditorRenderRequestBuilder withAnnotationTypes(ArrayList<AnnotationType> arrayList) {
            super.setAnnotationTypes(arrayList);
            return this;
        }
    }
}
