/*
 * Contract for a view that shows one annotation of type T on a page. Callers set the annotation
 * and push the page matrix and scale through applyMatrix. They can register a callback for when
 * the view is ready for display, and drive text editing with startEditing, stopEditing and
 * commitText.
 */
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.view.View;

import com.pspdfkit.annotations.Annotation;

public interface AnnotationView<T extends Annotation> {

    public interface OnReadyForDisplayCallback<T extends Annotation> {
        void onReadyForDisplay(AnnotationView<T> annotationView);
    }

    void applyMatrix(Matrix matrix, float scale);

    boolean canEdit(boolean allowed);

    T getAnnotation();

    View getView();

    boolean isResizable();

    boolean isRotatable();

    void refreshStyle();

    void setAnnotation(T annotation);

    void setOnReadyForDisplayCallback(OnReadyForDisplayCallback<T> onReadyForDisplayCallback);

    boolean startEditing();

    void stopEditing();

    void commitText();
}
