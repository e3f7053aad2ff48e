package com.pspdfkit.annotations;

import android.graphics.PointF;

import java.util.Arrays;
import java.util.List;

import unnamed.LineEndPair;

/**
 * A straight line from a start to an end point.
 */
public class LineAnnotation extends BaseLineAnnotation {

    public LineAnnotation(int pageIndex, PointF start, PointF end) {
        super(AnnotationType.LINE, pageIndex, Arrays.asList(start, end));
    }

    public LineEndPair<PointF, PointF> getPoints() {
        List<PointF> points = getPointList();
        // A list with fewer than two points yields two points at the origin instead of failing.
        // Points past the second are ignored.
        return points.size() < 2 ? new LineEndPair<>(new PointF(), new PointF()) : new LineEndPair<>(points.get(0), points.get(1));
    }

    public void setPoints(PointF start, PointF end) {
        setPointList(Arrays.asList(start, end));
    }
}
