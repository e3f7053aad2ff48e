/*
 * Shows a free-text annotation as an editable text view whose text, color, size, fill and padding
 * come from the annotation. setAnnotation stores the annotation and its starting contents, then
 * refreshStyle maps text size and border padding through the current PDF-to-view matrix.
 * applyMatrix repeats that styling whenever the page transform changes. Each text change is
 * written straight to the annotation's contents, while commitText leaves edit mode and, only if
 * the text differs from the starting contents, also writes back text size and page bounds. A
 * registered ready callback fires once, on the first refreshStyle that has an annotation.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.pspdfkit.annotations.FreeTextAnnotation;

/**
 * Lint's ViewConstructor warning is suppressed because this view is built only through the
 * constructor that takes a listener, not the standard view constructors.
 */
@SuppressLint({"ViewConstructor"})
public final class FreeTextAnnotationView extends EditableTextView implements TextChangeSupport.TextChangeListener, AnnotationView<FreeTextAnnotation> {
    // Null until setAnnotation is called; getBoundingBox, refreshStyle, startEditing and
    // commitText check it first and fall back or do nothing.
    private FreeTextAnnotation annotation;
    private OnReadyForDisplayCallback<FreeTextAnnotation> readyCallback;
    // Contents as they were at setAnnotation; commitText compares against this to decide whether
    // anything needs writing back.
    private String originalText;

    @Override
    protected final RectF getBoundingBox() {
        // Without an annotation an empty all-zero rectangle is returned rather than null.
        if (this.annotation != null) {
            return this.annotation.getBoundingBox();
        }
        return new RectF();
    }

    public FreeTextAnnotationView(Context context, EditableTextViewListener editableTextViewListener) {
        super(context, editableTextViewListener);
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(charSequence, start, lengthBefore, lengthAfter);
        // Keeps the annotation's contents in step with every keystroke, so the contents change
        // even before commitText runs.
        if (this.annotation != null) {
            this.annotation.setContents(charSequence.toString());
        }
    }

    @Override
    public final void layout(int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        // Assumes the parent is an AnnotationLayout; params of any other type would throw a
        // ClassCastException here.
        AnnotationLayout.AnnotationLayoutParams annotationLayoutParams = (AnnotationLayout.AnnotationLayoutParams) getLayoutParams();
        annotationLayoutParams.width = width;
        annotationLayoutParams.height = height;
        setLayoutParams(annotationLayoutParams);
        // The view is measured to exactly the size it is laid out at, and its layout params follow
        // the same size.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        super.layout(left, top, right, bottom);
    }

    @Override
    public final void setAnnotation(FreeTextAnnotation freeTextAnnotation) {
        this.annotation = freeTextAnnotation;
        // Kept so commitText can tell whether the user actually changed the text.
        this.originalText = freeTextAnnotation.getContents();
        setText(this.originalText);
        // Applies colors, size and padding and fires any pending ready callback, now that an
        // annotation exists.
        refreshStyle();
    }

    @Override
    public final FreeTextAnnotation getAnnotation() {
        return this.annotation;
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final void refreshStyle() {
        if (this.annotation != null) {
            if (this.annotation != null) {
                setTextColor(this.annotation.getColor());
                // The annotation's text size is passed through the PDF-to-view matrix so the
                // on-screen text follows the page transform.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, MatrixUtils.mapScale(this.annotation.getTextSize(), getPdfToViewMatrix()));
                setBackgroundColor(this.annotation.getFillColor());
                // Padding is 1.5 times the border width, with the border width raised to at least
                // 1, then mapped through the matrix and rounded; a border width of 0 or 2 gives
                // 1.5 or 3 before mapping.
                int round = Math.round(MatrixUtils.mapScale(Math.max(this.annotation.getBorderWidth(), 1.0f) * 1.5f, getPdfToViewMatrix()));
                setPadding(round, round, round, round);
            }
            // The callback is cleared after it is called, so it fires once per registration.
            if (this.readyCallback != null) {
                this.readyCallback.onReadyForDisplay(this);
                this.readyCallback = null;
            }
        }
    }

    @Override
    public final void applyMatrix(Matrix matrix, float scale) {
        super.applyMatrix(matrix, scale);
        // Restyles after the matrix changes so text size and padding follow the new transform.
        refreshStyle();
    }

    @Override
    public final boolean startEditing() {
        // Editing needs an annotation; false tells the caller that edit mode was not entered.
        if (this.annotation == null) {
            return false;
        }
        enterEditMode();
        return true;
    }

    @Override
    public final void stopEditing() {
        exitEditMode();
    }

    @Override
    public final boolean isResizable() {
        return true;
    }

    @Override
    public final boolean isRotatable() {
        return false;
    }

    @Override
    public final void commitText() {
        // Edit mode ends even when there is no annotation or the text is unchanged.
        exitEditMode();
        if (this.annotation != null) {
            String text = getText().toString();
            if (!TextUtils.equals(this.originalText, text)) {
                AnnotationLayout.AnnotationLayoutParams annotationLayoutParams = (AnnotationLayout.AnnotationLayoutParams) getLayoutParams();
                this.annotation.setContents(text);
                // The view's current pixel text size is mapped back through the inverse matrix,
                // the reverse of what refreshStyle does.
                this.annotation.setTextSize(MatrixUtils.mapScaleInverse(getTextSize(), getPdfToViewMatrix()));
                // Bounds come from the page rectangle held in the layout params, which reflects
                // the view's current position and size.
                this.annotation.setBoundingBox(annotationLayoutParams.annotationBounds.getPageRect());
            }
        }
    }

    @Override
    public final void setOnReadyForDisplayCallback(OnReadyForDisplayCallback<FreeTextAnnotation> onReadyForDisplayCallback) {
        // A null callback is ignored and does not clear one already stored.
        if (onReadyForDisplayCallback != null) {
            this.readyCallback = onReadyForDisplayCallback;
            // With an annotation set the view is ready and the callback is called right away;
            // otherwise the first refreshStyle that has one calls it.
            if (this.annotation != null) {
                refreshStyle();
            }
        }
    }

    @Override
    public final boolean canEdit(boolean allowed) {
        // Free text can be edited whenever the caller allows it.
        return allowed;
    }
}
