package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pspdfkit.R;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Built only in code, because the constructor takes a listener.
 */
@SuppressLint("ViewConstructor")
public final class StampPickerGridView extends LinearLayout {

    /**
     * Adapter providing the stamp grid items.
     */
    private final StampGridAdapter adapter;

    /**
     * Items the view is currently showing;
     */
    private List<StampPickerItem> items = new ArrayList<>();

    /**
     * Listener called when a user selects a stamp.
     */
    private final OnStampSelectedListener listener;

    /**
     * Recycler view showing the grid.
     */
    private RecyclerView recyclerView;

    /**
     * The listener may be null; taps on stamps are then ignored.
     */
    public StampPickerGridView(Context context, @Nullable OnStampSelectedListener listener) {
        super(context);

        this.listener = listener;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);

        // Create the base recycler view with a grid layout.
        // Use a grid of 2 columns.
        recyclerView = new RecyclerView(getContext());
        final int spacing = ViewUtils.dpToPx(getContext(), 8);
        recyclerView.setPadding(spacing, 0, spacing, 0);
        // The grid has two columns. Its 8 dp horizontal padding spaces the grid from the sides.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new StampGridAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The grid takes the full width but wraps its height to its content.
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Populates the picker with a list of stamp items.
     *
     * @param tempItems Items to show in the picker.
     */
    public void setItems(List<StampPickerItem> tempItems) {
        // The items are copied into the view's own list, so later changes to the caller's list do
        // not reach the adapter.
        this.items.clear();
        this.items.addAll(tempItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the current list being displayed in the grid.
     */
    public List<StampPickerItem> getItems() {
        // The live list is returned, not a copy. Changes made to it are not shown until the
        // adapter is notified.
        return items;
    }

    /**
     * Defines the listener called when a user selects a stamp from the picker.
     */
    public static interface OnStampSelectedListener {

        /**
         * Called when a user selects a stamp from the picker.
         *
         * @param stampPickerItem The selected stamp picker item.
         */
        void onStampSelected(@NonNull StampPickerItem stampPickerItem);
    }

    /**
     * Adapter passed to the recycler view, generating views for each stamp item.
     */
    public final class StampGridAdapter extends RecyclerView.Adapter<StampGridAdapter.StampViewHolder> {

        private final Context context;

        public StampGridAdapter(@NonNull Context context) {
            this.context = context;
        }

        @Override
        public StampViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater lf = LayoutInflater.from(context);
            return new StampViewHolder(lf.inflate(R.layout.pspdf__stamps_picker_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(StampViewHolder holder, int position) {
            // The holder keeps the item so its click listener can report the item that is
            // currently bound.
            final StampPickerItem stamp = items.get(position);
            holder.stampItem = stamp;
            if (stamp.getBitmap() == null) {
                // Get the preview of the stamp if no custom bitmap is provided.
                StampAnnotation annotation = stamp.createStampAnnotation(0);
                StampDrawable stampDrawable = new StampDrawable(getGridView().getContext(), annotation);

                // Adjust the view bounds so that the aspect stays the same as the default stamp size.
                final RectF stampBounds = annotation.getBoundingBox();
                stampBounds.sort();
                // The bounding box size is converted from dp to pixels, so every preview keeps the
                // proportions of its stamp.
                stampDrawable.setIntrinsicSize((int) ViewUtils.dpToPxFloat(getGridView().getContext(), stampBounds.width()), (int) ViewUtils.dpToPxFloat(getGridView().getContext(), stampBounds.height()));
                holder.imageView.setImageDrawable(stampDrawable);
            } else {
                // Keep the aspect the same as default stamp size.
                holder.imageView.setImageBitmap(Bitmap.createScaledBitmap(stamp.getBitmap(), (int) stamp.getDefaultPdfWidth(), (int) stamp.getDefaultPdfHeight(), false));
                // Only this branch sets FIT_CENTER. A recycled holder that last showed a bitmap
                // keeps that scale type when it later shows a drawable.
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            // The subject doubles as the accessibility label.
            holder.imageView.setContentDescription(stamp.getLocalizedSubject());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private StampPickerGridView getGridView() {
            return StampPickerGridView.this;
        }

        public final class StampViewHolder extends RecyclerView.ViewHolder {

            final ImageView imageView;

            StampPickerItem stampItem;

            public StampViewHolder(View itemView) {
                super(itemView);
                this.imageView = (ImageView) itemView.findViewById(R.id.pspdf__icon);
                this.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps are ignored until an item is bound or when there is no listener.
                        if(stampItem != null && listener != null) {
                            listener.onStampSelected(stampItem);
                        }
                    }
                });
            }
        }
    }
}
