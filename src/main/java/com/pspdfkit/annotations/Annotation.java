package com.pspdfkit.annotations;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.framework.AnnotationPropertyDictionary;
import com.pspdfkit.framework.jni.NativeAnnotation;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.pspdfkit.framework.AnnotationPropertySerializer.*;

/**
 * An annotation on a page, its bounds in PDF points (origin at the page's bottom left). Its
 * properties are kept as the engine reads and writes them; a change is written to the document
 * when the annotation is saved (prepareForSave) or added to its page, which the licence must allow.
 */
public abstract class Annotation {
    /**
     * Applies on both axes to every type that does not override getMinimumSize.
     */
    private static final float MINIMUM_SIZE = 8f;
    final AnnotationPropertyDictionary properties = new AnnotationPropertyDictionary();
    private final AnnotationType type;
    private final int pageIndex;
    /**
     * The engine's annotation once the annotation is in the document, and the provider that wrote it.
     */
    NativeAnnotation nativeAnnotation;
    AnnotationProvider provider;

    public Annotation(AnnotationType type, int pageIndex, RectF boundingBox) {
        this.type = type;
        this.pageIndex = pageIndex;
        if (boundingBox != null) {
            setBoundingBox(boundingBox);
        }
    }

    public AnnotationType getType() {
        return type;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * A copy of the bounds, which the caller may change.
     */
    public RectF getBoundingBox() {
        // Unset bounds read as an empty rect rather than null.
        RectF box = properties.get(RECT, RectF.class);
        return box == null ? new RectF() : new RectF(box);
    }

    public void setBoundingBox(RectF boundingBox) {
        // Copied so later edits to the caller's rect do not reach the properties.
        properties.setRect(new RectF(boundingBox));
    }

    /**
     * Moves and scales what the annotation draws from the original bounds into the new ones; the
     * bounds themselves are what most types draw.
     */
    public void updateTransformationProperties(RectF newBoundingBox, RectF originalBoundingBox) {
    }

    /**
     * Moves and scales the point as the original bounds go to the new ones; along an edge of no
     * extent it only moves.
     */
    static void transform(PointF point, RectF newBoundingBox, RectF originalBoundingBox) {
        float width = originalBoundingBox.right - originalBoundingBox.left;
        // PDF y grows upward, so height is top minus bottom.
        float height = originalBoundingBox.top - originalBoundingBox.bottom;
        float scaleX = width == 0 ? 1 : (newBoundingBox.right - newBoundingBox.left) / width;
        float scaleY = height == 0 ? 1 : (newBoundingBox.top - newBoundingBox.bottom) / height;
        // Example: original left 0, bottom 0, 10 by 10; new left 20, bottom 0, 20 by 10; the point
        // (5, 5) goes to (30, 5).
        point.set(newBoundingBox.left + (point.x - originalBoundingBox.left) * scaleX,
                newBoundingBox.bottom + (point.y - originalBoundingBox.bottom) * scaleY);
    }

    public int getColor() {
        // Unset colours read as 0.
        return properties.getInt(COLOR, 0);
    }

    public void setColor(int color) {
        properties.setInteger(COLOR, color);
    }

    public int getFillColor() {
        return properties.getInt(FILL_COLOR, 0);
    }

    public void setFillColor(int color) {
        properties.setInteger(FILL_COLOR, color);
    }

    public float getBorderWidth() {
        return properties.getFloat(BORDER_WIDTH);
    }

    public void setBorderWidth(float width) {
        properties.setObject(BORDER_WIDTH, width);
    }

    public BorderStyle getBorderStyle() {
        return properties.getOrDefault(BORDER_STYLE, BorderStyle.class, BorderStyle.SOLID);
    }

    public void setBorderStyle(BorderStyle style) {
        properties.setObject(BORDER_STYLE, style);
    }

    @SuppressWarnings("unchecked")
    public List<Integer> getBorderDashArray() {
        List<Integer> dashes = properties.get(DASH_ARRAY, List.class);
        // A read-only view of the stored list; dashes change only through setBorderDashArray.
        return dashes == null ? Collections.<Integer>emptyList() : Collections.unmodifiableList(dashes);
    }

    public void setBorderDashArray(List<Integer> dashArray) {
        // Copied on the way in; null is stored as null and reads back as an empty list.
        properties.setObject(DASH_ARRAY, dashArray == null ? null : new ArrayList<>(dashArray));
    }

    public String getContents() {
        return properties.getString(CONTENTS);
    }

    public void setContents(String contents) {
        properties.setString(CONTENTS, contents);
    }

    public String getName() {
        return properties.getString(NAME);
    }

    public String getSubject() {
        return properties.getString(SUBJECT);
    }

    public boolean hasFlag(AnnotationFlags flag) {
        // The flag's value is a mask tested against the stored flags; unset flags read as 0.
        return (properties.getInt(FLAGS, 0) & flag.bit) != 0;
    }

    /**
     * The engine's number for the annotation; -1 while it is not in the document.
     */
    public int getObjectNumber() {
        // The engine's ID narrowed to int.
        return nativeAnnotation == null ? -1 : (int) nativeAnnotation.getAnnotationID();
    }

    /**
     * The smallest bounds a resize leaves, in PDF points.
     */
    public Size getMinimumSize() {
        return new Size(MINIMUM_SIZE, MINIMUM_SIZE);
    }

    public boolean isResizable() {
        return true;
    }

    /**
     * Draws the annotation alone into the bitmap, its bounds filling it; blocks. An annotation not
     * in a document draws nothing.
     */
    public Bitmap renderToBitmap(Bitmap bitmap) {
        // Both links are set and cleared together by the provider.
        if (provider != null && nativeAnnotation != null) {
            provider.renderAnnotation(nativeAnnotation, bitmap);
        }
        return bitmap;
    }

    /**
     * Writes the changed properties to the document; does nothing for an annotation not in it.
     */
    public void prepareForSave() {
        if (nativeAnnotation != null) {
            // Written through the provider that holds the engine's annotation.
            properties.applyProperties(provider, nativeAnnotation);
        }
    }
}
