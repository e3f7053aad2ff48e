/*
 * Renders one PDF page and routes touches on it to a PageTouchListener. The constructor reads
 * colours and excluded annotation types from the configuration and builds four subviews: a
 * low-resolution painter, an overlay layer, an annotation controller and a drawable registry.
 * onDraw stacks their output in that order, and release frees them. Touches go through a composite
 * receiver that holds the annotation controller's handler plus page-level tap and long-press
 * handlers, and two flags let an annotation gesture cancel the next page-level gesture of the
 * other kind. While the view is attached, visibility signals are throttled and trigger a re-render
 * only when the view is on screen.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.ui.drawable.PdfDrawable;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("ViewConstructor")
public final class PageContentView extends View implements PageElement, PageHost, AnnotationManager.OnAnnotationUpdatedListener {

    /**
     * Groups the two page view state constants; INITIAL_STATE below has the same value as
     * STATE_ON.
     */
    public static final class PageViewState {
        public static final int STATE_ON = 1;
        public static final int STATE_OFF = 2;

        private static final int[] STATES = {STATE_ON, STATE_OFF};

        protected PageViewState() {}
    }

    /**
     * Base for parts of a page view. The constructor copies the page's index, colours and colour
     * flags into its own fields, so a module reads them without going through the page view.
     * pageIndex, invertColors and toGrayscale are not final here, so a module can change its
     * copies without touching the page.
     */
    public static abstract class PageViewModule implements PageElement {

        @NonNull protected final PageContentView pageView;

        protected int pageIndex;

        protected final int backgroundColor;

        protected final int formBackgroundColor;

        protected final int formHighlightColor;

        protected boolean invertColors;

        protected boolean toGrayscale;

        @Nullable protected final PageLayout.PageLayoutState state;

        public PageViewModule(@NonNull final PageContentView pageView, @Nullable final PageLayout.PageLayoutState state) {
            this.pageView = pageView;
            this.pageIndex = pageView.pageIndex;
            this.backgroundColor = pageView.backgroundColor;
            this.formBackgroundColor = pageView.formBackgroundColor;
            this.formHighlightColor = pageView.formHighlightColor;
            this.invertColors = pageView.invertColors;
            this.toGrayscale = pageView.toGrayscale;
            this.state = state;
        }
    }

    /**
     * Receives this view and a page index each time notifyPageChanged runs; the constructor
     * registers the touch listener as one of these.
     */
    public static interface PageUpdateListener {
        void onPageUpdated(@NonNull final PageContentView pageCanvas, final int pageIndex);
    }

    /**
     * Each method gets the raw event, the point in PDF coordinates and the hit annotation, and any
     * of them may be null; performClick passes all three as null. The return value tells whether
     * the gesture was handled.
     */
    public static interface PageTouchListener extends PageUpdateListener {
        boolean handleTap(@Nullable final MotionEvent e, @Nullable final PointF point, @Nullable final Annotation target);

        boolean handleLongPress(@Nullable final MotionEvent e, @Nullable final PointF point, @Nullable final Annotation target);
    }

    public static final Integer INITIAL_STATE = 1;

    /**
     * addListener and notifyPageChanged both lock on this list itself.
     */
    public final List<PageUpdateListener> listeners = new ArrayList<PageUpdateListener>();
    @NonNull public final PageLayout.PageLayoutState state;
    private final PageLayout pageLayout;
    @NonNull public LowResSubview painter;
    @NonNull public PageOverlayLayer overlayLayer;
    public final int pageIndex;
    @NonNull public AnnotationsSubview annotationController;
    @NonNull public PageDrawablesSubview drawableRegistry;
    /**
     * Items pushed here drive the throttled render requests set up in onAttachedToWindow.
     */
    @NonNull public ProcessorHolder<Integer> visibilitySubject = new ProcessorHolder<>();
    private final PageTouchListener touchListener;
    /**
     * Set in onAttachedToWindow; disposed and cleared in release.
     */
    @Nullable private Disposable subscription = null;
    private final int backgroundColor;
    private final int formBackgroundColor;
    private final int formHighlightColor;
    private final boolean invertColors;
    private final boolean toGrayscale;
    private final ArrayList<AnnotationType> excludedAnnotationTypes;
    private final GestureHandler.CompositeGestureHandler gestureDispatcher;

    final class SingleTapGestureHandler extends GestureHandler {

        @Override
        public final boolean onTapGesture(@Nullable final MotionEvent e) {
            return true;
        }

        @Override
        public final boolean handleSingleTap(@Nullable final MotionEvent e) {
            // skipNextPress is set by an annotation long press. The first single tap after it is
            // consumed here: it returns false without calling the listener, and the flag is
            // cleared.
            if(skipNextPress) {
                skipNextPress = false;
                return false;
            } else {
                // The inverse mapping turns view coordinates into PDF coordinates; with a
                // transform that only scales by 2, a tap at (100, 40) becomes (50, 20). The
                // annotation is null because annotation taps reach the listener through
                // AnnotationTapHandler.
                final PointF point = new PointF(e.getX(), e.getY());
                MatrixUtils.mapPointInverse(point, getPDFToPageViewTransformation());
                return touchListener.handleTap(e, point, null);
            }
        }
    }

    final class LongPressGestureHandler extends GestureHandler {

        @Override
        public final boolean onLongPressGesture() {
            return true;
        }

        @Override
        public final boolean handleLongPress(@Nullable final MotionEvent e) {
            // skipNextTap is set by an annotation tap the listener did not handle. The next long
            // press is dropped once and the flag is cleared.
            if(skipNextTap) {
                skipNextTap = false;
                return false;
            } else {
                final PointF point = new PointF(e.getX(), e.getY());
                MatrixUtils.mapPointInverse(point, getPDFToPageViewTransformation());
                return touchListener.handleLongPress(e, point, null);
            }
        }
    }

    final class AnnotationTapHandler implements AnnotationsSubview.AnnotationTapListener {

        @Override
        public final boolean onAnnotationTap(@Nullable final Annotation annotation, @NonNull final MotionEvent event, @Nullable final PointF point) {
            // If the listener did not handle the event, the next single tap is ignored.
            final boolean result = touchListener.handleTap(event, point, annotation);
            skipNextTap = !result;
            return result;
        }
    }

    final class AnnotationPressHandler implements AnnotationsSubview.AnnotationLongPressListener {

        @Override
        public final boolean onAnnotationLongPress(@Nullable Annotation annotation, @NonNull MotionEvent event, @Nullable PointF point) {
            // Every annotation long press, handled or not, arms skipNextPress, so the following
            // single tap is dropped.
            skipNextPress = true;
            return touchListener.handleLongPress(event, point, annotation);
        }
    }

    /**
     * The handler of annotation creation mode's tool on this page; null outside the mode.
     */
    public AnnotationToolHandler toolHandler;

    private boolean skipNextPress = false;
    private boolean skipNextTap = false;

    public PageContentView(final PageLayout pageLayout, final PageTouchListener touchListener, final PdfConfiguration configuration, final EventBus eventBus) {
        super(pageLayout.getContext());

        this.state = pageLayout.getState();
        this.pageLayout = pageLayout;
        this.pageIndex = this.state.pageIndex;
        this.touchListener = touchListener;

        // The touch listener also receives page updates, because PageTouchListener extends
        // PageUpdateListener.
        addListener(touchListener);

        // All colour fields are assigned before the subviews below are created.
        backgroundColor = configuration.getBackgroundColor();
        formBackgroundColor = ThemeConfigurations.getFormSelectionColor(configuration, pageLayout.getState().document);
        final PdfDocument document = pageLayout.getState().document;
        // The highlight colour is 0 unless the session store enables it for this configuration and
        // document.
        formHighlightColor = !SdkGlobals.getSessionStore().canEditForms(configuration, document) ? 0 :
                ThemeConfigurations.getFormSelectionThemeConfiguration().highlightColor;
        invertColors = configuration.isInvertColors();
        toGrayscale = configuration.isToGrayscale();
        excludedAnnotationTypes = configuration.getExcludedAnnotationTypes();

        // Each subview gets this view and the shared layout state; the painter also gets the
        // excluded annotation types.
        painter = new LowResSubview(this, this.state, excludedAnnotationTypes);
        overlayLayer = new PageOverlayLayer(this, this.state);
        annotationController = new AnnotationsSubview(this, configuration, this.state, eventBus, new AnnotationPressHandler(), new AnnotationTapHandler());
        drawableRegistry = new PageDrawablesSubview(this, this.state);
        // The annotation controller's touch handler is listed ahead of the page-level single-tap
        // and long-press handlers.
        gestureDispatcher = new GestureHandler.CompositeGestureHandler(Arrays.asList(new GestureReceiver[]{
                annotationController.touchHandler,
                new SingleTapGestureHandler(),
                new LongPressGestureHandler()
        }));

        setFocusable(true);
        // Being focusable, together with this delegate, lets accessibility events carry the page's
        // text.
        ViewCompat.setAccessibilityDelegate(this, new PageAccessibilityDelegate(this, this.state.document, this.pageIndex));
    }

    public final void notifyPageChanged(final int pageIndex) {
        synchronized (listeners) {
            // Iterating over a copy lets a listener add listeners during its callback without a
            // ConcurrentModificationException. The lock is reentrant, so a call to addListener
            // from the same thread does not block.
            for (PageUpdateListener l : new ArrayList<PageUpdateListener>(listeners)) {
                l.onPageUpdated(this, pageIndex);
            }
        }
    }

    public final void addListener(PageUpdateListener listener) {
        synchronized(this.listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // throttleLast emits only the last signal in each 50 ms window, so a burst of visibility
        // changes yields at most one render per window, delivered on the main thread.
        subscription = visibilitySubject.getFlowable()
                .throttleLast(50L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public final void accept(Object o) {
                        // Only render page if it is really shown!
                        if (getLocalVisibleRect(new Rect())) {
                            painter.requestRender();
                            overlayLayer.requestRender();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Object>() {
                    @Override
                    public final void accept(Object throwable) {
                        // An error is logged, and RxJava then ends the subscription, so later
                        // signals no longer trigger renders.
                        PdfLog.error(-1, "PSPDFKit", (Throwable) throwable, "Exception in consumer!");
                    }
                });

        if (getWidth() > 0 && getHeight() > 0) {
            // Only render right away once the view has a size.
            painter.requestRender();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Completing the processor ends the stream; a later reattach subscribes to the fresh
        // processor that the holder puts in its place.
        visibilitySubject.processor.onComplete();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The overlay, annotation views, page drawables and tool are drawn only when the low-res
        // pass returns true, each one over the previous.
        if (painter.drawLowRes(canvas)) {
            overlayLayer.draw(canvas);
            annotationController.drawAnnotationViews(canvas);
            final PageDrawablesSubview registry = drawableRegistry;
            // The check runs before the loop, so provider drawables are read only on the main
            // thread.
            ThreadUtils.checkMainThread("Page drawables touched from non-main thread.");
            for (Object drawables : registry.drawablesByProvider.values()) {
                for (PdfDrawable drawable : (List<PdfDrawable>) drawables) {
                    drawable.draw(canvas);
                }
            }
            if (toolHandler != null) {
                toolHandler.onDraw(canvas);
            }
        }
    }

    @NonNull
    public final GestureReceiver getGestureReceiver() {
        return gestureDispatcher;
    }

    @Override
    public final void release() {
        // Clearing the field means a second release skips dispose.
        if(subscription != null) {
            subscription.dispose();
            subscription = null;
        }

        painter.release();
        overlayLayer.release();
        annotationController.release();
        drawableRegistry.release();
    }

    /**
     * Fills the supplied matrix with the PDF-to-view transform from the page layout.
     */
    public final void applyMatrix(@NonNull Matrix matrix) {
        pageLayout.getPdfToViewTransformation(matrix);
    }

    @NonNull
    public final Matrix getPDFToPageViewTransformation() {
        // The tap and long-press handlers invert this transform to turn view points into PDF
        // points.
        return pageLayout.getPdfToViewTransformation((Matrix) null);
    }

    @NonNull
    public final PageLayout getParentView() {
        return pageLayout;
    }

    @Override
    public final boolean performClick() {
        // With no MotionEvent, the listener gets a null event, point and annotation. The click
        // counts as handled whatever the listener returns.
        touchListener.handleTap(null, null, null);
        return true;
    }

    public final void setDrawableProviders(@NonNull final List<PdfDrawableProvider> drawableProviders) {
        drawableRegistry.setDrawableProviders(drawableProviders);
    }

    @Override
    protected final boolean verifyDrawable(@NonNull Drawable who) {
        final PageDrawablesSubview registry = drawableRegistry;
        ThreadUtils.checkMainThread("Page drawables touched from non-main thread.");
        for (Object drawables : registry.drawablesByProvider.values()) {
            for (Object drawable : (List<?>) drawables) {
                if (drawable == who) {
                    return true;
                }
            }
        }
        // Drawables not held by any provider fall back to the View check.
        return super.verifyDrawable(who);
    }

    @Override
    public final void onAnnotationUpdated(@NonNull Annotation annotation) {
        // Forwarded unchanged to the annotation controller.
        annotationController.onAnnotationUpdated(annotation);
    }

    /**
     * Returns the same list object that was given to the painter, not a copy.
     */
    public final ArrayList<AnnotationType> getExcludedAnnotationTypes() {
        return excludedAnnotationTypes;
    }
}
