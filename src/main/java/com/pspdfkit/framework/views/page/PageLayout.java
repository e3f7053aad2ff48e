package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.widget.FrameLayout;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.PageContentView;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;

/**
 * One page of the document view: the page fitted into the layout's bounds, shown by its page
 * content view.
 */
public class PageLayout extends FrameLayout {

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
    }

    private final RectF pageRect = new RectF();
    private PageLayoutState state;
    private PageContentView pageView;

    public PageLayout(Context context) {
        super(context);
    }

    public void bind(PdfDocument document, int pageIndex, PdfConfiguration configuration, EventBus eventBus,
                     PageContentView.PageTouchListener touchListener) {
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
     * Maps PDF points (origin at the page's bottom left) to the page view's pixels; fills and
     * returns the given matrix, or a new one for null.
     */
    public Matrix getPdfToViewTransformation(Matrix matrix) {
        Matrix result = matrix == null ? new Matrix() : matrix;
        result.setScale(state.zoomScale, -state.zoomScale);
        result.postTranslate(0, state.pageSize.height * state.zoomScale);
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (state == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / state.pageSize.width, getHeight() / state.pageSize.height);
        float width = state.pageSize.width * scale;
        float height = state.pageSize.height * scale;
        RectF fitted = new RectF((getWidth() - width) / 2, (getHeight() - height) / 2,
                (getWidth() + width) / 2, (getHeight() + height) / 2);
        boolean resized = !fitted.equals(pageRect);
        pageRect.set(fitted);
        state.zoomScale = scale;
        pageView.layout(Math.round(pageRect.left), Math.round(pageRect.top), Math.round(pageRect.right), Math.round(pageRect.bottom));
        if (resized) {
            pageView.painter.requestRender();
            pageView.overlayLayer.requestRender();
        }
    }

    public void release() {
        if (pageView != null) {
            pageView.release();
            removeView(pageView);
            pageView = null;
        }
        state = null;
        pageRect.setEmpty();
    }
}
