package com.pspdfkit.framework;

import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.pspdfkit.annotations.BorderStyle;

import java.util.List;

/**
 * A drawn shape with a colour, fill colour and border (width in PDF points, style, dashes).
 */
public abstract class StyledShape extends DrawingShape {
    protected int color;
    protected int fillColor;
    protected int borderWidth;
    protected BorderStyle borderStyle;
    protected List<Integer> borderDashArray;

    protected StyledShape(int color, int fillColor, int borderWidth, BorderStyle borderStyle, List<Integer> borderDashArray) {
        this.color = color;
        this.fillColor = fillColor;
        this.borderWidth = borderWidth;
        this.borderStyle = borderStyle;
        this.borderDashArray = borderDashArray;
    }

    /**
     * Sets the paints to the shape's style, the border's width and dashes mapped by the matrix and
     * divided by the scale.
     */
    protected void configurePaints(Paint paint, Paint fillPaint, Matrix matrix, float scale) {
        paint.setColor(color);
        // The width in PDF points goes to view space, then is divided by scale. If the matrix maps
        // 2 to 6 and scale is 1.5, the stroke is 4.
        paint.setStrokeWidth(MatrixUtils.mapScale(borderWidth, matrix) / scale);
        // Cleared first, so a reused paint loses any dashes an earlier dashed style left on it.
        paint.setPathEffect(null);
        // At least one dash and one gap are needed.
        if (borderStyle == BorderStyle.DASHED && borderDashArray != null && borderDashArray.size() >= 2) {
            // An odd count drops the last entry, since intervals come in pairs. For example, 5
            // entries give 4 intervals.
            float[] intervals = new float[borderDashArray.size() - borderDashArray.size() % 2];
            for (int i = 0; i < intervals.length; i++) {
                intervals[i] = MatrixUtils.mapScale(borderDashArray.get(i), matrix) / scale;
            }
            paint.setPathEffect(new DashPathEffect(intervals, 0));
        }
        // Shapes without a fill pass no fill paint.
        if (fillPaint != null) {
            fillPaint.setColor(fillColor);
        }
    }
}
