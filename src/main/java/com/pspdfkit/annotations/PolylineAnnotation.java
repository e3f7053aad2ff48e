package com.pspdfkit.annotations;

import android.graphics.PointF;

import java.util.List;

/**
 * Connected lines through its points.
 */
public class PolylineAnnotation extends BaseLineAnnotation {

    public PolylineAnnotation(int pageIndex, List<PointF> points) {
        super(AnnotationType.POLYLINE, pageIndex, points);
    }

    /**
     * This returns whatever the base class's point list gives, with no fallback for short lists as
     * in LineAnnotation.
     */
    public List<PointF> getPoints() {
        return getPointList();
    }

    public void setPoints(List<PointF> points) {
        setPointList(points);
    }
}
