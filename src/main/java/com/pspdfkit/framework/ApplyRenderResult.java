/*
 * Marks each still-pending stroke as ready once a render task succeeds, then stores the rendered
 * bitmap and its bounds on the shared renderer. It also sets the ready flag that hasBitmap checks.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.List;

import io.reactivex.functions.Consumer;

final class ApplyRenderResult implements Consumer {
    final ShapeRenderer renderer;
    final List strokes;
    final Rect bounds;

    ApplyRenderResult(final ShapeRenderer renderer, final List strokes, final Rect bounds) {
        this.renderer = renderer;
        this.strokes = strokes;
        this.bounds = bounds;
    }

    @Override
    public final void accept(final Object bitmap) {
        // Notify strokes that they have been rendered.
        for (final ToolStroke stroke : (List<ToolStroke>) strokes) {
            // Disabled strokes keep their state here.
            if (stroke.renderState == ToolStroke.RenderState.PENDING) {
                stroke.renderState = ToolStroke.RenderState.READY;
            }
        }

        renderer.bitmap = (Bitmap) bitmap;
        renderer.bitmapBounds = bounds;
        renderer.ready = true;
    }
}
