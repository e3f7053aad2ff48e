package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.pspdfkit.annotations.signatures.Signature;

import java.util.ArrayList;
import java.util.List;

/**
 * The canvas a signature is drawn on with a finger. The drawn lines become a signature in PDF
 * points (one point a dp), with the origin at the canvas's bottom left.
 */
final class SignatureCanvasView extends View {

    interface AcceptButtonListener {
        void showAcceptButton();

        void hideAcceptButton();

        void showAcceptButtonImmediately();
    }

    /** Line width in PDF points. */
    private static final float LINE_WIDTH = 3f;

    private final AcceptButtonListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /** The lines in view pixels. */
    private final List<List<PointF>> lines = new ArrayList<>();
    private int inkColor = Color.BLACK;

    SignatureCanvasView(Context context, AcceptButtonListener listener) {
        super(context);
        this.listener = listener;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(ViewUtils.dpToPxFloat(context, LINE_WIDTH));
        paint.setColor(inkColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The accept button shows when the first line starts; clear hides it again.
                if (lines.isEmpty()) {
                    listener.showAcceptButton();
                }
                lines.add(new ArrayList<PointF>());
                break;
            case MotionEvent.ACTION_MOVE:
                // Batched points since the last event, so fast strokes keep their shape.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                return false;
        }
        // Runs for every handled event, so down gives a line its first point and up or cancel its
        // last.
        addPoint(event.getX(), event.getY());
        invalidate();
        return true;
    }

    private void addPoint(float x, float y) {
        lines.get(lines.size() - 1).add(new PointF(x, y));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (List<PointF> line : lines) {
            // One path is reused for every line, so it is reset each time.
            path.reset();
            for (int i = 0; i < line.size(); i++) {
                if (i == 0) {
                    path.moveTo(line.get(i).x, line.get(i).y);
                } else {
                    path.lineTo(line.get(i).x, line.get(i).y);
                }
            }
            canvas.drawPath(path, paint);
        }
    }

    /** The drawn signature, not stored yet; null when nothing is drawn. */
    Signature getCurrentlyDrawnSignature() {
        if (lines.isEmpty()) {
            return null;
        }
        float density = getResources().getDisplayMetrics().density;
        List<List<PointF>> pdfLines = new ArrayList<>();
        for (List<PointF> line : lines) {
            List<PointF> pdfLine = new ArrayList<>();
            for (PointF point : line) {
                // Y is flipped to a bottom-left origin. Example: density 2, height 400, and a
                // touch at (100, 300) becomes (50, 50).
                pdfLine.add(new PointF(point.x / density, (getHeight() - point.y) / density));
            }
            pdfLines.add(pdfLine);
        }
        return Signature.create(inkColor, LINE_WIDTH, pdfLines);
    }

    int getInkColor() {
        return inkColor;
    }

    void setInkColor(int color) {
        inkColor = color;
        paint.setColor(color);
        invalidate();
    }

    void clear() {
        // Only a canvas with lines hides the button and redraws.
        if (!lines.isEmpty()) {
            lines.clear();
            listener.hideAcceptButton();
            invalidate();
        }
    }
}
