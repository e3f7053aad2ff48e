/*
 * Configures ItemTouchHelper for a RecyclerView list. When enabled, items can be dragged up or
 * down and swiped left, and the new positions go to the SwipeListener. During a left swipe it
 * paints an optional background and delete icon beneath the item. It also records the latest
 * action state for SwipeGapDecoration to read.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public final class SwipeCallback extends ItemTouchHelper.Callback {
    private final SwipeListener listener;

    /**
     * One flag gates both the movement flags and ItemTouchHelper's long-press drag and swipe
     * switches; it starts off.
     */
    public boolean enabled = false;
    public Drawable deleteIcon;
    public Paint background;
    int actionState = 0;

    public SwipeCallback(SwipeListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * When disabled, zero flags mean no item can be dragged or swiped.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags: up | down, swipe flags: left.
        return enabled ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT)
                : makeMovementFlags(0, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // The move is always accepted, and the adapter positions are passed on, so the listener is
        // expected to move its data to match.
        listener.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Stored on every draw so SwipeGapDecoration can tell a swipe from a drag.
        this.actionState = actionState;

        // Only leftward movement of ItemListAdapter rows is decorated. ItemTouchHelper calls this
        // from its item-decoration drawing, so these shapes appear beneath the row.
        if (dX < 0 && viewHolder instanceof ItemListAdapter.ItemViewHolder) {
            ItemListAdapter.ItemViewHolder holder = (ItemListAdapter.ItemViewHolder) viewHolder;
            if (background != null) {
                c.drawRect(holder.itemView.getLeft(), holder.itemView.getTop(), holder.itemView.getRight(), holder.itemView.getBottom(), background);
            }

            if (deleteIcon != null) {
                int itemHeight = holder.itemView.getHeight();
                // Example: a row at top 100 with height 80 centres the icon at 140. A 24x24 icon
                // then spans 128 to 152 vertically and ends 8 dp left of the row's right edge.
                int imageCenter = holder.itemView.getTop() + itemHeight / 2;
                int imageMargin = ViewUtils.dpToPx(recyclerView.getContext(), 8);

                deleteIcon.setBounds(holder.itemView.getRight() - deleteIcon.getIntrinsicWidth() - imageMargin,
                        imageCenter - deleteIcon.getIntrinsicHeight()/2,
                        holder.itemView.getRight() - imageMargin,
                        imageCenter + deleteIcon.getIntrinsicHeight()/2);
                deleteIcon.draw(c);
            }
        }

        // The superclass applies dX and dY as the row's translation, after the background and icon
        // are drawn.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The direction is not passed on, since left is the only swipe direction allowed.
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return enabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return enabled;
    }

    public interface SwipeListener {
        void onItemMoved(int from, int to);
        void onItemSwiped(int position);
    }
}
