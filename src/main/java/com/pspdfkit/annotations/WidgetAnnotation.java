package com.pspdfkit.annotations;

import android.graphics.RectF;

/**
 * A form field's widget: where one of its elements shows on a page.
 */
public class WidgetAnnotation extends Annotation {

    /**
     * Only the page and bounds are set here, and nothing here links the widget to a form field.
     */
    public WidgetAnnotation(int pageIndex, RectF boundingBox) {
        super(AnnotationType.WIDGET, pageIndex, boundingBox);
    }
}
