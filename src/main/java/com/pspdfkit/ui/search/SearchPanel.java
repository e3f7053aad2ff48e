package com.pspdfkit.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.document.search.SearchResult;
import com.pspdfkit.document.search.TextSearch;
import com.pspdfkit.framework.PdfLog;
import com.pspdfkit.framework.SearchResultAdapter;
import com.pspdfkit.framework.SearchResultHighlighter;
import com.pspdfkit.ui.PdfActivity;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

/**
 * The search as a panel over the document: the matches of the typed text listed in page order;
 * a tap on one shows its page with the match highlighted.
 */
@SuppressLint("ViewConstructor")
public final class SearchPanel extends FrameLayout implements TextWatcher, AdapterView.OnItemClickListener {
    private final PdfActivity activity;
    private final EditText queryView;
    private final TextView emptyView;
    private final SearchResultAdapter adapter;
    private final SearchResultHighlighter highlighter;
    /**
     * The running search, disposed before the next one starts so its late pages don't join the new
     * list.
     */
    private Disposable searching;

    public SearchPanel(PdfActivity activity) {
        super(activity);
        this.activity = activity;
        LayoutInflater.from(activity).inflate(R.layout.pspdf__search_view, this);
        queryView = findViewById(R.id.pspdf__search_edit_text);
        emptyView = findViewById(R.id.pspdf__search_empty);
        ListView list = findViewById(R.id.pspdf__search_list);
        SearchResultAdapter.SearchColors colors = new SearchResultAdapter.SearchColors();
        colors.highlightColor = ContextCompat.getColor(activity, R.color.pspdf__color_highlight);
        colors.highlightTextColor = ContextCompat.getColor(activity, R.color.pspdf__search_text);
        colors.itemBackgroundColor = ContextCompat.getColor(activity, R.color.pspdf__color_white);
        colors.pageTextColor = ContextCompat.getColor(activity, R.color.pspdf__search_page_text);
        colors.snippetTextColor = ContextCompat.getColor(activity, R.color.pspdf__search_text);
        adapter = new SearchResultAdapter(list, colors, R.layout.pspdf__search_item);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        queryView.addTextChangedListener(this);
        highlighter = new SearchResultHighlighter(activity);
        // The highlighter draws the chosen match on the pages once registered here.
        activity.addDrawableProvider(highlighter);
    }

    public boolean isOpen() {
        // Open means attached; toggle and hide rely on this.
        return getParent() != null;
    }

    /**
     * Shows the panel over the document, or hides it.
     */
    public void toggle(ViewGroup documentContainer) {
        if (isOpen()) {
            hide();
        } else {
            documentContainer.addView(this);
            // The list takes taps again once it is laid out after being attached.
            findViewById(R.id.pspdf__search_list).requestLayout();
            // Focus first, so the keyboard opens for the query field.
            queryView.requestFocus();
            inputMethodManager().showSoftInput(queryView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hide() {
        // Call only while open: with no parent the cast gives null and removeView throws. The
        // keyboard is hidden first, while the window token is still there.
        inputMethodManager().hideSoftInputFromWindow(getWindowToken(), 0);
        ((ViewGroup) getParent()).removeView(this);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Lists the matches of the new text as each page is searched, with no highlight until one is
     * chosen; says there is nothing when none is found.
     */
    @Override
    public void afterTextChanged(Editable text) {
        if (searching != null) {
            searching.dispose();
        }
        // The old list, highlight and empty message go before the new search, so a search still
        // running shows no empty message.
        adapter.results.clear();
        adapter.notifyDataSetChanged();
        highlighter.setSearchResult(null);
        emptyView.setVisibility(GONE);
        // Each emission is one page's matches, handled on the main thread because the adapter and
        // views are touched.
        searching = new TextSearch(activity.getDocument()).performSearch(text.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SearchResult>>() {
                    @Override
                    public void accept(List<SearchResult> pageResults) {
                        adapter.results.addAll(pageResults);
                        adapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        PdfLog.error("PSPDFKit.Search", throwable, "Search failed");
                        // After a failure the empty message shows only if no page matched before
                        // it.
                        emptyView.setVisibility(adapter.isEmpty() ? VISIBLE : GONE);
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        // Only at the end is an empty list known to mean nothing was found.
                        emptyView.setVisibility(adapter.isEmpty() ? VISIBLE : GONE);
                    }
                });
    }

    /**
     * Needed by TextWatcher; only afterTextChanged acts.
     */
    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    /**
     * Shows the chosen match's page with the match highlighted.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchResult result = adapter.results.get(position);
        // Highlight set before the page changes, so the page opens with the match marked.
        highlighter.setSearchResult(result);
        activity.setPageIndex(result.pageIndex);
        hide();
    }
}
