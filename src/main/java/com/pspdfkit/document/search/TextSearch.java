package com.pspdfkit.document.search;

import com.pspdfkit.datastructures.Range;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.jni.NativeCompareOptionsFlags;
import com.pspdfkit.framework.jni.NativeDocument;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Searches the text of a document's pages with the engine, ignoring case and diacritics.
 */
public class TextSearch {
    /**
     * How many characters of the page's text a snippet shows before and after its match.
     */
    private static final int SNIPPET_BEFORE = 20;
    private static final int SNIPPET_AFTER = 60;

    private final PdfDocument document;

    public TextSearch(PdfDocument document) {
        this.document = document;
    }

    /**
     * The matches of each page, page after page, searched on a background thread; nothing for an
     * empty query.
     */
    public Observable<List<SearchResult>> performSearch(final String query) {
        // A null query throws NullPointerException here.
        if (query.isEmpty()) {
            return Observable.empty();
        }
        // This emits one list for each page in page order, including empty lists for pages without
        // matches.
        return Observable.range(0, document.getPageCount()).map(new Function<Integer, List<SearchResult>>() {
            @Override
            public List<SearchResult> apply(Integer pageIndex) {
                return searchPage(pageIndex, query);
            }
        }).subscribeOn(Schedulers.io());
    }

    private List<SearchResult> searchPage(int pageIndex, String query) {
        NativeDocument nativeDocument = document.getInternal().getNativeDocument();
        List<SearchResult> results = new ArrayList<>();
        String text = null;
        for (Range range : nativeDocument.searchPageText(pageIndex, query,
                EnumSet.of(NativeCompareOptionsFlags.CASE_INSENSITIVE, NativeCompareOptionsFlags.DIACRITIC_INSENSITIVE))) {
            // The page text is read only for pages with a match, and only once for each page.
            if (text == null) {
                text = document.getPageText(pageIndex);
            }
            results.add(new SearchResult(pageIndex, nativeDocument.getTextRects(pageIndex, range), snippet(text, range)));
        }
        return results;
    }

    /**
     * The match with some text on either side, on one line.
     */
    private static SearchResult.TextSnippet snippet(String text, Range range) {
        // Up to 20 characters before the match are taken. Runs of whitespace become one space, and
        // a leading space is dropped.
        String before = text.substring(Math.max(0, range.getStartPosition() - SNIPPET_BEFORE), range.getStartPosition())
                .replaceAll("\\s+", " ").replaceAll("^ ", "");
        // The match's whitespace is collapsed too, so its length in the snippet can differ from
        // range's length.
        String match = text.substring(range.getStartPosition(), range.getEndPosition()).replaceAll("\\s+", " ");
        String after = text.substring(range.getEndPosition(), Math.min(text.length(), range.getEndPosition() + SNIPPET_AFTER))
                .replaceAll("\\s+", " ").replaceAll(" $", "");
        // The range is computed from the collapsed pieces. For example, "foo  bar baz" with "bar"
        // at 5, length 3, gives "foo bar baz" with the range 4, 3.
        return new SearchResult.TextSnippet(before + match + after, new Range(before.length(), match.length()));
    }
}
