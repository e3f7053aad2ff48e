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
     * The low-res bitmap's largest side; pages shown within it need no overlay.
     */
    private static final int LOW_RES_SIZE = 1024;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap regionBitmap;
    private final Rect regionRect = new Rect();
    private Disposable renderDisposable;

    public PageOverlayLayer(final PageContentView pageView, final PageLayout.PageLayoutState state) {
        super(pageView, state);
    }

    public void requestRender() {
        if (renderDisposable != null) {
            renderDisposable.dispose();
            renderDisposable = null;
        }
        final Rect visible = new Rect();
        final int pageWidth = Math.round(state.pageSize.width * state.zoomScale);
        final int pageHeight = Math.round(state.pageSize.height * state.zoomScale);
        if (!pageView.getLocalVisibleRect(visible) || visible.isEmpty()
                || pageWidth <= LOW_RES_SIZE && pageHeight <= LOW_RES_SIZE) {
            clear();
            return;
        }
        final PageRegionRenderRequest.PageRegionRenderRequestBuilder builder =
                new PageRegionRenderRequest.PageRegionRenderRequestBuilder(state.document.getInternal(), pageIndex)
                        .withPriority(15)
                        .withWidth(visible.width())
                        .withHeight(visible.height())
                        .withBackgroundColor(backgroundColor);
        builder.startX = visible.left;
        builder.startY = visible.top;
        builder.regionWidth = pageWidth;
        builder.regionHeight = pageHeight;
        renderDisposable = PageRenderer2.renderPageRegion2(builder.build())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        clear();
                        regionBitmap = bitmap;
                        regionRect.set(visible);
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
            canvas.drawBitmap(regionBitmap, null, regionRect, paint);
        }
    }

    private void clear() {
        SdkGlobals.getResourceStore().releaseBitmap(regionBitmap);
        regionBitmap = null;
    }

    @Override
    public void release() {
        if (renderDisposable != null) {
            renderDisposable.dispose();
            renderDisposable = null;
        }
        clear();
    }
}
