package com.pspdfkit.framework;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.document.search.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter that shows search results as a page label plus a snippet whose matched range is
 * highlighted with the configured colors.
 */
public final class SearchResultAdapter extends BaseAdapter {

    /**
     * Plain color holder read by the adapter; the values are taken as packed color ints and are
     * not validated.
     */
    public static final class SearchColors {
        /**
         * Foreground color applied to the found portion of the text in each snippet.
         */
        public int highlightTextColor;

        /**
         * Color of the background. This color is applied to the found portion of the text.
         */
        public int highlightColor;

        /**
         * Background color of the search item.
         */
        public int itemBackgroundColor;

        /**
         * Color used for text representing the page (from the search result) in the search UI.
         */
        public int pageTextColor;

        /**
         * Color used for text representing the snippet (from the search result) in the search UI.
         */
        public int snippetTextColor;

    }

    /**
     * A list that contains the search results displayed by this adapter.
     */
    public final List<SearchResult> results;

    /**
     * Layout inflater.
     */
    private final LayoutInflater inflater;

    /**
     * View containing the search results, used to get the context for strings.
     */
    private final View parentView;

    /**
     * {@link BackgroundColorSpan} used to highlight a matching portion of the text in each search result.
     */
    public final BackgroundColorSpan highlightBackgroundSpan;

    /**
     * {@link ForegroundColorSpan} used to color the matching portion of the text in each search result.
     */
    public final ForegroundColorSpan highlightSpan;

    /**
     * Resource ID of the layout for search result items.
     */
    private final int itemLayoutRes;

    private SearchColors colors;

    /**
     * @param parentView Parent view of the search results, used to get {@link android.content.Context}.
     * @param colors Configuration of the colors used for the items and for highlighting matching portion of the text.
     * @param itemLayoutRes The layout used for individual search results.
     */
    public SearchResultAdapter(View parentView, SearchColors colors, int itemLayoutRes) {
        // Starts empty; callers fill the public list directly and must call notifyDataSetChanged
        // afterwards.
        this.results = new ArrayList<SearchResult>();
        this.parentView = parentView;
        inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // One span instance per adapter, reused for every row. A span object can be attached at
        // only one place per Spannable, and each row builds a fresh SpannableString, so the reuse
        // works here.
        highlightBackgroundSpan = new BackgroundColorSpan(colors.highlightColor);
        highlightSpan = new ForegroundColorSpan(colors.highlightTextColor);
        this.colors = colors;
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override public final int getCount() {
        return results.size();
    }

    @Override public final Object getItem(int position) {
        return results.get(position);
    }

    /**
     * The id is the hash of the result, so two equal results share an id and the ids are not
     * stable unless the result's hashCode is.
     */
    @Override public final long getItemId(int position) {
        return results.get(position).hashCode();
    }

    static final class SearchResultViewHolder {
        public final TextView pageView;
        public final TextView snippetView;

        /**
         * Either view may be missing from a custom item layout, so each one is colored only if it
         * was found.
         */
        private SearchResultViewHolder(TextView pageView, TextView snippetView, SearchColors colors) {
            this.snippetView = snippetView;
            this.pageView = pageView;

            if (this.snippetView != null) { this.snippetView.setTextColor(colors.snippetTextColor); }
            if (this.pageView != null) { this.pageView.setTextColor(colors.pageTextColor); }
        }
    }

    @Override public final View getView(int position, View recycledView, ViewGroup parent) {
        View itemView = recycledView;
        SearchResultViewHolder viewHolder;
        if (itemView == null) {
            // The row background and text colors are set only when a row is inflated. Recycled
            // rows keep the colors they were given at creation.
            itemView = inflater.inflate(itemLayoutRes, parent, false);
            itemView.setBackgroundColor(colors.itemBackgroundColor);
            viewHolder = new SearchResultViewHolder((TextView) itemView.findViewById(R.id.pspdf__search_item_page),
                    (TextView) itemView.findViewById(R.id.pspdf__search_item_snippet),
                    colors);
            itemView.setTag(viewHolder);
        } else {
            // Relies on every recycled view having been produced by this method, which tags it
            // with a holder.
            viewHolder = (SearchResultViewHolder) itemView.getTag();
        }

        final SearchResult result = results.get(position);

        // Page indexes are zero-based, so index 0 is shown as page 1.
        if (viewHolder.pageView != null) {
            viewHolder.pageView.setText(AccessibilityUtils.getString(parentView.getContext(), R.string.pspdf__page_with_number, viewHolder.pageView,
                    result.pageIndex+1));
        }

        if (viewHolder.snippetView != null) {
            if (result.snippet != null) {
                final SpannableString spannableResult = new SpannableString(result.snippet.text);
                // The start and end offsets are used as they are, so they must lie within the
                // snippet text or setSpan throws.
                final int start = result.snippet.rangeInSnippet.getStartPosition();
                final int end = result.snippet.rangeInSnippet.getEndPosition();
                // Different span flags are used for the background and the foreground, so text
                // inserted at the edges of the match would be covered differently by the two
                // spans.
                spannableResult.setSpan(highlightBackgroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableResult.setSpan(highlightSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.snippetView.setText(spannableResult);
            } else {
                // The text is cleared so that a recycled row does not keep a previous result's
                // snippet.
                viewHolder.snippetView.setText("");
            }
        }
        return itemView;
    }

}
