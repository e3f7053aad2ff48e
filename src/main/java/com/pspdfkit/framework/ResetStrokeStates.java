/*
 * Runs when a render task ends, whether it succeeded, failed or was disposed. Every stroke that is
 * not ready is set back to pending, including disabled ones.
 */
package com.pspdfkit.framework;

import java.util.List;

import io.reactivex.functions.Action;

final class ResetStrokeStates implements Action {
    final ShapeRenderer renderer;
    final List strokes;

    ResetStrokeStates(final ShapeRenderer renderer, final List strokes) {
        this.renderer = renderer;
        this.strokes = strokes;
    }

    @Override
    public final void run() {
        for (final ToolStroke stroke : (List<ToolStroke>) strokes) {
            if (stroke.renderState != ToolStroke.RenderState.READY) {
                stroke.renderState = ToolStroke.RenderState.PENDING;
            }
        }
    }
}
