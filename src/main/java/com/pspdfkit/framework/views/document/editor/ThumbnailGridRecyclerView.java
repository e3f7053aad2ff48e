package com.pspdfkit.framework.views.document.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.R;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.ThumbnailGridAdapter;
import com.pspdfkit.framework.ThumbnailInteractionHandler;
import com.pspdfkit.framework.ThumbnailStyle;
import com.pspdfkit.framework.jni.NativeDocumentEditor;
import com.pspdfkit.framework.views.utils.recyclerview.AutoSpanGridLayoutManager;

import java.util.HashSet;

/**
 * Lists the document's page thumbnails in as many columns as fit, the current page marked. With
 * an editor it shows the edited pages, frames the selected ones, and a long press drags a page to
 * another place.
 */
public class ThumbnailGridRecyclerView extends RecyclerView {

    /**
     * Told of the thumbnail the user taps.
     */
    public interface ThumbnailGridListener {
        void onPageClick(int pageIndex);
    }

    private ThumbnailGridAdapter adapter;
    private final HashSet<Integer> selectedPages = new HashSet<>();
    private final Paint selectionPaint = new Paint();
    private ItemTouchHelper dragHelper;

    public ThumbnailGridRecyclerView(Context context) {
        super(context);
        // Eight density-independent pixels. At density 2.0 this gives 16 px of padding and an 8 px
        // selection stroke.
        int spacing = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(spacing, spacing, spacing, spacing);
        // Thumbnails scroll through the padding instead of being cut off at its edge.
        setClipToPadding(false);
        setBackgroundColor(ContextCompat.getColor(context, R.color.pspdf__color_grid_background));
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(spacing / 2f);
        selectionPaint.setColor(ContextCompat.getColor(context, R.color.pspdf__color));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void onDrawOver(Canvas canvas, RecyclerView parent, State state) {
                // Only attached item views are checked. onDrawOver paints after them, so the
                // frames lie on top. Selection is keyed by adapter position, which is the page
                // index.
                for (int i = 0; i < getChildCount(); i++) {
                    View item = getChildAt(i);
                    if (selectedPages.contains(getChildAdapterPosition(item))) {
                        View thumbnail = ((ViewGroup) item).getChildAt(0);
                        // The item's first child is taken as the thumbnail. getX and getY include
                        // translation, so the frame follows an item while it is dragged.
                        canvas.drawRect(item.getX() + thumbnail.getLeft(), item.getY() + thumbnail.getTop(),
                                item.getX() + thumbnail.getRight(), item.getY() + thumbnail.getBottom(), selectionPaint);
                    }
                }
            }
        });
    }

    public void setDocument(PdfDocument document, PdfConfiguration configuration, ThumbnailGridListener listener) {
        int thumbnailWidth = getResources().getDimensionPixelSize(R.dimen.pspdf__grid_thumbnail_width);
        setLayoutManager(new AutoSpanGridLayoutManager(getContext(), 2, thumbnailWidth + getPaddingLeft()));
        adapter = new ThumbnailGridAdapter(getContext(), document, new ThumbnailStyle(android.R.style.TextAppearance_Small, 0),
                listener, null, configuration, thumbnailWidth, false);
        setAdapter(adapter);
    }

    public void setCurrentPage(int pageIndex) {
        // Only valid after setDocument, which creates the adapter. Every item is rebound, so the
        // previous highlight goes too.
        adapter.highlightedPage = pageIndex;
        adapter.notifyDataSetChanged();
        scrollToPosition(pageIndex);
    }

    /**
     * Shows the editor's pages, and lets the handler move them, or the document's again for null.
     */
    public void setEditor(NativeDocumentEditor editor, final ThumbnailInteractionHandler handler) {
        adapter.editor = editor;
        // The selected indices belonged to the previous page set, so they are dropped.
        selectedPages.clear();
        // The old helper is detached first, so at most one helper reacts to touches. With a null
        // editor, none is left.
        if (dragHelper != null) {
            dragHelper.attachToRecyclerView(null);
            dragHelper = null;
        }
        if (editor != null) {
            // Drags go in every direction of the grid. The swipe flags are 0, so onSwiped is never
            // reached.
            int directions = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            dragHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(directions, 0) {
                @Override
                public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
                    // These are positions before the move. The handler hears of it before the
                    // adapter animates it.
                    int from = viewHolder.getAdapterPosition();
                    int to = target.getAdapterPosition();
                    handler.onPageMoved(from, to);
                    adapter.notifyItemMoved(from, to);
                    // True tells ItemTouchHelper the move happened, so a drag across several cells
                    // moves one step at a time.
                    return true;
                }

                @Override
                public void onSwiped(ViewHolder viewHolder, int direction) {
                }

                @Override
                public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);
                    // The moved thumbnails show their new page numbers.
                    refresh();
                }
            });
            dragHelper.attachToRecyclerView(this);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds every thumbnail again, after the pages changed.
     */
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public HashSet<Integer> getSelectedPages() {
        // This is the live set, not a copy: changes made by callers show at the next redraw.
        return selectedPages;
    }

    public void toggleSelection(int pageIndex) {
        // remove reports false when the page was absent, so one call decides. Only invalidate is
        // needed, since the decoration draws the frames.
        if (!selectedPages.remove(pageIndex)) {
            selectedPages.add(pageIndex);
        }
        invalidate();
    }
}
