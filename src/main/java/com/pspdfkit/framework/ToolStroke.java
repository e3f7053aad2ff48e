package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A stroke drawn with a tool. PENDING strokes are drawn as they are; READY ones are in the
 * renderer's bitmap; DISABLED ones are not drawn.
 */
public abstract class ToolStroke {

    public enum RenderState {
        PENDING,
        READY,
        DISABLED
    }

    /**
     * Every stroke starts PENDING, so it is drawn on its own until the renderer has it in its
     * bitmap and marks it READY.
     */
    public RenderState renderState = RenderState.PENDING;

    /**
     * Draws the stroke scaled by the scale, its width mapped by the page's PDF-to-view matrix.
     */
    public abstract void draw(Canvas canvas, Paint paint, Paint fillPaint, Matrix matrix, float scale);
}
