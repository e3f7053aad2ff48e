package com.pspdfkit.framework;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.annotations.signatures.Signature;

import java.util.ArrayList;
import java.util.List;

/**
 * The kept signatures as thumbnails. A tap picks one; a long press selects it, and while some are
 * selected a tap selects or deselects.
 */
final class SignatureListAdapter extends RecyclerView.Adapter<SignatureListAdapter.ViewHolder> {

    interface SignatureListAdapterListener {
        void onSignatureAccepted(Signature signature);

        void onSignatureLongClicked(Signature signature);

        /** A signature was added to the selection. */
        void onSelectionStarted();

        /** A signature was taken out of the selection. */
        void onSelectionCleared();
    }

    /**
     * While this is null, taps and long presses do nothing.
     */
    SignatureListAdapterListener listener;
    List<Signature> signatures = new ArrayList<>();
    List<Signature> selectedSignatures = new ArrayList<>();

    /**
     * The list is kept as given, not copied, and the current selection is left as it is.
     */
    void setSignatures(List<Signature> signatures) {
        this.signatures = signatures;
        notifyDataSetChanged();
    }

    void clearSelection() {
        selectedSignatures.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return signatures.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SignatureThumbnailView view = new SignatureThumbnailView(parent.getContext());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewUtils.dpToPx(parent.getContext(), 100)));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Signature signature = signatures.get(position);
        holder.view.setSignature(signature);
        // contains compares by equals, so an equal signature in a new list shows as checked.
        holder.view.setChecked(selectedSignatures.contains(signature));
    }

    final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final SignatureThumbnailView view;

        ViewHolder(SignatureThumbnailView view) {
            super(view);
            this.view = view;
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A holder with no adapter position has no signature to report.
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            // With nothing selected, a tap accepts the signature. While any are selected, a tap
            // only adds or removes it.
            if (selectedSignatures.isEmpty()) {
                listener.onSignatureAccepted(signatures.get(position));
            } else {
                toggleSelection(signatures.get(position));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return false;
            }
            // The long press is reported before the toggle. A long press on a selected signature
            // deselects it.
            listener.onSignatureLongClicked(signatures.get(position));
            toggleSelection(signatures.get(position));
            return true;
        }

        /**
         * The listener hears onSelectionStarted on every addition and onSelectionCleared on every
         * removal, not just on the first and the last. Only this holder's view is re-checked.
         */
        private void toggleSelection(Signature signature) {
            if (selectedSignatures.remove(signature)) {
                view.setChecked(false);
                listener.onSelectionCleared();
            } else {
                selectedSignatures.add(signature);
                view.setChecked(true);
                listener.onSelectionStarted();
            }
        }
    }
}
