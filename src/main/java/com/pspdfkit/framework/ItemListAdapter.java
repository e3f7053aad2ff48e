package com.pspdfkit.framework;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pspdfkit.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the outline view's lists, in the outline view's style: a title with its page, and an
 * indicator for rows that open and close others.
 */
public abstract class ItemListAdapter<T> extends RecyclerView.Adapter<ItemListAdapter.ItemViewHolder> {
    /**
     * After changing items, callers must use the notify methods for the list to show the change.
     */
    public final List<T> items = new ArrayList<>();
    private final OutlineViewStyle style;

    public ItemListAdapter(OutlineViewStyle style) {
        this.style = style;
    }

    protected abstract void bind(ItemViewHolder holder, T item);

    protected abstract void onItemTapped(T item);

    protected void onIndicatorTapped(int position) {
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pspdf__outline_list_item, parent, false));
        // Opaque rows: a swiped row uncovers the delete background only beside it.
        holder.itemView.setBackgroundColor(style.backgroundColor);
        holder.title.setTextColor(style.defaultTextColor);
        holder.page.setTextColor(style.defaultTextColor);
        holder.indicator.setTextColor(style.bookmarksGroupIndicatorIconColor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A row being removed, or not yet laid out, has NO_POSITION, and a tap on it is
                // ignored.
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemTapped(items.get(holder.getAdapterPosition()));
                }
            }
        });
        holder.indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    // The position is passed, not the item, so a subclass can open or close the
                    // rows after it.
                    onIndicatorTapped(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Subclasses set the title, page and indicator for each item.
        bind(holder, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView indicator;
        public final TextView title;
        public final TextView page;

        ItemViewHolder(View itemView) {
            super(itemView);
            indicator = itemView.findViewById(R.id.pspdf__outline_item_indicator);
            title = itemView.findViewById(R.id.pspdf__outline_item_title);
            page = itemView.findViewById(R.id.pspdf__outline_item_page);
        }
    }
}
