package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.search.SearchResult;
import com.pspdfkit.ui.drawable.PdfDrawable;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Highlights one search result on its page, in the colours, padding and corners of
 * SearchResultHighlighterStyle.
 */
public final class SearchResultHighlighter extends PdfDrawableProvider {
    private final SearchResultHighlighterStyle style;
    /**
     * Volatile because getDrawablesForPage may read it on another thread than the one that sets
     * it.
     */
    private volatile SearchResult result;

    public SearchResultHighlighter(Context context) {
        style = new SearchResultHighlighterStyle(context);
    }

    /**
     * Highlights the result, or nothing for null.
     */
    public void setSearchResult(SearchResult result) {
        this.result = result;
        // Listeners redraw, so the old highlight goes away and the new one appears.
        notifyDrawablesChanged();
    }

    public SearchResult getSearchResult() {
        return result;
    }

    @Override
    public List<? extends PdfDrawable> getDrawablesForPage(Context context, PdfDocument document, int pageIndex) {
        // Read once, so the page check and the drawable use the same result even if it is set
        // meanwhile.
        SearchResult shown = result;
        return shown == null || shown.pageIndex != pageIndex
                ? Collections.<PdfDrawable>emptyList() : Collections.singletonList(new HighlightDrawable(shown.rects));
    }

    private final class HighlightDrawable extends PdfDrawable {
        private final List<RectF> pdfRects;
        private final List<RectF> viewRects = new ArrayList<>();
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

        HighlightDrawable(List<RectF> pdfRects) {
            this.pdfRects = pdfRects;
            fill.setColor(style.searchResultBackgroundColor);
            border.setColor(style.searchResultBorderColor);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(style.searchResultBorderWidth);
        }

        /**
         * Recomputed whenever the page's transform changes; draw uses only these view rectangles.
         */
        @Override
        public void updatePDFToViewTransformation(Matrix matrix) {
            viewRects.clear();
            for (RectF pdfRect : pdfRects) {
                RectF rect = new RectF();
                matrix.mapRect(rect, pdfRect);
                // A negative inset grows each rectangle by the padding on every side.
                rect.inset(-style.searchResultPadding, -style.searchResultPadding);
                viewRects.add(rect);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            for (RectF rect : viewRects) {
                // Example: a 20 px tall rectangle at a ratio of 0.25 gets a radius of 5, held
                // between the style's minimum and maximum.
                float radius = Math.max(style.cornerRadiusMin, Math.min(style.cornerRadiusMax, rect.height() * style.cornerRadiusToHeightRatio));
                canvas.drawRoundRect(rect, radius, radius, fill);
                // Skipped at zero width, since a paint of width 0 would still draw a one-pixel
                // hairline.
                if (style.searchResultBorderWidth > 0) {
                    canvas.drawRoundRect(rect, radius, radius, border);
                }
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
