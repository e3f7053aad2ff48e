package com.pspdfkit.document.search;

import android.graphics.RectF;

import com.pspdfkit.datastructures.Range;

import java.util.List;

/**
 * One place where the searched text is found: its page, its boxes there and the text around it.
 */
public class SearchResult {

    /**
     * The match in a short piece of the page's text around it.
     */
    public static final class TextSnippet {
        public final String text;
        /**
         * The range counts positions in text, the snippet, not in the page's text.
         */
        public final Range rangeInSnippet;

        public TextSnippet(String text, Range rangeInSnippet) {
            this.text = text;
            this.rangeInSnippet = rangeInSnippet;
        }
    }

    public final int pageIndex;
    /**
     * The match's boxes on its page in PDF points (top above bottom), one for each line.
     */
    public final List<RectF> rects;
    public final TextSnippet snippet;

    public SearchResult(int pageIndex, List<RectF> rects, TextSnippet snippet) {
        this.pageIndex = pageIndex;
        this.rects = rects;
        this.snippet = snippet;
    }
}
