/*
 * Loads the page's annotations off the main thread and keeps the whole list for hit tests. From
 * that list it builds view objects for link annotations and for visible notes, dropping video
 * links when video playback is off, and swaps them into annotationViews on the main thread.
 * Drawing, transform updates and view lookup all lock on annotationViews, because each finished
 * load replaces its contents. The touch handler keeps one pressed view from touch down to touch up
 * or cancel, and passes taps and long presses to the listeners with the touch point mapped into
 * PDF coordinates.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.actions.UriAction;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.media.MediaUri;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.functions.Function;

/**
 * Page module that loads the page's link and note annotations off the main thread, draws them, and
 * turns touches on them into tap, long press and press-highlight callbacks.
 */
public final class AnnotationsSubview extends PageContentView.PageViewModule implements AnnotationManager.OnAnnotationUpdatedListener {

    /**
     * Views of the link annotations shown on the page.
     */
    final List<AnnotationBounds> annotationViews;

    /**
     * All annotations on the page.
     */
    private List<Annotation> pageAnnotations;

    /**
     * Handles touches for annotations.
     */
    public final GestureReceiver touchHandler;

    private final AnnotationLongPressListener longPressListener;
    /**
     * Its return value becomes the result of handleSingleTap, so returning true marks the tap as
     * handled.
     */
    private final AnnotationTapListener tapListener;
    /**
     * Subscription of the load in flight; each new load disposes and replaces it.
     */
    private Disposable loadDisposable;
    private Disposable updateDisposable;
    /**
     * Passed to a view's handleEvent when a long press on it is not consumed by longPressListener.
     */
    private final EventBus eventBus;
    /**
     * Supplies the excluded annotation types and the video playback flag, which are read both
     * while loading and on every tap or long press.
     */
    private final PdfConfiguration configuration;

    public AnnotationsSubview(final PageContentView pageView, final PdfConfiguration configuration, final PageLayout.PageLayoutState state,
                       final EventBus eventBus, final AnnotationLongPressListener longPressListener,
                       final AnnotationTapListener tapListener) {
        super(pageView, state);
        this.eventBus = eventBus;
        touchHandler = new AnnotationTouchHandler();
        this.longPressListener = longPressListener;
        this.tapListener = tapListener;
        annotationViews = new ArrayList<AnnotationBounds>();
        this.configuration = configuration;
        // Runs last so that configuration and annotationViews, which the load's callbacks read,
        // are already assigned.
        loadAnnotations();
    }

    public final void drawAnnotationViews(Canvas canvas) {
        synchronized (annotationViews) {
            for (AnnotationBounds annotationBounds : annotationViews) {
                annotationBounds.draw(canvas);
            }
        }
    }

    public final void updateTransformations() {
        synchronized (annotationViews) {
            // The matrix is fetched once and applied to every view, so findViewAt tests against
            // the same screen rects that are drawn.
            Matrix pdfToPageViewTransformation = pageView.getPDFToPageViewTransformation();
            for (AnnotationBounds av : annotationViews) {
                av.updateScreenBounds(pdfToPageViewTransformation);
            }
        }
    }

    @Override
    public final void release() {
        if (loadDisposable != null) {
            // Disposing before the clear below keeps a load that finishes later from refilling the
            // list after release.
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (updateDisposable != null) {
            updateDisposable.dispose();
            updateDisposable = null;
        }
        synchronized (annotationViews) {
            annotationViews.clear();
        }
    }

    @Override
    public final void onAnnotationUpdated(final Annotation annotation) {
        // Any change on this page reloads the full list rather than patching a single entry.
        if (pageIndex == annotation.getPageIndex()) {
            loadAnnotations();
        }
    }

    private void loadAnnotations() {
        // Until the new list arrives, findAnnotationAt and hitTest find nothing, while the old
        // views stay drawn and touchable.
        pageAnnotations = null;
        // An earlier load still running would deliver stale annotations after this one.
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        // Each emitted list is stored whole, including types that are filtered out later, then
        // flattened, filtered and mapped. toList emits only when the source completes, so the
        // views arrive as one list on the main thread.
        loadDisposable = state.document.getInternal().annotationProvider.getAnnotationsAsync(pageIndex)
                .doOnNext(new Consumer<List<Annotation>>() {
                    @Override
                    public void accept(List<Annotation> annotations) {
                        pageAnnotations = annotations;
                    }
                })
                .flatMap(new Function<List<Annotation>, ObservableSource<Annotation>>() {
                    @Override
                    public ObservableSource<Annotation> apply(List<Annotation> annotations) {
                        return Observable.fromIterable(annotations);
                    }
                })
                .filter(new Predicate<Annotation>() {
                    @Override
                    public boolean test(Annotation annotation) {
                        // Filter out excluded and non-link annotation types.
                        if (configuration.getExcludedAnnotationTypes().contains(annotation.getType())) {
                            return false;
                        } else if (annotation.getType() == AnnotationType.NOTE) {
                            // Visible notes are drawn by their views: the page renderer leaves
                            // them out.
                            return AnnotationPersister.isVisible(annotation);
                        } else if (annotation.getType() != AnnotationType.LINK) {
                            return false;
                        }

                        // Filter out video based on video playback being disabled by our configuration.
                        final LinkAnnotation linkAnnotation = (LinkAnnotation) annotation;
                        // A link is dropped only if playback is disabled, its action is a
                        // UriAction and the URI parses as video. Links with other actions, or with
                        // a null URI, are kept.
                        if (!configuration.isVideoPlaybackEnabled() && linkAnnotation.getAction() instanceof UriAction) {
                            final UriAction uriAction = (UriAction) linkAnnotation.getAction();

                            // Filter out video annotations if they're disabled.
                            if (uriAction.getUri() != null && MediaUri.parse(uriAction.getUri()).isVideoUri()) {
                                return false;
                            }
                        }

                        return true;
                    }
                })
                .map(new Function<Annotation, AnnotationBounds>() {
                    @Override
                    public AnnotationBounds apply(final Annotation annotation) {
                        // After the filter above only LINK and NOTE annotations reach this
                        // point, so the plain AnnotationBounds branch is not taken here.
                        if (annotation.getType() == AnnotationType.LINK) {
                            return new LinkAnnotationView((LinkAnnotation) annotation);
                        } else if (annotation.getType() == AnnotationType.NOTE) {
                            return new NoteAnnotationView((NoteAnnotation) annotation, pageView.getContext());
                        } else {
                            return new AnnotationBounds(annotation);
                        }
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<AnnotationBounds>>() {
                    @Override
                    public void accept(List<AnnotationBounds> annotationViews) {
                        synchronized (AnnotationsSubview.this.annotationViews) {
                            // Clearing and refilling inside one lock means a draw or lookup sees
                            // either the old views or the new ones, never a mix.
                            AnnotationsSubview.this.annotationViews.clear();
                            AnnotationsSubview.this.annotationViews.addAll(annotationViews);
                        }

                        // The new views have no screen bounds until the current matrix is applied,
                        // so drawing or hit testing before this call would use wrong rects.
                        updateTransformations();
                        pageView.invalidate();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure the previous views are left in place.
                        PdfLog.error(-1, "PSPDFKit.AnnotationsSubview", throwable, "Exception while retrieving link annotations.",
                                new Object[0]);
                    }
                });
    }

    /**
     * Interface to implement if you want to get notified when a tap on an annotation occurs.
     */
    public interface AnnotationTapListener {

        /**
         * viewPoint receives the touch point already mapped into PDF coordinates, not view pixels.
         */
        boolean onAnnotationTap(Annotation annotation, MotionEvent motionEvent, PointF viewPoint);
    }

    /**
     * Interface to implement if you want to get notified when a long press gesture on an annotation occurs.
     */
    public interface AnnotationLongPressListener {

        /**
         * Returning false lets the view found under the touch handle the event through the event
         * bus.
         */
        boolean onAnnotationLongPress(Annotation annotation, MotionEvent motionEvent, PointF viewPoint);
    }

    /**
     * Handles touches which might be for annotations.
     */
    final class AnnotationTouchHandler extends GestureHandler {

        /**
         * Set on touch down and cleared on up or cancel, so that the press highlight can be
         * undone; it is null when no press is active.
         */
        private AnnotationBounds selectedView;

        @Override
        public void onTouchDown(MotionEvent event) {
            // A new down while a view is still pressed cancels that view first, so at most one
            // view shows as pressed.
            if (selectedView != null) {
                selectedView.onTouchCancel();
            }
            selectedView = findViewAt(event);
            if (selectedView != null) {
                selectedView.onTouchDown();
                // The screen rect is refreshed here because it may predate the latest
                // transformation.
                selectedView.getPageRect().updateScreenRect(pageView.getPDFToPageViewTransformation());

                // Spacious means taller than 64 dp and wider than 128 dp, each converted to pixels
                // by dpToPx.
                boolean isSpacious = selectedView.getPageRect().getScreenRect().height() > ViewUtils
                        .dpToPx(pageView.getContext(), 64)
                        && selectedView.getPageRect().getScreenRect().width() > ViewUtils
                        .dpToPx(pageView.getContext(), 128);

                // Small annotations are invalidated without delay.
                pageView.postInvalidateDelayed(isSpacious ? 100 : 0);
            }
        }

        @Override
        public void onTouchUp(MotionEvent event) {
            if (selectedView != null) {
                selectedView.onTouchUp();
                selectedView = null;
                pageView.postInvalidate();
            }
        }

        @Override
        public void onTouchCancel(MotionEvent event) {
            if (selectedView != null) {
                selectedView.onTouchCancel();
                selectedView = null;
                pageView.postInvalidate();
            }
        }

        @Override
        public boolean onLongPressGesture() {
            // A long press is claimed only while a view is pressed.
            return selectedView != null;
        }

        @Override
        public boolean handleSingleTap(MotionEvent event) {
            // Drawn views are searched first; the fallback covers every page annotation by
            // bounding box, including types that have no view.
            AnnotationBounds selectedView = findViewAt(event);
            Annotation annotation;
            if (selectedView != null) {
                annotation = selectedView.getAnnotation();
            } else {
                annotation = findAnnotationAt(event);
            }

            if (annotation != null) {
                final PointF viewPoint = new PointF(event.getX(), event.getY());
                // The copy is mapped back through the inverse of the PDF-to-view matrix; viewPoint
                // only seeds it.
                final PointF pdfPoint = new PointF(viewPoint.x, viewPoint.y);
                MatrixUtils.mapPointInverse(pdfPoint, pageView.getPDFToPageViewTransformation());

                // While LINK is excluded the listener is never called, for notes too, and the tap
                // is reported as unhandled.
                return !configuration.getExcludedAnnotationTypes().contains(AnnotationType.LINK) &&
                        tapListener.onAnnotationTap(annotation, event, pdfPoint);
            }

            return false;
        }

        @Override
        public boolean hitTest(final MotionEvent event) {
            // This stays false until a load has delivered its list, and it ignores the margin-free
            // view rects.
            return findAnnotationAt(event) != null;
        }

        @Override
        public boolean handleLongPress(MotionEvent event) {
            AnnotationBounds selectedView = findViewAt(event);
            Annotation annotation;
            if (selectedView != null) {
                annotation = selectedView.getAnnotation();
            } else {
                annotation = findAnnotationAt(event);
            }

            if (annotation != null) {
                final PointF viewPoint = new PointF(event.getX(), event.getY());
                final PointF pdfPoint = new PointF(viewPoint.x, viewPoint.y);
                MatrixUtils.mapPointInverse(pdfPoint, pageView.getPDFToPageViewTransformation());

                // The view handles the event itself when LINK is excluded or the listener
                // declines. An annotation found only through the fallback lookup gets no such
                // handling.
                if (configuration.getExcludedAnnotationTypes().contains(AnnotationType.LINK) ||
                        !longPressListener.onAnnotationLongPress(annotation, event, pdfPoint)) {
                    if (selectedView != null) {
                        selectedView.handleEvent(eventBus);
                    }
                }
            }

            // Long presses are never consumed here.
            return false;
        }

        /**
         * The first match in list order wins. Bounds are rounded out and padded by
         * roundOutWithMargin, and the event coordinates are truncated to ints before the test.
         */
        private AnnotationBounds findViewAt(MotionEvent ev) {
            synchronized (annotationViews) {
                for (AnnotationBounds annotationView : annotationViews) {
                    RectF screenBounds = annotationView.getPageRect().getScreenRect();
                    if (ViewUtils.roundOutWithMargin(pageView.getContext(), screenBounds).contains(
                            (int) ev.getX(), (int) ev.getY())) {
                        return annotationView;
                    }
                }
            }
            return null;
        }

        /**
         * Finds an annotation of the page whose bounds contain the event point.
         */
        private Annotation findAnnotationAt(MotionEvent ev) {
            if (pageAnnotations != null) {
                for (Annotation annotation : pageAnnotations) {
                    final RectF annotationBounds = annotation.getBoundingBox();
                    // Bounds are mapped with the current matrix on every call, so no cached screen
                    // rects are needed, but each lookup walks the whole page list.
                    MatrixUtils.mapRect(annotationBounds, pageView.getPDFToPageViewTransformation());
                    if (ViewUtils.roundOutWithMargin(pageView.getContext(), annotationBounds)
                            .contains((int) ev.getX(), (int) ev.getY())) {
                        return annotation;
                    }
                }
            }
            return null;
        }

        private AnnotationTouchHandler() {}
    }
}
