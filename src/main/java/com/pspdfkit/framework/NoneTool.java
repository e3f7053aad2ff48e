/*
 * Handler for the mode with no annotation tool: it consumes no touches and draws nothing, and only
 * reports attach, recycle and back-exit to the tool manager so the manager's handler tracking
 * stays consistent with the other tools.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.pspdfkit.events.EventBus;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public final class NoneTool implements AnnotationToolHandler {
    private final ToolManager toolManager;

    public NoneTool(ToolManager toolManager) {
        this.toolManager = toolManager;
    }

    @Override
    public void attach(PageHost pageHost, EventBus eventBus) {
        toolManager.onHandlerAttached(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returning false leaves every touch to other handling.
        return false;
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {

    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public boolean finish() {
        // Unlike recycle and onBack, finishing does not notify the tool manager.
        return false;
    }

    @Override
    public boolean recycle() {
        toolManager.onHandlerRecycled(this);
        return false;
    }

    @Override
    public boolean onBack() {
        toolManager.onHandlerExited(this);
        return false;
    }

    @Override
    public InteractionMode getMode() {
        return InteractionMode.NONE_ANNOTATIONS;
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.NONE;
    }
}
