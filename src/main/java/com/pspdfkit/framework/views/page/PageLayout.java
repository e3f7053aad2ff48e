package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.FrameLayout;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.PageRenderRequest;
import com.pspdfkit.framework.PageRenderer2;
import com.pspdfkit.framework.PdfLog;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * One page of the document view: the page fitted into the layout's bounds, rendered from the
 * document at the size it is shown.
 */
public class PageLayout extends FrameLayout {
    /**
     * Rendered pages are at most this many pixels on their longer side.
     */
    private static final int MAX_RENDER_SIZE = 2048;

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

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final RectF pageRect = new RectF();
    private PageLayoutState state;
    private Bitmap pageBitmap;
    private Disposable rendering;

    public PageLayout(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void bind(PdfDocument document, int pageIndex) {
        if (state == null || state.document != document || state.pageIndex != pageIndex) {
            release();
            state = new PageLayoutState(document, pageIndex);
            requestLayout();
        }
    }

    public PageLayoutState getState() {
        return state;
    }

    /**
     * The page's rendered bitmap once it is there.
     */
    public Bitmap getPageBitmap() {
        return pageBitmap;
    }

    /**
     * Maps PDF points (origin at the page's bottom left) to this layout's pixels; fills and
     * returns the given matrix, or a new one for null.
     */
    public Matrix getPdfToViewTransformation(Matrix matrix) {
        Matrix result = matrix == null ? new Matrix() : matrix;
        result.setScale(state.zoomScale, -state.zoomScale);
        result.postTranslate(pageRect.left, pageRect.top + state.pageSize.height * state.zoomScale);
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (state == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min(getWidth() / state.pageSize.width, getHeight() / state.pageSize.height);
        float width = state.pageSize.width * scale;
        float height = state.pageSize.height * scale;
        RectF fitted = new RectF((getWidth() - width) / 2, (getHeight() - height) / 2,
                (getWidth() + width) / 2, (getHeight() + height) / 2);
        if (!fitted.equals(pageRect) || pageBitmap == null && rendering == null) {
            pageRect.set(fitted);
            state.zoomScale = scale;
            render();
        }
    }

    private void render() {
        if (rendering != null) {
            rendering.dispose();
        }
        float shrink = Math.min(1f, MAX_RENDER_SIZE / Math.max(pageRect.width(), pageRect.height()));
        PageRenderRequest request = new PageRenderRequest.PageRenderRequestBuilder(state.document.getInternal(), state.pageIndex)
                .withPriority(15)
                .withWidth(Math.max(1, Math.round(pageRect.width() * shrink)))
                .withHeight(Math.max(1, Math.round(pageRect.height() * shrink)))
                .withBackgroundColor(0xFFFFFFFF)
                .build();
        rendering = PageRenderer2.renderFullPage2(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        pageBitmap = bitmap;
                        rendering = null;
                        invalidate();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        rendering = null;
                        PdfLog.error("PSPDFKit.PageLayout", throwable, "Failed to render page " + state.pageIndex);
                    }
                });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageBitmap != null) {
            canvas.drawBitmap(pageBitmap, null, pageRect, paint);
        }
    }

    public void release() {
        if (rendering != null) {
            rendering.dispose();
            rendering = null;
        }
        pageBitmap = null;
        pageRect.setEmpty();
    }
}
