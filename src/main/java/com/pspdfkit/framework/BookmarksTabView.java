package com.pspdfkit.framework;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PdfActivity;

import cn.solnero.androidpdfxunjie.db.DatabaseManager;

/**
 * The bookmarks tab: the document's bookmarks in their order, each with its page; a tap shows the
 * page and closes the outline view. Its bar adds a bookmark for the current page and switches
 * editing on and off; while editing, a long press drags a bookmark to another place and a swipe
 * to the left deletes it. Bookmarks are kept in the app's database under the document's file.
 */
public final class BookmarksTabView extends BaseTabView<BookmarksTabView.Bookmark> implements SwipeCallback.SwipeListener {

    /**
     * A bookmark as stored: id is its row in the database, and moves and deletes go by it.
     */
    public static final class Bookmark {
        public final long id;
        public final String name;
        public final int pageIndex;

        Bookmark(long id, String name, int pageIndex) {
            this.id = id;
            this.name = name;
            this.pageIndex = pageIndex;
        }
    }

    private final PdfActivity host;
    private final LinearLayout bar;
    private final Button addButton;
    private final Button editButton;
    private final RecyclerView list;
    private final TextView empty;
    private final SwipeCallback swipeCallback = new SwipeCallback(this);
    private final SwipeGapDecoration gapDecoration = new SwipeGapDecoration(swipeCallback);
    private OutlineViewStyle style;
    private ItemListAdapter<Bookmark> adapter;
    private PdfDocument document;
    /**
     * The document's bookmarks are kept under its file's path; a document from elsewhere keeps
     * them while it is open.
     */
    private String filePath;

    public BookmarksTabView(Context context, PdfActivity host) {
        super(context);
        this.host = host;
        bar = new LinearLayout(context);
        addButton = new Button(context);
        editButton = new Button(context);
        bar.addView(addButton);
        bar.addView(editButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.dpToPx(context, 48)));
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(list);
        list.addItemDecoration(gapDecoration);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        empty = new TextView(context);
        empty.setText(R.string.pspdf__no_bookmarks);
        empty.setGravity(Gravity.CENTER);
        addView(empty, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int page = host.getPageIndex();
                String name = getContext().getString(R.string.pspdf__page_with_number, page + 1);
                // The new bookmark's position is the current count, so it goes last and its stored
                // position matches its index in the list. filePath must already be set by
                // setDocument.
                long id = database().addBookmark(filePath, name, page, adapter.items.size());
                // The adapter's list mirrors the database, so the row is added here as well as
                // stored.
                adapter.items.add(new Bookmark(id, name, page));
                adapter.notifyItemInserted(adapter.items.size() - 1);
                showEmpty();
            }
        });
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editing state lives in the swipe callback: drags and swipes work only while
                // it is enabled.
                setEditing(!swipeCallback.enabled);
            }
        });
    }

    /**
     * The application context is passed, so the manager does not hold on to this view's context.
     */
    private DatabaseManager database() {
        return DatabaseManager.getInstance(getContext().getApplicationContext());
    }

    private void showEmpty() {
        // Exactly one of the empty text and the list is visible: the text when there are no
        // bookmarks, else the list.
        empty.setVisibility(adapter.items.isEmpty() ? VISIBLE : GONE);
        list.setVisibility(adapter.items.isEmpty() ? GONE : VISIBLE);
    }

    private void setEditing(boolean editing) {
        swipeCallback.enabled = editing;
        editButton.setText(editing ? R.string.pspdf__done : R.string.pspdf__edit);
        // Reads the style, so this is only called after loadContent has set it.
        editButton.setCompoundDrawablesWithIntrinsicBounds(ViewUtils.getTintedDrawable(getContext(),
                editing ? style.bookmarksDoneIcon : style.bookmarksEditIcon, style.bookmarksBarIconColor), null, null, null);
    }

    @Override
    public void loadContent(OutlineViewStyle styleDef) {
        style = styleDef;
        bar.setBackgroundColor(style.bookmarksBarBackgroundColor);
        for (Button button : new Button[]{addButton, editButton}) {
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setTextColor(style.bookmarksBarIconColor);
        }
        addButton.setText(R.string.pspdf__add_bookmark);
        addButton.setCompoundDrawablesWithIntrinsicBounds(ViewUtils.getTintedDrawable(getContext(),
                style.bookmarksAddIcon, style.bookmarksBarIconColor), null, null, null);
        // Every load starts outside editing, with the bar showing the edit icon.
        setEditing(false);
        empty.setTextColor(style.defaultTextColor);
        swipeCallback.deleteIcon = ViewUtils.getTintedDrawable(getContext(), style.bookmarksDeleteIcon, style.bookmarksDeleteIconColor);
        swipeCallback.background = new Paint();
        swipeCallback.background.setColor(style.bookmarksDeleteBackgroundColor);
        // The gap left by a swipe is painted with the same Paint as the swipe background, so both
        // share one colour.
        gapDecoration.paint = swipeCallback.background;

        adapter = new ItemListAdapter<Bookmark>(style) {
            @Override
            protected void bind(ItemListAdapter.ItemViewHolder holder, Bookmark bookmark) {
                holder.indicator.setVisibility(GONE);
                holder.title.setText(bookmark.name);
                // The document must be set before rows are bound; the page shows its label rather
                // than its number.
                holder.page.setText(document.getPageLabel(bookmark.pageIndex, true));
            }

            @Override
            protected void onItemTapped(Bookmark bookmark) {
                host.setPageIndex(bookmark.pageIndex);
                // No callback means the page changes but nothing is hidden.
                if (callback != null) {
                    callback.hide();
                }
            }
        };
        // filePath must be set by setDocument before this, since bookmarks are looked up under it.
        Cursor cursor = database().queryBookmarks(filePath);
        while (cursor.moveToNext()) {
            adapter.items.add(new Bookmark(cursor.getLong(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("bookmarks_name")), cursor.getInt(cursor.getColumnIndex("bookmarks_page"))));
        }
        cursor.close();
        list.setAdapter(adapter);
        showEmpty();
    }

    @Override
    public void setDocument(PdfDocument document) {
        this.document = document;
        // A file document is keyed by its path; any other document by its uid.
        filePath = document.getDocumentSource().isFileSource()
                ? document.getDocumentSource().getFileUri().getPath() : document.getUid();
    }

    @Override
    public void onItemMoved(int from, int to) {
        // Remove, then insert at the target: moving 0 to 2 turns [a, b, c] into [b, c, a].
        adapter.items.add(to, adapter.items.remove(from));
        adapter.notifyItemMoved(from, to);
        // Every position is written again, so each move makes one write per bookmark and stored
        // order always equals list order.
        for (int i = 0; i < adapter.items.size(); i++) {
            database().moveBookmark(adapter.items.get(i).id, i);
        }
    }

    @Override
    public void onItemSwiped(int position) {
        // The row leaves the list and the database together; its id comes from the removed item.
        database().removeBookmark(adapter.items.remove(position).id);
        adapter.notifyItemRemoved(position);
        showEmpty();
    }

    /**
     * Editing ends when the outline view closes.
     */
    @Override
    public void reset() {
        setEditing(false);
    }

    @Override
    public void recycle() {
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.pspdf__bookmarks);
    }

    @Override
    public int getTabButtonId() {
        return R.id.pspdf__outline_tab_bookmarks;
    }
}
