/*
 * Callback for a long press on a document page, given the page index, the motion event, the point
 * in PDF coordinates and an annotation at that spot.
 */
package com.pspdfkit.framework;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;

public interface OnLongPressListener {
    boolean onLongPress(PdfDocument document,
                        int pageIndex,
                        MotionEvent motionEvent,
                        PointF pdfPoint,
                        Annotation clickedAnnotation);
}
