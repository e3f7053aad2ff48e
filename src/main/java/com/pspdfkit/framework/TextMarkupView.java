/*
 * Shows a text markup annotation through OverlayView and makes highlights blend with what lies
 * beneath.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.TextMarkupAnnotation;

public final class TextMarkupView extends OverlayView {
    @Override
    public final void stopEditing() {
    }

    public TextMarkupView(Context context, TextMarkupAnnotation textMarkupAnnotation) {
        super(context);
        setAnnotation(textMarkupAnnotation);
    }

    @Override
    public final void setAnnotation(Annotation annotation) {
        // Only a different annotation is applied, so the layer setup runs once per change.
        if (getAnnotation() == null || !getAnnotation().equals(annotation)) {
            super.setAnnotation(annotation);
            if (annotation.getType() == AnnotationType.HIGHLIGHT) {
                Paint paint = new Paint();
                // The hardware layer is drawn through a MULTIPLY paint. Its white background
                // leaves the page under unmarked areas unchanged, since multiplying by white keeps
                // the color.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
                setBackgroundColor(Color.WHITE);
                setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        }
    }
}
