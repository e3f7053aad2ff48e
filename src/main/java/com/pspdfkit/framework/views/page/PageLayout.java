package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.framework.AnnotationLayout;
import com.pspdfkit.framework.PageContentView;
import com.pspdfkit.framework.PageEditor;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;

/**
 * One page of the document view: the page fitted into the layout's bounds, shown by its page
 * content view.
 */
public class PageLayout extends AnnotationLayout {

    /**
     * Holds state for one document and page. bind builds a new one when either changes, so hidden
     * annotations never carry over to another page.
     */
    public static final class PageLayoutState {
        public final PdfDocument document;
        public final int pageIndex;
        public final Size pageSize;
        /**
         * Pixels per PDF point of the shown page.
         */
        public float zoomScale = 1f;
        private final ArrayList<Integer> annotationIds = new ArrayList<>();

        PageLayoutState(PdfDocument document, int pageIndex) {
            this.document = document;
            this.pageIndex = pageIndex;
            this.pageSize = document.getPageSize(pageIndex);
        }

        public ArrayList<Integer> getAnnotationIds() {
            return annotationIds;
        }

        /**
         * Leaves the annotation out of the page's renders, while a view shows it, or puts it back.
         */
        public void hideAnnotation(Annotation annotation) {
            // Each call adds an entry, duplicates included. showAnnotation removes one entry, so
            // two hides need two shows.
            annotationIds.add(annotation.getObjectNumber());
        }

        public void showAnnotation(Annotation annotation) {
            // The Integer cast picks remove(Object). Without it, the list would remove by
            // position.
            annotationIds.remove((Integer) annotation.getObjectNumber());
        }
    }

    /**
     * How far a page zooms in beyond fitting the layout.
     */
    private static final float MAX_ZOOM = 5f;

    /**
     * The page fitted into the layout, and where it is shown, zoomed and moved.
     */
    private final RectF fitRect = new RectF();
    private final RectF pageRect = new RectF();
    private float fitScale;
    private float zoom = 1f;
    private PageLayoutState state;
    private PageContentView pageView;
    private PageEditor pageEditor;

    public PageLayout(Context context) {
        super(context);
    }

    public void bind(PdfDocument document, int pageIndex, PdfConfiguration configuration, EventBus eventBus,
                     PageContentView.PageTouchListener touchListener) {
        // For the same document and page, the existing views are kept, and this call's
        // configuration, event bus and listener are not applied.
        if (state == null || state.document != document || state.pageIndex != pageIndex) {
            release();
            state = new PageLayoutState(document, pageIndex);
            pageView = new PageContentView(this, touchListener, configuration, eventBus);
            addView(pageView);
        }
    }

    public PageLayoutState getState() {
        return state;
    }

    public PageContentView getPageView() {
        return pageView;
    }

    /**
     * The editor of the page's annotations in place.
     */
    public PageEditor getPageEditor() {
        if (pageEditor == null) {
            pageEditor = new PageEditor(this);
        }
        return pageEditor;
    }

    /**
     * The document view showing the page.
     */
    public DocumentView getParentView() {
        // Only valid while the parent is a DocumentView; otherwise the cast throws.
        return (DocumentView) getParent();
    }

    /**
     * Maps PDF points (origin at the page's bottom left) to the page view's pixels; fills and
     * returns the given matrix, or a new one for null.
     */
    public Matrix getPdfToViewTransformation(Matrix matrix) {
        Matrix result = matrix == null ? new Matrix() : matrix;
        // Y is flipped and shifted by the page height. With a 792-point page at zoomScale 2, y 0
        // maps to pixel 1584 and y 792 maps to pixel 0.
        result.setScale(state.zoomScale, -state.zoomScale);
        result.postTranslate(0, state.pageSize.height * state.zoomScale);
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // There is nothing to fit before bind, or before the layout has a size.
        if (state == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The fit scale is the smaller ratio. A 612×792-point page in 1080×1920 px gets min(1.765,
        // 2.424) = 1.765, giving a 1080×1398 px page 261 px from the top.
        float scale = Math.min(getWidth() / state.pageSize.width, getHeight() / state.pageSize.height);
        float width = state.pageSize.width * scale;
        float height = state.pageSize.height * scale;
        RectF fitted = new RectF((getWidth() - width) / 2, (getHeight() - height) / 2,
                (getWidth() + width) / 2, (getHeight() + height) / 2);
        // A new fit (first layout, a resize, or a new page after release) resets zoom and pan and
        // renders anew. An unchanged fit keeps the current zoom.
        if (!fitted.equals(fitRect)) {
            fitRect.set(fitted);
            fitScale = scale;
            zoom = 1f;
            pageRect.set(fitted);
            showPageRect();
            pageView.painter.requestRender();
            pageView.overlayLayer.requestRender();
        } else {
            showPageRect();
        }
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Zooms the page by the factor around a point of this layout, within the zoom limits.
     */
    public void zoomBy(float factor, float pivotX, float pivotY) {
        // Zoom stays between 1 and MAX_ZOOM. scale is the step actually applied: zoom 4 with
        // factor 2 gives 5, a step of 1.25.
        float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        float scale = newZoom / zoom;
        zoom = newZoom;
        // Each edge's distance from the pivot is scaled, so the pivot point stays in place.
        pageRect.set(pivotX - (pivotX - pageRect.left) * scale, pivotY - (pivotY - pageRect.top) * scale,
                pivotX + (pageRect.right - pivotX) * scale, pivotY + (pageRect.bottom - pivotY) * scale);
        showPageRect();
    }

    /**
     * Moves the zoomed page by the distance, as far as it covers the layout; false when it could
     * not move.
     */
    public boolean panBy(float dx, float dy) {
        float left = pageRect.left;
        float top = pageRect.top;
        pageRect.offset(dx, dy);
        showPageRect();
        // The comparison runs after showPageRect clamped the offset, so it is true only when the
        // page really moved.
        return pageRect.left != left || pageRect.top != top;
    }

    /**
     * Renders what is shown anew, after a zoom or a move.
     */
    public void endZoom() {
        pageView.overlayLayer.requestRender();
    }

    /**
     * Keeps the page covering the layout where it is larger, centred where it is smaller, and
     * shows it there.
     */
    private void showPageRect() {
        float dx = 0;
        float dy = 0;
        // A page no wider than the layout is centred on the fitted page. A wider one is pushed
        // back so no gap shows at either edge. Height is handled the same way below.
        if (pageRect.width() <= getWidth()) {
            dx = fitRect.centerX() - pageRect.centerX();
        } else if (pageRect.left > 0) {
            dx = -pageRect.left;
        } else if (pageRect.right < getWidth()) {
            dx = getWidth() - pageRect.right;
        }
        if (pageRect.height() <= getHeight()) {
            dy = fitRect.centerY() - pageRect.centerY();
        } else if (pageRect.top > 0) {
            dy = -pageRect.top;
        } else if (pageRect.bottom < getHeight()) {
            dy = getHeight() - pageRect.bottom;
        }
        pageRect.offset(dx, dy);
        // Set before the transformations below are built, since they read it.
        state.zoomScale = fitScale * zoom;
        pageView.layout(Math.round(pageRect.left), Math.round(pageRect.top), Math.round(pageRect.right), Math.round(pageRect.bottom));
        // Views over the page, such as a selected annotation's frame, follow it.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != pageView) {
                // forceLayout makes these children lay out anew even when their size is unchanged,
                // because their content depends on where the page is.
                getChildAt(i).forceLayout();
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                getChildAt(i).layout(0, 0, getWidth(), getHeight());
            }
        }
        pageView.annotationController.updateTransformations();
        pageView.drawableRegistry.updateTransformations();
        if (pageView.toolHandler != null) {
            pageView.toolHandler.onMatrixChanged(getPdfToViewTransformation(null));
        }
        layoutAnnotationViews(pageView, getPdfToViewTransformation(null), zoom);
        pageView.invalidate();
    }

    /**
     * Draws the page view again, with what a tool draws over it; rendering the page anew first
     * where asked.
     */
    public void redraw(boolean rerender) {
        if (rerender) {
            pageView.painter.requestRender();
        }
        pageView.invalidate();
    }

    /**
     * Renders the page anew; the listener is told once, when the render is shown.
     */
    public void rerender(final PageContentView.PageUpdateListener listener) {
        pageView.addListener(new PageContentView.PageUpdateListener() {
            @Override
            public void onPageUpdated(PageContentView view, int pageIndex) {
                // Removes itself on the first update, so the caller's listener is told only once.
                view.listeners.remove(this);
                listener.onPageUpdated(view, pageIndex);
            }
        });
        pageView.painter.requestRender();
    }

    public void release() {
        if (pageView != null) {
            pageView.release();
            removeAllViews();
            pageView = null;
        }
        state = null;
        // Empty rects make the next onLayout count as a new fit, which resets the zoom.
        fitRect.setEmpty();
        pageRect.setEmpty();
    }
}
