package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.pspdfkit.events.EventBus;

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
    boolean onLongPress();

    void onDraw(@NonNull Canvas canvas);

    /**
     * Whether touches should pass through this handler to the page underneath.
     */
    boolean isPassThrough();

    boolean onBack();

    @NonNull
    InteractionMode getMode();
}
