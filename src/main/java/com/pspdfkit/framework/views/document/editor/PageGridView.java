package com.pspdfkit.framework.views.document.editor;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pspdfkit.R;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.NewPage;
import com.pspdfkit.framework.DocumentEditingManagerImpl;
import com.pspdfkit.framework.DocumentListenerFrameLayout;
import com.pspdfkit.framework.FragmentLauncher;
import com.pspdfkit.framework.SdkGlobals;
import com.pspdfkit.framework.StateCallback;
import com.pspdfkit.framework.ThumbnailInteractionHandler;
import com.pspdfkit.framework.jni.NativeDocumentEditor;
import com.pspdfkit.framework.jni.NativeDocumentSaveOptions;
import com.pspdfkit.listeners.DefaultDocumentEditorListener;
import com.pspdfkit.listeners.PdfDocumentEditorListener;
import com.pspdfkit.listeners.PdfDocumentEditorListenerCallback;
import com.pspdfkit.ui.PSPDFKitViews;
import com.pspdfkit.ui.PdfActivity;
import com.pspdfkit.ui.PdfDocumentEditor;
import com.pspdfkit.ui.special_mode.controller.DocumentEditingController;
import com.pspdfkit.ui.special_mode.manager.DocumentEditingManager;

import java.util.Collections;
import java.util.HashSet;

/**
 * The page grid shown in place of the document: a thumbnail of each page, a tap shows that page.
 * Where the licence includes document editing it offers the editor, which moves (by a long press
 * and drag), turns, removes, duplicates and adds pages, and saves the result or exports pages.
 */
public class PageGridView extends DocumentListenerFrameLayout implements ThumbnailGridRecyclerView.ThumbnailGridListener,
        ThumbnailInteractionHandler, PdfDocumentEditor, DocumentEditingController, StateCallback, View.OnClickListener {
    private static final String FRAGMENT_TAG = "PSPDFKit.PageGrid";
    private static final String STATE_SHOWN = "PSPDFKit.PageGrid.shown";

    private final PdfActivity activity;
    private final PdfDocument document;
    private final ThumbnailGridRecyclerView grid;
    private final LinearLayout bar;
    private final Button editButton, rotateButton, deleteButton, duplicateButton, insertButton, exportButton, doneButton;
    private final boolean editingLicensed;
    private final FragmentLauncher stateLauncher;
    private final DocumentEditingManagerImpl editingManager = new DocumentEditingManagerImpl();
    private final PdfDocumentEditorListener editorListener = new DefaultDocumentEditorListener.Builder().create();
    /**
     * The view that the grid stands in for while it is shown.
     */
    private View content;
    private NativeDocumentEditor editor;
    private boolean documentChanged;

    /**
     * After a save the viewer shows the saved document.
     */
    private final PdfDocumentEditorListenerCallback saveCallback = new PdfDocumentEditorListenerCallback() {
        @Override
        public void onFileWriteComplete(Uri outputFileUri) {
            // The grid closes before the saved document opens, so the content is shown again.
            close();
            activity.openDocument(outputFileUri);
        }
    };

    /**
     * Exported pages go to the user's file; the editor stays as it is.
     */
    private final PdfDocumentEditorListenerCallback exportCallback = new PdfDocumentEditorListenerCallback() {
        @Override
        public void onFileWriteComplete(Uri outputFileUri) {
        }
    };

    public PageGridView(PdfActivity activity, PdfDocument document, PdfConfiguration configuration) {
        super(activity);
        this.activity = activity;
        this.document = document;
        // With this as callback, the grid's shown state is saved only while the launcher is
        // attached.
        stateLauncher = new FragmentLauncher(activity.getSupportFragmentManager(), FRAGMENT_TAG, this);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        grid = new ThumbnailGridRecyclerView(activity);
        grid.setDocument(document, configuration, this);
        layout.addView(grid, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        bar = new LinearLayout(activity);
        editButton = addButton(R.string.pspdf__edit);
        rotateButton = addButton(R.string.pspdf__rotate);
        deleteButton = addButton(R.string.pspdf__delete);
        duplicateButton = addButton(R.string.pspdf__duplicate);
        insertButton = addButton(R.string.pspdf__insert_page);
        exportButton = addButton(R.string.pspdf__export);
        doneButton = addButton(R.string.pspdf__done);
        layout.addView(bar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(layout);
        // The editor is offered only where the licence includes document editing.
        editingLicensed = SdkGlobals.getSessionStore().isDocumentEditingLicensed();
        // No editor exists yet, so only the edit button, if licensed, is shown.
        updateBar();
    }

    private Button addButton(int text) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(this);
        bar.addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Opens the grid again where it was open before the activity was made anew.
     */
    public static void restore(final PdfActivity activity) {
        new FragmentLauncher(activity.getSupportFragmentManager(), FRAGMENT_TAG, new StateCallback() {
            @Override
            public void saveState(Bundle bundle) {
            }

            @Override
            public boolean consumeState(Bundle savedInstanceState) {
                if (savedInstanceState.getBoolean(STATE_SHOWN)) {
                    activity.toggleView(PSPDFKitViews.Type.VIEW_THUMBNAIL_GRID);
                }
                // The state is consumed whether or not the grid was shown.
                return true;
            }
        }).update();
    }

    /**
     * Shows the grid in place of the content, the page marked.
     */
    public void show(View content, int pageIndex) {
        this.content = content;
        ViewGroup parent = (ViewGroup) content.getParent();
        // Put at the content's index with its layout params, so the grid takes the content's
        // place.
        parent.addView(this, parent.indexOfChild(content), content.getLayoutParams());
        content.setVisibility(GONE);
        onPageChanged(document, pageIndex);
        // Attached only while shown, so the saved state marks the grid as shown.
        stateLauncher.attach();
        activity.invalidateOptionsMenu();
    }

    public void close() {
        ((ViewGroup) getParent()).removeView(this);
        content.setVisibility(VISIBLE);
        stateLauncher.detach();
        activity.invalidateOptionsMenu();
    }

    public boolean isShowing() {
        // Shown means attached; close detaches it.
        return getParent() != null;
    }

    /**
     * Leaves the editor, dropping its changes, or else closes the grid; false when it is closed.
     */
    public boolean onBackPressed() {
        if (!isShowing()) {
            return false;
        } else if (editor != null) {
            // The editor is dropped without writing; the grid stays open.
            exitDocumentEditingMode();
        } else {
            close();
        }
        return true;
    }

    @Override
    public void onPageChanged(PdfDocument document, int pageIndex) {
        grid.setCurrentPage(pageIndex);
    }

    public DocumentEditingManager getDocumentEditingManager() {
        return editingManager;
    }

    public void enterDocumentEditingMode() {
        editor = new NativeDocumentEditor(document.getInternal().getNativeDocument());
        // A new editor starts with nothing to save.
        documentChanged = false;
        grid.setEditor(editor, this);
        updateBar();
        editingManager.enterDocumentEditingMode(this);
    }

    private void exitDocumentEditingMode() {
        editor = null;
        grid.setEditor(null, null);
        updateBar();
    }

    @Override
    public void onPageClick(int pageIndex) {
        if (editor != null) {
            // While editing, a tap selects instead of opening the page.
            grid.toggleSelection(pageIndex);
            onSelectionChanged();
        } else {
            close();
            activity.setPageIndex(pageIndex);
        }
    }

    @Override
    public void onPageMoved(int fromIndex, int toIndex) {
        editor.movePage(fromIndex, toIndex);
        documentChanged = true;
        // A move shifts page indexes, so the old selection no longer names the same pages.
        clearSelection();
    }

    @Override
    public void onClick(View view) {
        // The grid's own set; export gets a copy, so later selection changes do not reach it.
        HashSet<Integer> selected = grid.getSelectedPages();
        if (view == editButton) {
            enterDocumentEditingMode();
        } else if (view == rotateButton) {
            // Each press turns the selection by 90; the selection stays, so the pages can be
            // turned again.
            editor.rotatePages(selected, 90);
            onPagesChanged();
        } else if (view == deleteButton) {
            editor.removePages(selected);
            // After a removal or duplication the selected indexes name other pages.
            clearSelection();
            onPagesChanged();
        } else if (view == duplicateButton) {
            editor.duplicatePages(selected);
            clearSelection();
            onPagesChanged();
        } else if (view == insertButton) {
            // A blank page after the selected ones, or at the end.
            editor.addPage(selected.isEmpty() ? editor.getPageCount() : Collections.max(selected) + 1,
                    NewPage.PAGE_SIZE_A4.width, NewPage.PAGE_SIZE_A4.height);
            clearSelection();
            onPagesChanged();
        } else if (view == exportButton) {
            editorListener.onExportPages(activity, this, new HashSet<>(selected), exportCallback);
        } else if (view == doneButton) {
            // documentChanged tells the listener whether there is anything to save.
            editorListener.onDone(activity, this, doneButton, documentChanged, saveCallback);
        }
    }

    /**
     * The file chooser that the editor listener opened returned the uri.
     */
    public void onFileChooserResult(int requestCode, Uri uri) {
        if (editor != null) {
            editorListener.onFileChooserResult(activity, this, uri, new HashSet<>(grid.getSelectedPages()), requestCode,
                    requestCode == PdfDocumentEditorListener.EXPORT_FILE_CHOOSER_REQUEST_CODE ? exportCallback : saveCallback);
        }
    }

    private void onPagesChanged() {
        documentChanged = true;
        grid.refresh();
        updateBar();
    }

    private void clearSelection() {
        // The selection change is reported only when there was a selection.
        if (!grid.getSelectedPages().isEmpty()) {
            grid.getSelectedPages().clear();
            onSelectionChanged();
        }
    }

    private void onSelectionChanged() {
        editingManager.notifyDocumentEditingPageSelectionChanged(this);
        updateBar();
    }

    private void updateBar() {
        boolean editing = editor != null;
        int selected = grid.getSelectedPages().size();
        editButton.setVisibility(editingLicensed && !editing ? VISIBLE : GONE);
        for (Button button : new Button[]{rotateButton, deleteButton, duplicateButton, insertButton, exportButton, doneButton}) {
            button.setVisibility(editing ? VISIBLE : GONE);
            // Insert and done need no selection; the other actions work on the selected pages.
            button.setEnabled(selected > 0 || button == insertButton || button == doneButton);
        }
        // At least one page stays.
        deleteButton.setEnabled(editing && selected > 0 && selected < editor.getPageCount());
        // Unlicensed and not editing, the bar has no button to show.
        bar.setVisibility(editing || editingLicensed ? VISIBLE : GONE);
    }

    @Override
    public HashSet<Integer> getSelectedPages() {
        return grid.getSelectedPages();
    }

    @Override
    public PdfDocument getDocument() {
        return document;
    }

    @Override
    public boolean exportPagesToFilePath(HashSet<Integer> pageIndices, String path, NativeDocumentSaveOptions options) {
        return editor.exportPagesToFilePath(pageIndices, path, options);
    }

    @Override
    public boolean writeToFilePath(String path, NativeDocumentSaveOptions options) {
        return editor.writeToFilePath(path, options);
    }

    @Override
    public void saveState(Bundle bundle) {
        // Called only while attached, that is while the grid is shown.
        bundle.putBoolean(STATE_SHOWN, true);
    }

    @Override
    public boolean consumeState(Bundle savedInstanceState) {
        return true;
    }
}
