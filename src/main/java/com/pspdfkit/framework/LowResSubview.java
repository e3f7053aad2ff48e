package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.framework.views.page.PageLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Renders the whole page once at a capped resolution and scales it to the zoom, keeping the
 * previous bitmap on screen until the new one is ready.
 */
public final class LowResSubview extends PageContentView.PageViewModule {

    /**
     * The bitmap never exceeds 1024 pixels on either side.
     */
    private static final Rect MAX_BOUNDS = new Rect(0, 0, 1024, 1024);

    /**
     * Last fully rendered low-res bitmap.
     */
    private Bitmap lowResBitmap;

    /**
     * Previous generation of full-page bitmap.
     */
    private Bitmap previousBitmap;

    /**
     * Paint used for drawing the low-res bitmap.
     */
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Whether the current low-res bitmap has finished rendering.
     */
    public final AtomicBoolean isRendered = new AtomicBoolean(false);

    private boolean hasRenderedOnce = false;

    private final ArrayList<AnnotationType> annotationTypes;

    private Rect sourceRect;

    private Disposable renderDisposable;

    public LowResSubview(final PageContentView pageView, final PageLayout.PageLayoutState state,
                  final ArrayList<AnnotationType> annotationTypes) {
        super(pageView, state);
        this.annotationTypes = annotationTypes;
    }

    /**
     * If the full page bitmap can be drawn, blits it to the canvas and returns true.
     */
    public final boolean drawLowRes(Canvas canvas) {
        // The height check keeps a zero-sized bitmap from counting as a finished render.
        if (isRendered.get() && lowResBitmap != null && lowResBitmap.getHeight() > 0) {
            // Draw low-resolution page content.
            final float scale = pageView.getParentView().getState().zoomScale;
            final RectF sourceRenderRect = state.pageSize.toRect();

            canvas.save();
            // The page-size destination rectangle is in unzoomed units, so the canvas is scaled by
            // the zoom first.
            canvas.scale(scale, scale);

            // Paint the full page bitmap using the destination rectangle.
            canvas.drawBitmap(lowResBitmap, sourceRect, sourceRenderRect, paint);
            canvas.restore();
            return true;
        }
        // If not yet done rendering, make certain we draw previous (scaled) version.
        else if (previousBitmap != null) {
            final float scale = pageView.getParentView().getState().zoomScale;
            final RectF sourceRenderRect = state.pageSize.toRect();

            canvas.save();
            canvas.scale(scale, scale);

            canvas.drawBitmap(previousBitmap, sourceRect, sourceRenderRect, paint);
            canvas.restore();
            return true;
        }
        return false;
    }

    @Override
    public final void release() {
        if (renderDisposable != null) {
            renderDisposable.dispose();
            renderDisposable = null;
        }
        isRendered.set(false);
        // Returns the bitmap to the shared store for reuse; the previous bitmap is only dropped
        // here.
        SdkGlobals.getResourceStore().releaseBitmap(lowResBitmap); // can be null
        lowResBitmap = null;
        previousBitmap = null;
    }

    public final void requestRender() {
        // Only the newest render request may deliver; any earlier one is cancelled.
        if (renderDisposable != null) {
            renderDisposable.dispose();
            renderDisposable = null;
        }

        final Rect sourceRect = new Rect();
        state.pageSize.toRect().round(sourceRect);
        final Rect maxBounds = MAX_BOUNDS;
        // Pages at least 1024 wide or high are scaled down keeping their aspect ratio; e.g.
        // 2048x1536 gives scale 0.5 and 1024x768.
        if (sourceRect.width() >= maxBounds.width() ||
                sourceRect.height() >= maxBounds.height()) {
            // Adjust the scale if needed so that we fit within the expected rectangular region.
            final float scale;
            final float sourceAspectRatio = (float) sourceRect.width() / sourceRect.height();
            final float drawAspectRatio = (float) maxBounds.width() / maxBounds.height();
            if (sourceAspectRatio >= drawAspectRatio) {
                // At least as wide as the square box, so the width is the limiting side.
                scale = (float) maxBounds.width() / sourceRect.width();
            } else {
                scale = (float) maxBounds.height() / sourceRect.height();
            }

            final int drawWidth = (int) (sourceRect.width() * scale);
            final int drawHeight = (int) (sourceRect.height() * scale);

            // Center the scaled size within the maximum bounds.
            final int sourceLeft = (int) (maxBounds.left + (maxBounds.width() - drawWidth) / 2f);
            final int sourceTop = (int) (maxBounds.top + (maxBounds.height() - drawHeight) / 2f);
            this.sourceRect = new Rect(sourceLeft, sourceTop, sourceLeft + drawWidth, sourceTop + drawHeight);
        } else {
            // The image is still smaller than the requested size,
            // we just don't upscale it.
            this.sourceRect = new Rect(sourceRect);
        }

        // Centering inside MAX_BOUNDS is undone here; only the size counts, as the rectangle
        // addresses the whole bitmap from 0,0.
        this.sourceRect.offsetTo(0, 0);

        // Move the current full page bitmap to the previous one.
        if (lowResBitmap != null) {
            // Kept for drawing until the new render finishes; onSuccess then releases it to the
            // store.
            previousBitmap = lowResBitmap;
        }

        // Create rendering request.
        isRendered.set(false);

        final Bitmap bitmap = SdkGlobals.getResourceStore().getBitmap(this.sourceRect.width(), this.sourceRect.height());
        final PageRenderRequest lowResRenderRequest = new PageRenderRequest.PageRenderRequestBuilder(state.document.getInternal(),
                pageIndex)
                .withPriority(pageView.getGlobalVisibleRect(sourceRect) ? 15 : 5)
                .withBitmap(bitmap)
                .withWidth(bitmap.getWidth())
                .withHeight(bitmap.getHeight())
                .withBackgroundColor(backgroundColor)
                .withFormBackgroundColor(formBackgroundColor)
                .withFormHighlightColor(formHighlightColor)
                .withRenderFormFields(toGrayscale)
                .withRenderAnnotations(invertColors)
                .withAnnotationIds(state.getAnnotationIds()).withAnnotationTypes(annotationTypes).build();

        renderDisposable = PageBitmapRenderer.renderFullPage(lowResRenderRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Bitmap>() {
                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        lowResBitmap = bitmap;
                        isRendered.set(true);

                        // Release previous bitmap and allow it to be reused.
                        SdkGlobals.getResourceStore().releaseBitmap(previousBitmap);
                        previousBitmap = null;

                        // Notify the page view about the first completed render.
                        if (!hasRenderedOnce) {
                            hasRenderedOnce = true;
                            pageView.notifyPageChanged(PageContentView.PageViewState.STATE_ON);
                            ViewCompat.postInvalidateOnAnimation(pageView);
                        }
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // On failure isRendered stays false, so the previous bitmap, if any, keeps
                        // being drawn.
                        PdfLog.error(1, "PSPDFKit.LowResSubview", "Failed to render low-res page image: " + e.getMessage());
                    }
                });
    }
}
