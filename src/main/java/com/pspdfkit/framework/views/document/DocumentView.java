package com.pspdfkit.framework.views.document;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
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
import com.pspdfkit.framework.GestureDispatcher;
import com.pspdfkit.framework.GestureType;
import com.pspdfkit.framework.PageContentView;
import com.pspdfkit.framework.PdfLog;
import com.pspdfkit.framework.views.page.PageLayout;
import com.pspdfkit.utils.Size;

/**
 * Scrolls through the document's pages in the configured direction: in continuous mode the pages
 * follow each other filling the view's width (vertical) or height (horizontal); per page, each
 * page fills the view and scrolling snaps to one page at a time.
 */
public class DocumentView extends RecyclerView implements PageContentView.PageTouchListener {
    private final PdfDocument document;
    private final PdfConfiguration configuration;
    private final EventBus eventBus = new EventBus();
    private final GestureDispatcher gestureDispatcher;
    /**
     * The page the current touch started on; its gestures go to that page.
     */
    private PageContentView touchedPage;
    private final LinearLayoutManager layoutManager;
    private final boolean perPage;
    private final boolean vertical;
    /**
     * The page asked for that the next layout shows.
     */
    private int pendingPageIndex = NO_POSITION;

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
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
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

    /**
     * The page that fills most of the view.
     */
    public int getPageIndex() {
        if (pendingPageIndex != NO_POSITION) {
            return pendingPageIndex;
        }
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        int best = Math.max(first, 0);
        int bestArea = -1;
        for (int i = first; i <= last && i >= 0; i++) {
            View page = layoutManager.findViewByPosition(i);
            Rect visible = new Rect();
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
        layoutManager.scrollToPositionWithOffset(pageIndex, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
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
                for (GestureType type : GestureType.values()) {
                    gestureDispatcher.setHandlers(type, touchedPage.getGestureReceiver());
                }
            }
        }
        if (touchedPage != null) {
            View page = (View) touchedPage.getParent();
            MotionEvent local = MotionEvent.obtain(event);
            local.offsetLocation(-page.getLeft() - touchedPage.getLeft(), -page.getTop() - touchedPage.getTop());
            gestureDispatcher.onTouchEvent(local);
            local.recycle();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * A tap on a link follows it: a page link shows its page, a URI link opens the URI.
     */
    @Override
    public boolean handleTap(MotionEvent event, PointF point, Annotation target) {
        if (!(target instanceof LinkAnnotation)) {
            return false;
        }
        Action action = ((LinkAnnotation) target).getAction();
        if (action instanceof GoToAction) {
            setPageIndex(((GoToAction) action).getPageIndex());
            return true;
        } else if (action instanceof UriAction) {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((UriAction) action).getUri())));
            } catch (ActivityNotFoundException e) {
                PdfLog.warn("PSPDFKit.DocumentView", "No app opens " + ((UriAction) action).getUri());
            }
            return true;
        }
        return false;
    }

    // Long presses and page updates are not handled by the document view.

    @Override
    public boolean handleLongPress(MotionEvent event, PointF point, Annotation target) {
        return false;
    }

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
                    height = Math.round(width * size.height / size.width);
                } else {
                    width = Math.round(height * size.width / size.height);
                }
            }
            holder.itemView.setLayoutParams(new LayoutParams(width, height));
            ((PageLayout) holder.itemView).bind(document, position, configuration, eventBus, DocumentView.this);
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            ((PageLayout) holder.itemView).release();
        }

        @Override
        public int getItemCount() {
            return document.getPageCount();
        }
    }
}
