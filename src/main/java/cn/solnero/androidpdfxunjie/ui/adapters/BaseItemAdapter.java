package cn.solnero.androidpdfxunjie.ui.adapters;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * List adapter over a list of items with a text filter: while a filter is set only the items
 * whose text contains it are shown; edits go to the full list and the filter is applied again.
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter implements Filterable {
    private final Context context;
    private final List<T> allItems = new ArrayList<>();
    /**
     * With no filter the shown list is the full list itself, not a copy.
     */
    private List<T> shownItems = allItems;
    private CharSequence constraint = "";
    private Filter filter;

    public BaseItemAdapter(Context context, int resource) {
        this.context = context;
    }

    public Context getHostContext() {
        return context;
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public T getItem(int position) {
        // A position past the shown items gives null instead of throwing.
        return position < shownItems.size() ? shownItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearItems() {
        allItems.clear();
        refresh();
    }

    public void setItems(List<? extends T> items) {
        allItems.clear();
        addItems(items);
    }

    public void addItems(List<? extends T> items) {
        if (items != null) {
            allItems.addAll(items);
        }
        refresh();
    }

    public void addItem(T item) {
        allItems.add(item);
        refresh();
    }

    /**
     * Inserts at a position of the shown list.
     */
    public void insertItem(T item, int position) {
        // Maps the shown position to the full list through indexOf, which finds the first equal
        // item; a position at or past the end appends.
        int index = position < shownItems.size() ? allItems.indexOf(shownItems.get(position)) : allItems.size();
        allItems.add(index, item);
        refresh();
    }

    public void removeItem(T item) {
        // Removes only the first item equal to it.
        allItems.remove(item);
        refresh();
    }

    private void refresh() {
        // Every edit reselects with the current filter, so the shown list follows the full list.
        shownItems = select(constraint);
        notifyDataSetChanged();
    }

    private List<T> select(CharSequence text) {
        if (text == null || text.length() == 0) {
            return allItems;
        }
        String key = text.toString().toLowerCase(Locale.getDefault());
        List<T> result = new ArrayList<>();
        for (T item : allItems) {
            // Null items never match a filter; matching ignores case in the default locale.
            if (item != null && String.valueOf(item).toLowerCase(Locale.getDefault()).contains(key)) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence text) {
                    // The list is selected on the main thread in publishResults, where it is edited.
                    return new FilterResults();
                }

                @Override
                protected void publishResults(CharSequence text, FilterResults results) {
                    // A null filter text clears the filter.
                    constraint = text == null ? "" : text;
                    refresh();
                }
            };
        }
        return filter;
    }
}
