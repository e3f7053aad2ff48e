package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.LineEndPair;

import static com.pspdfkit.framework.AnnotationPropertySerializer.*;

/**
 * An annotation drawn as a line through its points: line, polygon, polyline.
 */
public abstract class BaseLineAnnotation extends Annotation {

    BaseLineAnnotation(AnnotationType type, int pageIndex, List<PointF> points) {
        // No bounds are passed; the points are the geometry.
        super(type, pageIndex, null);
        setPointList(points);
    }

    @Override
    public void updateTransformationProperties(RectF newBoundingBox, RectF originalBoundingBox) {
        List<PointF> points = getPointList();
        for (PointF point : points) {
            transform(point, newBoundingBox, originalBoundingBox);
        }
        // getPointList hands out copies, so the moved points have to be written back.
        setPointList(points);
    }

    public float getLineWidth() {
        return getBorderWidth();
    }

    public void setLineWidth(float lineWidth) {
        setBorderWidth(lineWidth);
    }

    /**
     * The shapes at the start and at the end of the line.
     */
    @SuppressWarnings("unchecked")
    public LineEndPair<LineEndType, LineEndType> getLineEnds() {
        LineEndPair<LineEndType, LineEndType> ends = properties.get(LINE_ENDS, LineEndPair.class);
        // Unset ends read as NONE at both ends.
        return ends == null ? new LineEndPair<>(LineEndType.NONE, LineEndType.NONE) : ends;
    }

    public void setLineEnds(LineEndType start, LineEndType end) {
        properties.setObject(LINE_ENDS, new LineEndPair<>(start, end));
    }

    @SuppressWarnings("unchecked")
    List<PointF> getPointList() {
        // Copies each point, so callers can change the returned list freely.
        List<PointF> points = properties.get(POINTS, List.class);
        List<PointF> copy = new ArrayList<>();
        for (PointF point : points == null ? Collections.<PointF>emptyList() : points) {
            copy.add(new PointF(point.x, point.y));
        }
        return copy;
    }

    void setPointList(List<PointF> points) {
        List<PointF> copy = new ArrayList<>();
        // The list must not be null; points are copied so later changes to the caller's points do
        // not reach the annotation.
        for (PointF point : points) {
            copy.add(new PointF(point.x, point.y));
        }
        properties.setObject(POINTS, copy);
    }
}
