/*
 * Draws a batch of strokes into the renderer's bitmap on the render scheduler's thread and returns
 * that bitmap. It reuses the renderer's shared canvas, paints and render matrix. The bitmap is
 * recreated only when its size no longer matches the bounds; otherwise it is cleared.
 * ApplyRenderResult publishes the result afterwards.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import java.util.List;
import java.util.concurrent.Callable;

final class RenderCallable implements Callable {
    final ShapeRenderer renderer;
    final Rect bounds;
    final List strokes;
    final float scale;

    RenderCallable(final ShapeRenderer renderer, final Rect bounds, final List strokes, final float scale) {
        this.renderer = renderer;
        this.bounds = bounds;
        this.strokes = strokes;
        this.scale = scale;
    }

    @Override
    public final Object call() {
        // If the current bitmap is missing or does not match the needed size,
        // recreate it.
        if (renderer.bitmap == null || renderer.bitmap.getWidth() != bounds.width() || renderer.bitmap.getHeight() != bounds.height()) {
            if (renderer.bitmap != null) {
                // The old bitmap is the one attached to bitmapCanvas; it is recycled before being
                // replaced.
                renderer.bitmap.recycle();
            }

            // Create a bitmap of the required size.
            renderer.bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            // The canvas must be pointed at the new bitmap, or drawing would still target the
            // recycled one.
            renderer.bitmapCanvas.setBitmap(renderer.bitmap);
        } else {
            // Bitmap does not need to be recreated, just clear it.
            renderer.bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        // The translation is saved and restored so it does not pile up on the reused canvas across
        // renders.
        renderer.bitmapCanvas.save();
        // Screen coordinates are shifted so the bounds' top-left lands on pixel (0,0). With left
        // 100 and top 50, a point at (120,60) is drawn at (20,10).
        renderer.bitmapCanvas.translate(-bounds.left, -bounds.top);

        for (final ToolStroke stroke : (List<ToolStroke>) strokes) {
            // Disabled strokes are skipped, while pending and ready strokes are both drawn.
            if (stroke.renderState != ToolStroke.RenderState.DISABLED) {
                stroke.draw(renderer.bitmapCanvas, renderer.strokePaint, renderer.fillPaint, renderer.renderMatrix, scale);
            }
        }

        renderer.bitmapCanvas.restore();

        return renderer.bitmap;
    }
}
