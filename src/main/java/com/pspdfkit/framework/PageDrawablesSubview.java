package com.pspdfkit.framework;

import android.graphics.Matrix;

import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.drawable.PdfDrawable;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * Holds the drawables of the drawable providers for a page.
 */
public final class PageDrawablesSubview extends PageContentView.PageViewModule implements PdfDrawableProvider.DrawableProviderObserver {

    /**
     * Transformation matrix from PDF coordinates to view coordinates.
     */
    private final Matrix matrix = new Matrix();

    /**
     * Holds the list of drawables for each provider.
     */
    public final Map<PdfDrawableProvider, List<? extends PdfDrawable>> drawablesByProvider = new HashMap<>();

    /**
     * The matrix takes its first values from the page view; updateTransformations later refreshes
     * it.
     */
    public PageDrawablesSubview(final PageContentView pageView, final PageLayout.PageLayoutState state) {
        super(pageView, state);
        pageView.applyMatrix(matrix);
    }

    /**
     * Sets the list of drawable providers that we'll get drawables from.
     */
    public final void setDrawableProviders(List<PdfDrawableProvider> drawableProviders) {
        // The provider map is not synchronized, so all access has to stay on the main thread.
        ThreadUtils.checkMainThread("Page drawables touched from non-main thread.");

        clearProviders();

        for (final PdfDrawableProvider provider : drawableProviders) {
            // Registered before the synchronous fetch so no change notification is missed;
            // clearProviders unregisters it again.
            provider.registerDrawableProviderObserver(this);

            List<? extends PdfDrawable> drawables =
                    provider.getDrawablesForPage(pageView.getContext(), state.document, state.pageIndex);
            // A provider may return null; this is stored as an empty list so the loops need no
            // null checks.
            if (drawables == null) {
                drawables = Collections.emptyList();
            }
            for (PdfDrawable drawable : drawables) {
                drawable.updatePDFToViewTransformation(matrix);
                // The page view becomes the callback so the drawables can ask it to redraw.
                drawable.setCallback(pageView);
            }

            drawablesByProvider.put(provider, drawables);
        }
    }

    /**
     * Clears all the drawable providers and associated data.
     */
    private void clearProviders() {
        ThreadUtils.checkMainThread("Page drawables touched from non-main thread.");


        // Clean up previous listeners.
        for (PdfDrawableProvider provider : drawablesByProvider.keySet()) {
            provider.unregisterDrawableProviderObserver(this);
        }
        // The map's keys double as the list of registered observers, so the map is cleared only
        // after they are unregistered.
        drawablesByProvider.clear();

        pageView.invalidate();
    }

    /**
     * Updates the transformation of all drawables to the current matrix of the page view.
     */
    public final void updateTransformations() {
        ThreadUtils.checkMainThread("Page drawables touched from non-main thread.");


        // Must run whenever the page view's zoom or scroll changes, or the drawables stay at old
        // positions.
        pageView.applyMatrix(matrix);

        for (List<? extends PdfDrawable> drawables : drawablesByProvider.values()) {
            for (PdfDrawable drawable : drawables) {
                drawable.updatePDFToViewTransformation(matrix);
            }
        }
    }

    @Override
    public final void release() {
        clearProviders();
    }

    @Override
    public void onDrawablesChanged(final PdfDrawableProvider provider) {
        // Each drawable is prepared as it arrives, off the main thread; the matrix, which the main
        // thread rewrites, is applied and the map written only after switching to the main thread.
        provider.getDrawablesForPageAsync(pageView.getContext(), state.document, state.pageIndex)
                .doOnNext(new Consumer<PdfDrawable>() {
                    @Override
                    public void accept(PdfDrawable drawable) {
                        drawable.setCallback(pageView);
                    }
                })
                // Collect the drawables into a list.
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoggingSingleObserver<List<? extends PdfDrawable>>() {
                    @Override
                    public void onSuccess(List<? extends PdfDrawable> drawables) {
                        for (PdfDrawable drawable : drawables) {
                            drawable.updatePDFToViewTransformation(matrix);
                        }
                        // Replace the previous drawables of this provider.
                        drawablesByProvider.put(provider, drawables);
                        pageView.invalidate();
                    }
                });
    }

    @Override
    public void onDrawablesChanged(final PdfDrawableProvider provider, final int pageIndex) {
        // Only changes for this page are relevant.
        if (pageIndex == state.pageIndex) {
            onDrawablesChanged(provider);
        }
    }
}
