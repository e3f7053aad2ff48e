package com.pspdfkit.framework;

/**
 * What zoom animations drive: a zoom around a pivot in view pixels, and scrolling.
 */
public interface ZoomController {
    void startZoom(float zoom, float pivotX, float pivotY);

    /**
     * A relative factor, such as a pinch's scale factor for one event.
     */
    void zoomBy(float scale, float pivotX, float pivotY);

    void endZoom(float zoom);

    void scrollTo(int x, int y, int duration);

    float getMinZoom();

    float getMaxZoom();
}
