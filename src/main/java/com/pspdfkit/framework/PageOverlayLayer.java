package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.pspdfkit.framework.views.page.PageLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

/**
 * Draws the shown part of the page at full resolution over the low-res page, once the page is
 * shown larger than the low-res bitmap.
 */
public final class PageOverlayLayer extends PageContentView.PageViewModule {
    /**
     * The low-res bitmap's largest side: it is the page's size in points, within this on each
     * side; pages shown no larger than it need no overlay.
     */
    private static final float LOW_RES_SIZE = 1024;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap regionBitmap;
    private final Rect regionRect = new Rect();
    /**
     * The page's scale when the region was rendered; a zoom since scales it along until the new
     * region is there.
     */
    private float regionScale;
    private Disposable renderDisposable;

    public PageOverlayLayer(final PageContentView pageView, final PageLayout.PageLayoutState state) {
        super(pageView, state);
    }

    /**
     * Renders the part of the page now on screen at the current zoom; a newer call replaces any
     * render still running.
     */
    public void requestRender() {
        // Dropped so that only the latest request's bitmap lands and a stale region never replaces
        // a newer one.
        if (renderDisposable != null) {
            renderDisposable.dispose();
            renderDisposable = null;
        }
        final Rect visible = new Rect();
        final int pageWidth = Math.round(state.pageSize.width * state.zoomScale);
        final int pageHeight = Math.round(state.pageSize.height * state.zoomScale);
        final float lowResScale = Math.min(1f, Math.min(LOW_RES_SIZE / state.pageSize.width, LOW_RES_SIZE / state.pageSize.height));
        // Off screen, or zoomed no further than the low-res bitmap covers: the low-res page is
        // enough, so the overlay is dropped.
        if (!pageView.getLocalVisibleRect(visible) || visible.isEmpty() || state.zoomScale <= lowResScale) {
            clear();
            return;
        }
        final PageRegionRenderRequest.PageRegionRenderRequestBuilder builder =
                new PageRegionRenderRequest.PageRegionRenderRequestBuilder(state.document.getInternal(), pageIndex)
                        .withPriority(15)
                        .withWidth(visible.width())
                        .withHeight(visible.height())
                        .withBackgroundColor(backgroundColor)
                        .withFormHighlightColor(formHighlightColor);
        builder.startX = visible.left;
        builder.startY = visible.top;
        // The whole page at this zoom; startX and startY place the visible window inside it.
        builder.regionWidth = pageWidth;
        builder.regionHeight = pageHeight;
        // Captured now, since the zoom may change before the render completes.
        final float scale = state.zoomScale;
        renderDisposable = PageBitmapRenderer.renderPageRegion(builder.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // The previous region goes back to the pool before its replacement is
                        // stored.
                        clear();
                        regionBitmap = bitmap;
                        regionRect.set(visible);
                        regionScale = scale;
                        pageView.invalidate();
                    }

                    @Override
                    public void onError(Throwable e) {
                        PdfLog.error(1, "PSPDFKit.PageOverlayLayer", "Failed to render page region: " + e.getMessage());
                    }
                });
    }

    public void draw(Canvas canvas) {
        if (regionBitmap != null) {
            // Example: rendered at zoom 2 and now at 3, the bitmap is drawn 1.5 times larger until
            // the new region arrives.
            final float scale = state.zoomScale / regionScale;
            canvas.save();
            canvas.scale(scale, scale);
            canvas.drawBitmap(regionBitmap, null, regionRect, paint);
            canvas.restore();
        }
    }

    private void clear() {
        SdkGlobals.getResourceStore().releaseBitmap(regionBitmap);
        regionBitmap = null;
    }

    @Override
    public void release() {
        // Disposed first so no render result is stored after release.
        if (renderDisposable != null) {
            renderDisposable.dispose();
            renderDisposable = null;
        }
        clear();
    }
}
