package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.pspdfkit.framework.AnnotationPropertySerializer.LINES;

/**
 * Freehand drawing: lines of points in PDF coordinates.
 */
public class InkAnnotation extends Annotation {

    public InkAnnotation(int pageIndex) {
        super(AnnotationType.INK, pageIndex, null);
    }

    @SuppressWarnings("unchecked")
    public List<List<PointF>> getLines() {
        // Copied deeply both ways, so no caller's lists or points share state with the stored
        // lines.
        List<List<PointF>> lines = properties.get(LINES, List.class);
        List<List<PointF>> copy = new ArrayList<>();
        for (List<PointF> line : lines == null ? Collections.<List<PointF>>emptyList() : lines) {
            List<PointF> points = new ArrayList<>();
            for (PointF point : line) {
                points.add(new PointF(point.x, point.y));
            }
            copy.add(points);
        }
        return copy;
    }

    public void setLines(List<List<PointF>> lines) {
        List<List<PointF>> copy = new ArrayList<>();
        for (List<PointF> line : lines) {
            List<PointF> points = new ArrayList<>();
            for (PointF point : line) {
                points.add(new PointF(point.x, point.y));
            }
            copy.add(points);
        }
        properties.setObject(LINES, copy);
    }

    @Override
    public void updateTransformationProperties(RectF newBoundingBox, RectF originalBoundingBox) {
        // Scale from the original to the new extent: width 10 to 20 gives scaleX 2, so a point 5
        // from the old left lands 10 from the new left.
        float scaleX = (newBoundingBox.right - newBoundingBox.left) / (originalBoundingBox.right - originalBoundingBox.left);
        float scaleY = (newBoundingBox.top - newBoundingBox.bottom) / (originalBoundingBox.top - originalBoundingBox.bottom);
        List<List<PointF>> lines = getLines();
        for (List<PointF> line : lines) {
            for (PointF point : line) {
                point.set(newBoundingBox.left + (point.x - originalBoundingBox.left) * scaleX,
                        newBoundingBox.bottom + (point.y - originalBoundingBox.bottom) * scaleY);
            }
        }
        // getLines returns copies, so the moved points are written back.
        setLines(lines);
    }

    public float getLineWidth() {
        // The line width is stored as the border width.
        return getBorderWidth();
    }

    public void setLineWidth(float lineWidth) {
        setBorderWidth(lineWidth);
    }
}
