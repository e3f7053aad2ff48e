package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.NoteAnnotation;

/**
 * A note on the page view: the icon it names in its colour (the page renderer leaves notes out).
 */
public final class NoteAnnotationView extends AnnotationBounds {
    private final Drawable icon;
    private final Rect bounds = new Rect();

    public NoteAnnotationView(NoteAnnotation annotation, Context context) {
        super(annotation);
        // mutate gives this view its own drawable state, so the colour filter does not tint the
        // same icon elsewhere.
        icon = ContextCompat.getDrawable(context, AnnotationPersister.getNoteIconResource(annotation.getIconName())).mutate();
        // A colour of 0 counts as unset and takes the note default, so transparent black cannot be
        // chosen.
        int color = annotation.getColor() != 0 ? annotation.getColor() : AnnotationPersister.getDefaultColor(context, AnnotationType.NOTE);
        icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void draw(Canvas canvas) {
        // The screen rect is read again and rounded to whole pixels on every draw.
        getPageRect().getScreenRect().round(bounds);
        icon.setBounds(bounds);
        icon.draw(canvas);
    }
}
