package com.pspdfkit.framework;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.ui.PdfActivity;

/**
 * The outline tab: the document's outline entries, each under the entry that holds it. The
 * indicator of an entry that holds others opens and closes them; a tap on an entry shows its page
 * and closes the outline view. A document without an outline shows that it has none.
 */
public final class OutlineTabView extends BaseTabView<RootNestedTable> {
    private final PdfActivity host;
    private final RecyclerView list;
    private final TextView empty;
    private PdfDocument document;

    public OutlineTabView(Context context, PdfActivity host) {
        super(context);
        this.host = host;
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        empty = new TextView(context);
        empty.setText(R.string.pspdf__activity_menu_no_outline);
        empty.setGravity(Gravity.CENTER);
        addView(empty, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * A shown row: the entry, how deep it is nested and whether its entries are shown under it.
     */
    private static final class Row {
        /**
         * Rows form a flat list in display order, with each open entry's shown children directly
         * after it.
         */
        final RootNestedTable entry;
        final int depth;
        boolean open;

        Row(RootNestedTable entry, int depth) {
            this.entry = entry;
            this.depth = depth;
        }
    }

    /**
     * The page the entry leads to, or -1.
     */
    private static int pageOf(RootNestedTable entry) {
        // Only a GoTo action yields a page. Other actions give -1, so the row shows no page label
        // and a tap does nothing.
        Action action = Converters.nativeActionToAction(entry.getShortByteTable());
        return action instanceof GoToAction ? ((GoToAction) action).getPageIndex() : -1;
    }

    @Override
    public void loadContent(final OutlineViewStyle styleDef) {
        ItemListAdapter<Row> adapter = new ItemListAdapter<Row>(styleDef) {
            @Override
            protected void bind(ItemListAdapter.ItemViewHolder holder, Row row) {
                // The indent grows by 16 dp per depth: a top entry gets 16 and its child 32.
                holder.itemView.setPadding(ViewUtils.dpToPx(getContext(), 16 * (row.depth + 1)), 0,
                        ViewUtils.dpToPx(getContext(), 16), 0);
                // Entries that hold no others show no indicator.
                holder.indicator.setText(row.entry.getVectorLength() == 0 ? "" : row.open ? "−" : "+");
                holder.title.setText(row.entry.getStringField());
                int page = pageOf(row.entry);
                holder.page.setText(page < 0 ? "" : document.getPageLabel(page, true));
            }

            @Override
            protected void onItemTapped(Row row) {
                int page = pageOf(row.entry);
                // An entry without a page neither changes the page nor hides the outline.
                if (page >= 0) {
                    host.setPageIndex(page);
                    if (callback != null) {
                        callback.hide();
                    }
                }
            }

            @Override
            protected void onIndicatorTapped(int position) {
                // position is the row's index in the flat list, so inserting and removing below it
                // leaves the rows above in place.
                Row row = items.get(position);
                row.open = !row.open;
                if (row.open) {
                    int count = row.entry.getVectorLength();
                    for (int i = 0; i < count; i++) {
                        // Children go directly under the row, one level deeper and closed, so
                        // their own entries stay hidden until opened.
                        items.add(position + 1 + i, new Row(row.entry.getChildAt(i), row.depth + 1));
                    }
                    notifyItemRangeInserted(position + 1, count);
                } else {
                    // Closing hides the entries below at every depth.
                    int end = position + 1;
                    // The scan stops at the first row no deeper than this one. Opened descendants
                    // go with it, and reopening rebuilds them closed.
                    while (end < items.size() && items.get(end).depth > row.depth) {
                        end++;
                    }
                    items.subList(position + 1, end).clear();
                    notifyItemRangeRemoved(position + 1, end - position - 1);
                }
                // The row itself is rebound so its indicator flips.
                notifyItemChanged(position);
            }
        };
        // setDocument must run before this, or the null document throws here.
        for (RootNestedTable entry : document.getInternal().outline) {
            // Only top-level entries are shown at first, all closed.
            adapter.items.add(new Row(entry, 0));
        }
        list.setAdapter(adapter);
        empty.setTextColor(styleDef.defaultTextColor);
        // Exactly one of the list and the empty text is visible.
        empty.setVisibility(adapter.items.isEmpty() ? VISIBLE : GONE);
        list.setVisibility(adapter.items.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public void setDocument(PdfDocument document) {
        this.document = document;
    }

    // The tab keeps which entries are open while the view is hidden, and holds nothing to release.

    @Override
    public void reset() {
    }

    @Override
    public void recycle() {
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.pspdf__activity_menu_outline);
    }

    @Override
    public int getTabButtonId() {
        return R.id.pspdf__outline_tab_outline;
    }
}
