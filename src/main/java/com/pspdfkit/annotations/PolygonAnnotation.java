package com.pspdfkit.annotations;

import android.graphics.PointF;

import java.util.List;

/**
 * A closed shape through its points.
 */
public class PolygonAnnotation extends BaseLineAnnotation {

    public PolygonAnnotation(int pageIndex, List<PointF> points) {
        super(AnnotationType.POLYGON, pageIndex, points);
    }

    /**
     * Unlike LineAnnotation, any number of points passes through to the base class unchanged.
     */
    public List<PointF> getPoints() {
        return getPointList();
    }

    public void setPoints(List<PointF> points) {
        setPointList(points);
    }
}
