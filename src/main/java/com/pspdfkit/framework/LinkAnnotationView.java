package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.pspdfkit.annotations.LinkAnnotation;

/**
 * The area of a link on the page view, highlighted while the finger is on it.
 */
public final class LinkAnnotationView extends AnnotationBounds {
    private final Paint fill = new Paint();
    private final Paint border = new Paint();
    private boolean pressed;

    public LinkAnnotationView(LinkAnnotation annotation) {
        super(annotation);
        // Only the border strokes; the fill keeps the default fill style.
        border.setStyle(Paint.Style.STROKE);
    }

    // The annotation touch handler reports a press, its release and its cancel through these.

    @Override
    public boolean onTouchDown() {
        // Each touch method returns true to take the event; the pressed flag only changes the
        // colours the next draw picks.
        pressed = true;
        return true;
    }

    @Override
    public boolean onTouchUp() {
        pressed = false;
        return true;
    }

    @Override
    public boolean onTouchCancel() {
        pressed = false;
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        // The colours are read from the theme on every draw, so a theme change shows on the next
        // draw.
        AnnotationSelectionStyle style = ThemeConfigurations.getAnnotationThemeConfiguration();
        fill.setColor(pressed ? style.linkAnnotationHighlightBackgroundColor : style.linkAnnotationBackgroundColor);
        border.setColor(pressed ? style.linkAnnotationHighlightBorderColor : style.linkAnnotationBorderColor);
        border.setStrokeWidth(style.borderWidth);
        // The fill is drawn first so the border stroke lies over its edge.
        canvas.drawRect(getPageRect().getScreenRect(), fill);
        canvas.drawRect(getPageRect().getScreenRect(), border);
    }
}
