package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.EditText;

/**
 * A text field over a page, in which an annotation's text is typed; its text size and padding are
 * in PDF points mapped by the page's PDF-to-view matrix.
 */
public abstract class EditableTextView extends EditText {
    protected final EditableTextViewListener listener;
    private final Matrix pdfToViewMatrix = new Matrix();

    public EditableTextView(Context context, EditableTextViewListener listener) {
        super(context);
        this.listener = listener;
        // Text starts in the top start corner whatever the field's height, as text in the
        // annotation's box does.
        setGravity(Gravity.TOP | Gravity.START);
    }

    /**
     * The annotation's rect on the page, in PDF points.
     */
    protected abstract RectF getBoundingBox();

    public void applyMatrix(Matrix matrix, float scale) {
        // The values are copied, so later changes to the caller's matrix don't reach this view.
        pdfToViewMatrix.set(matrix);
    }

    public Matrix getPdfToViewMatrix() {
        // This is the view's own matrix, so a caller that changes it changes the view's mapping.
        return pdfToViewMatrix;
    }

    /**
     * Takes the focus and shows the keyboard for typing.
     */
    public void enterEditMode() {
        // The field is enabled before focus is asked for, so it can take focus and the keyboard
        // has an editable target.
        setEnabled(true);
        requestFocus();
        KeyboardUtils.showKeyboard(this);
    }

    public void exitEditMode() {
        clearFocus();
        KeyboardUtils.hideKeyboard(this);
    }
}
