package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.pspdfkit.events.EventBus;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Handles touch events while an annotation editing tool is active (ink, text markups, ...).
 */
public interface AnnotationToolHandler {

    /**
     * Called to set up the handler.
     */
    void attach(@NonNull PageHost pageHost, @NonNull EventBus eventBus);

    /**
     * Called when the page transform changes, so handlers can update any view-space state.
     */
    void onMatrixChanged(Matrix matrix);

    /**
     * Called on every touch event.
     * @return Whether the event was handled.
     */
    boolean onTouchEvent(@NonNull MotionEvent event);

    /**
     * Return value reports whether the long press was handled.
     */
    default boolean onLongPress() {
        return false;
    }

    void onDraw(@NonNull Canvas canvas);

    /**
     * Whether touches should pass through this handler to the page underneath.
     */
    default boolean isPassThrough() {
        return false;
    }

    boolean onBack();

    @NonNull
    InteractionMode getMode();

    AnnotationTool getAnnotationTool();

    /**
     * Ends the tool's session on the page: what is drawn or marked so far is handed on.
     */
    default boolean finish() {
        return false;
    }

    /**
     * The page view is being recycled.
     */
    default boolean recycle() {
        return false;
    }
}
