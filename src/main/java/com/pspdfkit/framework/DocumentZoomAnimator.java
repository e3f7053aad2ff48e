/*
 * Animates a zoom on a DocumentView by posting a frame callback onto the view's animation loop.
 * Each step interpolates linearly from startZoom to targetZoom and asks the ZoomController to zoom
 * by the ratio of the new level to the previous one around a fixed pivot. The sequence is always
 * startZoom, zero or more zoomBy calls, then a final zoomBy and endZoom. animateZoomToRect first
 * derives the target level and pivot from the rectangle it must fill. When start and target are
 * already equal, it only scrolls. isFinished reports the animating flag.
 */
package com.pspdfkit.framework;

import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.view.animation.AnimationUtils;

import com.pspdfkit.framework.views.document.DocumentView;

public final class DocumentZoomAnimator {

    private DocumentView documentView;
    private ZoomController zoomController;
    /**
     * Set true only after startZoom has been sent to the controller; step() does nothing while it
     * is false.
     */
    private boolean animating = false;
    private float pivotX;
    private float pivotY;
    private float zoom;
    private float startZoom;
    private float targetZoom;
    private long startTime;
    /**
     * Timestamp of the previous frame, not the current one, so each step's progress lags one frame
     * behind the clock.
     */
    private long lastFrameTime;
    private long duration;

    private Runnable frameCallback;

    public DocumentZoomAnimator(DocumentView view, ZoomController controller) {
        documentView = view;
        zoomController = controller;
    }

    public final void animateZoom(float px, float py, float start, float end) {
        animating = false;
        pivotX = px;
        pivotY = py;
        zoom = start;
        startZoom = zoom;
        targetZoom = end;
        // The duration is fixed at 200 ms here, so the else branch below is never taken by this
        // method.
        duration = 200L;

        zoomController.startZoom(zoom, pivotX, pivotY);

        startTime = lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        animating = true;

        if (duration > 0) {
            frameCallback = new Runnable() {
                @Override
                public void run() {
                    step();
                }
            };
            // The first frame runs about 8 ms later on the view's animation timing, and each step
            // re-posts the same runnable.
            ViewCompat.postOnAnimationDelayed(documentView, frameCallback, 8);
        } else {
            step();
        }
    }

    public final void animateZoomToRect(RectF viewRect, RectF bounds, float startZoom, long duration) {
        animating = false;

        // Example: view 1000x800, bounds 250x400 and startZoom 1 give ratios 4 and 2. The smaller
        // ratio, 2, lets the whole bounds fit, so the target is 2, clamped to the controller's
        // limits.
        targetZoom = MathUtils.clamp(Math.min(viewRect.width() / bounds.width(), viewRect.height() / bounds.height()) * startZoom, zoomController.getMinZoom(), zoomController.getMaxZoom());

        float scale = targetZoom / startZoom;
        // Grow the bounds to the area the view rect covers at the target scale,
        // so the pivot point computed below takes this into account.
        float widthAdjustment = viewRect.width() / scale - bounds.width();
        float heightAdjustment = viewRect.height() / scale - bounds.height();

        bounds.left -= widthAdjustment / 2;
        bounds.right += widthAdjustment / 2;
        bounds.top -= heightAdjustment / 2;
        bounds.bottom += heightAdjustment / 2;

        pivotX = computePivot((int) bounds.left, (int) bounds.right, (int) viewRect.left, (int) viewRect.right);
        pivotY = computePivot((int) bounds.top, (int) bounds.bottom, (int) viewRect.top, (int) viewRect.bottom);

        zoom = startZoom;
        this.startZoom = startZoom;
        this.duration = duration;

        // When the levels already match within 1e-4, no zoom runs. The view scrolls so the centre
        // of the grown bounds is in view over the same duration, and the animating flag stays
        // false.
        if (Math.abs(zoom - targetZoom) < 1e-4f) {
            zoomController.scrollTo((int) ((bounds.left + bounds.right) / 2),
                    (int) ((bounds.top + bounds.bottom) / 2),
                    (int) duration);
            animating = false;
            return;
        }

        zoomController.startZoom(zoom, pivotX, pivotY);

        startTime = lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
        animating = true;

        if (this.duration > 0) {
            frameCallback = new Runnable() {
                @Override
                public void run() {
                    step();
                }
            };
            ViewCompat.postOnAnimationDelayed(documentView, frameCallback, 8);
        } else {
            step();
        }
    }

    /**
     * Returns the point that stays fixed when the first interval is scaled onto the second. This
     * is the solution of p + s(x - p) for both ends. Example: [200,400] onto [0,800] gives (400*0
     * - 200*800) / (400 + 0 - 200 - 800) = 266, truncated from 266.67 by integer division.
     */
    public static int computePivot(int biggerMin, int biggerMax, int smallerMin, int smallerMax) {
        // A zero denominator means both intervals have the same length, so the mapping is a pure
        // shift with no fixed point. The centre of the first interval is returned instead.
        if (biggerMax + smallerMin - biggerMin - smallerMax == 0) {
            return (biggerMin + biggerMax) / 2;
        }

        return (biggerMax * smallerMin - biggerMin * smallerMax) / (biggerMax + smallerMin - biggerMin - smallerMax);
    }

    final void step() {
        if (!animating) return;

        float t;

        if (duration > 0) {
            // On the first step lastFrameTime equals startTime, so t is 0 and zoomBy receives a
            // factor of 1.
            t = (float) (lastFrameTime - startTime) / duration;
        } else {
            t = 1;
        }

        if (t < 1) {
            float newZoom = startZoom + t * (targetZoom - startZoom);
            // zoomBy takes a relative factor, so dividing by the current level keeps the total
            // equal to newZoom. Example: zooming from 1 to 3 over 200 ms, at 100 ms t is 0.5, so
            // newZoom is 2.
            zoomController.zoomBy(newZoom / zoom, pivotX, pivotY);
            zoom = newZoom;
            lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
            ViewCompat.postOnAnimationDelayed(documentView, frameCallback, 8);
        } else {
            // The last step snaps exactly to targetZoom regardless of how far interpolation got,
            // then reports the end level.
            zoomController.zoomBy(targetZoom / zoom, pivotX, pivotY);
            zoomController.endZoom(targetZoom);
            animating = false;
        }
    }

    public final boolean isFinished() {
        return !animating;
    }
}
