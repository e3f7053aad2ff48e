package com.pspdfkit.framework;

import android.view.MotionEvent;

/** Component handling gestures in PSPDFKit. */
public interface GestureReceiver {

    /**
     * Whether the gesture should be handled by this receiver.
     *
     * @param gestureType a enum type indicating which kind of gesture this call refers to
     * @param event        the event associated with the hitTest
     * @return if true this receiver will convert this event into a set of callbacks handling the gesture, otherwise the gesture will be ignored
     */
    boolean wantsGesture(GestureType gestureType, MotionEvent event);

    /**
     * determines if the given MotionEvent hits the reacting rectangle defined by this gesture receiver
     *
     * @param event        the event to test
     * @return indicates if this gesture receiver reacts to the given MotionEvent
     */
    boolean hitTest(MotionEvent event);

    /**
     * Called when a new touch gesture starts.
     *
     * @param event the {@link MotionEvent} which leaded to gesture
     */
    void onTouchDown(MotionEvent event);

    /**
     * Called at the end of a gesture. This method will only be called for receivers which have previously been called by {@link #onTouchDown(MotionEvent)}.
     *
     * @param event the event which leaded to the gesture
     */
    void onTouchUp(MotionEvent event);

    /**
     * Called when a gesture is cancelled. This method will only be called for receivers which have previously been called by {@link #onTouchDown(MotionEvent)}.
     *
     * @param event the event which leaded to the gesture
     */
    void onTouchCancel(MotionEvent event);

    /**
     * Called on a single tap.
     *
     * @return indicates if this gesture has been consumed or not.
     */
    boolean handleSingleTap(MotionEvent gesture);

    /**
     * Called on a long tap or long press.
     *
     * @return indicates if this gesture has been consumed or not.
     */
    boolean handleLongPress(MotionEvent gesture);

    /**
     * Called during a drag.
     *
     * @param first     initial touch down event of the drag
     * @param second    current touch move event of the drag
     * @param deltaX    pixels dragged since the last call
     * @param deltaY    pixels dragged since the last call
     * @return indicates if this gesture has been consumed or not.
     */
    boolean handleScroll(MotionEvent first, MotionEvent second, float deltaX, float deltaY);

    /**
     * Called on a double tap.
     *
     * @return indicates if this gesture has been consumed or not.
     */
    boolean handleDoubleTap(MotionEvent gesture);
}
