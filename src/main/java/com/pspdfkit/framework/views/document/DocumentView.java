package com.pspdfkit.framework.views.document;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.annotations.actions.UriAction;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.DocumentZoomAnimator;
import com.pspdfkit.framework.GestureDispatcher;
import com.pspdfkit.framework.GestureHandler;
import com.pspdfkit.framework.GestureType;
import com.pspdfkit.framework.OnLongPressListener;
import com.pspdfkit.framework.PageContentView;
import com.pspdfkit.framework.PdfLog;
import com.pspdfkit.framework.ZoomController;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.media.MediaUri;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Scrolls through the document's pages in the configured direction: in continuous mode the pages
 * follow each other filling the view's width (vertical) or height (horizontal); per page, each
 * page fills the view and scrolling snaps to one page at a time.
 */
public class DocumentView extends RecyclerView implements PageContentView.PageTouchListener, ZoomController {
    /**
     * The zoom a double tap goes to.
     */
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private final PdfDocument document;
    private final PdfConfiguration configuration;
    private final EventBus eventBus = new EventBus();
    private final GestureDispatcher gestureDispatcher;
    /**
     * The page the current touch started on; its gestures go to that page.
     */
    private PageContentView touchedPage;
    /**
     * From the view's coordinates to the touched page's, as they were when the touch began: a
     * moved page keeps the finger's travel.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private final ScaleGestureDetector scaleDetector;
    private final DocumentZoomAnimator zoomAnimator;
    private final ZoomHandler zoomHandler = new ZoomHandler();
    /**
     * The page being zoomed, and whether the current touch moves a zoomed page.
     */
    private PageLayout zoomedPage;
    private boolean panning;
    private final LinearLayoutManager layoutManager;
    private final boolean perPage;
    private final boolean vertical;
    /**
     * The page asked for that the next layout shows.
     */
    private int pendingPageIndex = NO_POSITION;
    /**
     * Told of each change of the shown page, however made.
     */
    private DocumentListener documentListener;
    private int shownPageIndex = NO_POSITION;
    /**
     * The providers whose drawables are drawn over the pages.
     */
    private final List<PdfDrawableProvider> drawableProviders = new ArrayList<>();
    /**
     * Told of long presses on the pages.
     */
    private OnLongPressListener longPressListener;

    public DocumentView(Context context, PdfDocument document, PdfConfiguration configuration) {
        super(context);
        this.document = document;
        this.configuration = configuration;
        this.vertical = configuration.getScrollDirection() == PageScrollDirection.VERTICAL;
        this.perPage = configuration.getScrollMode() == PageScrollMode.PER_PAGE;
        layoutManager = new LinearLayoutManager(context, vertical ? VERTICAL : HORIZONTAL, false);
        setLayoutManager(layoutManager);
        if (perPage) {
            new PagerSnapHelper().attachToRecyclerView(this);
        }
        setAdapter(new PageAdapter());
        gestureDispatcher = new GestureDispatcher(context);
        zoomAnimator = new DocumentZoomAnimator(this, this);
        // The pinch's focus is in this view's coordinates, which is what startZoom and zoomBy
        // take.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                startZoom(1f, detector.getFocusX(), detector.getFocusY());
                // A pinch whose focus falls between pages is not begun, so the detector reports no
                // scale for it.
                return zoomedPage != null;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                endZoom(1f);
            }
        });
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    // The shown page is reported once scrolling settles, not on each scrolled
                    // pixel.
                    notifyPageChanged();
                    // Pages that came into view render what of them is shown.
                    for (int i = 0; i < getChildCount(); i++) {
                        PageContentView pageView = ((PageLayout) getChildAt(i)).getPageView();
                        if (pageView != null) {
                            pageView.visibilitySubject.processor.onNext(PageContentView.INITIAL_STATE);
                        }
                    }
                }
            }
        });
    }

    public PdfDocument getDocument() {
        return document;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * The page's layout while it is laid out, else null.
     */
    public PageLayout getPageLayout(int pageIndex) {
        return (PageLayout) layoutManager.findViewByPosition(pageIndex);
    }

    /**
     * The page that fills most of the view.
     */
    public int getPageIndex() {
        // Until the next layout the layout manager still reports the old positions, so a requested
        // page wins; onLayout clears it.
        if (pendingPageIndex != NO_POSITION) {
            return pendingPageIndex;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int best = Math.max(first, 0);
        int bestArea = -1;
        // The i >= 0 check stops the loop when nothing is visible and the positions are
        // NO_POSITION; page 0 is then returned.
        for (int i = first; i <= last && i >= 0; i++) {
            View page = layoutManager.findViewByPosition(i);
            Rect visible = new Rect();
            // The largest visible area wins: a page showing 1080 by 400 pixels beats one showing
            // 1080 by 300.
            if (page != null && page.getLocalVisibleRect(visible) && visible.width() * visible.height() > bestArea) {
                bestArea = visible.width() * visible.height();
                best = i;
            }
        }
        return best;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The first sizing, from 0 by 0, needs no rebind, since the pages are bound after it
        // anyway.
        if (oldWidth != 0 || oldHeight != 0) {
            // Page sizes follow the view's size.
            post(new Runnable() {
                @Override
                public void run() {
                    getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    public void setPageIndex(int pageIndex) {
        pendingPageIndex = pageIndex;
        // Offset 0 puts the page's top (vertical) or left (horizontal) edge at the view's edge.
        layoutManager.scrollToPositionWithOffset(pageIndex, 0);
        // The listener hears of the new page at once, through the pending index.
        notifyPageChanged();
    }

    public void addDrawableProvider(PdfDrawableProvider provider) {
        // A provider is added only once. The laid-out pages get the whole list now; pages bound
        // later get it in onBindViewHolder.
        if (!drawableProviders.contains(provider)) {
            drawableProviders.add(provider);
            for (int i = 0; i < getChildCount(); i++) {
                PageContentView pageView = ((PageLayout) getChildAt(i)).getPageView();
                if (pageView != null) {
                    pageView.setDrawableProviders(drawableProviders);
                }
            }
        }
    }

    /**
     * Scrolls the page's rect (PDF points) into view, as far as the pages scroll.
     */
    public void scrollToRect(RectF rect, int pageIndex, long duration, boolean zoom) {
        PageLayout page = getPageLayout(pageIndex);
        // A page that is not laid out cannot be measured, so the view only jumps to that page.
        if (page == null || page.getPageView() == null) {
            setPageIndex(pageIndex);
            return;
        }
        RectF shown = new RectF(rect);
        // From PDF points to the page view's pixels, then offset into this view's coordinates.
        page.getPdfToViewTransformation(null).mapRect(shown);
        shown.offset(page.getLeft() + page.getPageView().getLeft(), page.getTop() + page.getPageView().getTop());
        // Scrolls only by the overflow on each axis: a rect ending at 1200 in a 1080 wide view
        // scrolls 120; a rect already in view does not scroll.
        smoothScrollBy(shown.left < 0 ? (int) shown.left : (int) Math.max(0, shown.right - getWidth()),
                shown.top < 0 ? (int) shown.top : (int) Math.max(0, shown.bottom - getHeight()));
    }

    public void setDocumentListener(DocumentListener documentListener) {
        this.documentListener = documentListener;
    }

    public void setOnLongPressListener(OnLongPressListener longPressListener) {
        this.longPressListener = longPressListener;
    }

    private void notifyPageChanged() {
        int pageIndex = getPageIndex();
        if (pageIndex != shownPageIndex) {
            shownPageIndex = pageIndex;
            if (documentListener != null) {
                documentListener.onPageChanged(document, pageIndex);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After a layout the layout manager reports the requested page itself.
        pendingPageIndex = NO_POSITION;
    }

    /**
     * Taps, double taps and long presses go to the page under the finger, in its coordinates;
     * scrolling and flinging stay with the list.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchedPage = null;
            // Stops at the first visible page view that contains the finger; the hit test is in
            // this view's coordinates.
            for (int i = 0; i < getChildCount() && touchedPage == null; i++) {
                PageLayout page = (PageLayout) getChildAt(i);
                PageContentView pageView = page.getPageView();
                if (pageView != null && pageView.getVisibility() == VISIBLE
                        && new Rect(page.getLeft() + pageView.getLeft(), page.getTop() + pageView.getTop(),
                        page.getLeft() + pageView.getRight(), page.getTop() + pageView.getBottom())
                        .contains((int) event.getX(), (int) event.getY())) {
                    touchedPage = pageView;
                }
            }
            if (touchedPage != null) {
                View page = (View) touchedPage.getParent();
                // Negated page offsets: adding them to a view point gives the same point in the
                // page view.
                touchOffsetX = -page.getLeft() - touchedPage.getLeft();
                touchOffsetY = -page.getTop() - touchedPage.getTop();
                gestureDispatcher.setHandlers(GestureType.Tap, touchedPage.getGestureReceiver());
                gestureDispatcher.setHandlers(GestureType.LongPress, touchedPage.getGestureReceiver());
                // Double taps and drags go to the zoom handler; the list still gets them to
                // scroll.
                gestureDispatcher.setHandlers(GestureType.DoubleTap, zoomHandler);
                gestureDispatcher.setHandlers(GestureType.Scroll, zoomHandler);
            }
            // Panning is decided anew for each touch.
            panning = false;
        }
        // In annotation creation mode the page's tool keeps the touches it takes from the list.
        if (touchedPage != null && touchedPage.toolHandler != null && !touchedPage.toolHandler.isPassThrough()
                && event.getPointerCount() == 1) {
            // A copy, since offsetLocation changes the event and the original still goes to the
            // list in view coordinates.
            MotionEvent local = MotionEvent.obtain(event);
            local.offsetLocation(touchOffsetX, touchOffsetY);
            boolean handled = touchedPage.toolHandler.onTouchEvent(local);
            local.recycle();
            if (handled) {
                return true;
            }
        }
        // The scale detector gets the event in view coordinates; the gesture dispatcher below gets
        // the page's.
        scaleDetector.onTouchEvent(event);
        if (touchedPage != null) {
            MotionEvent local = MotionEvent.obtain(event);
            local.offsetLocation(touchOffsetX, touchOffsetY);
            gestureDispatcher.onTouchEvent(local);
            local.recycle();
        }
        // A cancelled event clears the list's drag state, so it neither scrolls nor flings; the
        // event is still consumed.
        if (scaleDetector.isInProgress() || event.getPointerCount() > 1 || panning) {
            // A pinch or the move of a zoomed page: the list keeps still.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Double taps zoom in and out; drags move a zoomed page until its edge.
     */
    private final class ZoomHandler extends GestureHandler {
        @Override
        public boolean onDoubleTapGesture(MotionEvent gesture) {
            return touchedPage != null;
        }

        @Override
        public boolean handleDoubleTap(MotionEvent gesture) {
            PageLayout page = (PageLayout) touchedPage.getParent();
            // Back from page view coordinates to this view's, where the animator zooms.
            float x = gesture.getX() + page.getLeft() + touchedPage.getLeft();
            float y = gesture.getY() + page.getTop() + touchedPage.getTop();
            float zoom = page.getZoom();
            // A zoomed page goes back to 1; an unzoomed page goes to the double tap zoom.
            zoomAnimator.animateZoom(x, y, zoom, zoom > 1f ? 1f : DOUBLE_TAP_ZOOM);
            return true;
        }

        @Override
        public boolean onScrollGesture(MotionEvent gesture) {
            // Only a zoomed page takes drags; at zoom 1 the list scrolls.
            return touchedPage != null && ((PageLayout) touchedPage.getParent()).getZoom() > 1f;
        }

        @Override
        public boolean handleScroll(MotionEvent first, MotionEvent current, float dx, float dy) {
            PageLayout page = (PageLayout) touchedPage.getParent();
            // Once panBy returns false the touch stops panning and the list takes the next events.
            panning = page.panBy(-dx, -dy);
            return panning;
        }

        @Override
        public void onTouchUp(MotionEvent event) {
            // A pan ends as a zoom does, on the page layout.
            if (panning && touchedPage != null) {
                ((PageLayout) touchedPage.getParent()).endZoom();
            }
        }
    }

    @Override
    public void startZoom(float zoom, float pivotX, float pivotY) {
        // Null when the pivot falls between pages; zoomBy and endZoom then do nothing.
        View page = findChildViewUnder(pivotX, pivotY);
        zoomedPage = page instanceof PageLayout ? (PageLayout) page : null;
    }

    @Override
    public void zoomBy(float scale, float pivotX, float pivotY) {
        if (zoomedPage != null) {
            // The pivot is moved into the page layout's coordinates.
            zoomedPage.zoomBy(scale, pivotX - zoomedPage.getLeft(), pivotY - zoomedPage.getTop());
        }
    }

    @Override
    public void endZoom(float zoom) {
        if (zoomedPage != null) {
            zoomedPage.endZoom();
        }
    }

    @Override
    public void scrollTo(int x, int y, int duration) {
        // Brings the point to the view's centre: x 1540 in a 1080 wide view scrolls by 1000.
        smoothScrollBy(x - getWidth() / 2, y - getHeight() / 2);
    }

    @Override
    public float getMinZoom() {
        // Zoom 1 is the page at its laid-out size.
        return 1f;
    }

    @Override
    public float getMaxZoom() {
        return 5f;
    }

    /**
     * A tap on a link follows it: a page link shows its page, a URI link opens the URI. Other taps,
     * and those on video links where the configuration plays them, go to the listener, as a click
     * on the page and, when that is not taken, on the document.
     */
    @Override
    public boolean handleTap(MotionEvent event, PointF point, Annotation target) {
        if (!(target instanceof LinkAnnotation) || isPlayedVideoLink((LinkAnnotation) target)) {
            // onDocumentClick is asked only when onPageClick does not take the tap.
            return documentListener != null && touchedPage != null
                    && (documentListener.onPageClick(document, touchedPage.pageIndex, event, point, target)
                    || documentListener.onDocumentClick());
        }
        Action action = ((LinkAnnotation) target).getAction();
        if (action instanceof GoToAction) {
            setPageIndex(((GoToAction) action).getPageIndex());
            return true;
        } else if (action instanceof UriAction) {
            try {
                // The tap counts as handled even when no app opens the URI; that case is only
                // logged.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((UriAction) action).getUri())));
            } catch (ActivityNotFoundException e) {
                PdfLog.warn("PSPDFKit.DocumentView", "No app opens " + ((UriAction) action).getUri());
            }
            return true;
        }
        // Other link actions are not followed and the tap is not taken.
        return false;
    }

    private boolean isPlayedVideoLink(LinkAnnotation link) {
        // A link without a URI is never treated as a video link, since its URI is not parsed.
        return configuration.isVideoPlaybackEnabled() && link.getAction() instanceof UriAction
                && ((UriAction) link.getAction()).getUri() != null && MediaUri.parse(((UriAction) link.getAction()).getUri()).isVideoUri();
    }

    /**
     * Long presses go to the long press listener.
     */
    @Override
    public boolean handleLongPress(MotionEvent event, PointF point, Annotation target) {
        return longPressListener != null && touchedPage != null
                && longPressListener.onLongPress(document, touchedPage.pageIndex, event, point, target);
    }

    // Page updates are not handled by the document view.

    @Override
    public void onPageUpdated(PageContentView pageView, int pageIndex) {
    }

    private final class PageAdapter extends Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(new PageLayout(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            Size size = document.getPageSize(position);
            int width = getWidth();
            int height = getHeight();
            if (!perPage) {
                if (vertical) {
                    // Continuous vertical pages fill the width and keep their aspect ratio: a 612
                    // by 792 point page in a 1080 wide view is round(1080 × 792 / 612) = 1398
                    // high.
                    height = Math.round(width * size.height / size.width);
                } else {
                    width = Math.round(height * size.width / size.height);
                }
            }
            // Set on each bind, since a recycled holder may have held a page of another size.
            holder.itemView.setLayoutParams(new LayoutParams(width, height));
            ((PageLayout) holder.itemView).bind(document, position, configuration, eventBus, DocumentView.this);
            ((PageLayout) holder.itemView).getPageView().setDrawableProviders(drawableProviders);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            ((PageLayout) holder.itemView).release();
        }

        @Override
        public int getItemCount() {
            // Adapter positions are page indexes.
            return document.getPageCount();
        }
    }
}
