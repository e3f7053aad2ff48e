package com.pspdfkit.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.activity.HudViewMode;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.AnnotationCreationToolbar;
import com.pspdfkit.framework.BaseTabView;
import com.pspdfkit.framework.ConfigurationUtils;
import com.pspdfkit.framework.DocumentSourceLoader;
import com.pspdfkit.framework.ImmersiveModeController;
import com.pspdfkit.framework.LoadedDocument;
import com.pspdfkit.framework.LoadingView;
import com.pspdfkit.framework.ScrollableThumbnailBar;
import com.pspdfkit.framework.SdkGlobals;
import com.pspdfkit.framework.SharingMenu;
import com.pspdfkit.framework.views.document.editor.PageGridView;
import com.pspdfkit.framework.views.document.editor.ThumbnailGridRecyclerView;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.PdfDocumentEditorListener;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.ui.search.SearchPanel;
import com.pspdfkit.ui.toolbar.AnnotationEditingToolbar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Activity that loads the documents of its intent (see PdfActivityIntentBuilder) and shows them
 * under its toolbar.
 */
public class PdfActivity extends AppCompatActivity implements PdfActivityMenuManager.ActivityMenuListener, DocumentListener {
    /**
     * An ArrayList of Uris, each loaded as one DocumentSource. openDocument rewrites it.
     */
    public static final String EXTRA_URIS = "PdfActivity.uris";
    /**
     * A Serializable PdfActivityConfiguration. Without it, a default one is built.
     */
    public static final String EXTRA_CONFIGURATION = "PdfActivity.configuration";
    /**
     * On recreation, saved state wins over the intent, so changes made through setConfiguration
     * survive it.
     */
    private static final String STATE_CONFIGURATION = "PdfActivity.state.configuration";
    private static final String STATE_PAGE_INDEX = "PdfActivity.state.pageIndex";

    private PdfActivityConfiguration configuration;
    private PdfDocument document;
    private PdfActivityMenuManager menuManager;
    private FrameLayout content;
    private PdfFragment fragment;
    private ScrollableThumbnailBar thumbnailBar;
    /**
     * The page to show once the document view is there.
     */
    private int pageIndex;
    private Disposable loading;
    private PdfOutlineView outlineView;
    private ImmersiveModeController immersiveModeController;
    private SearchPanel searchView;
    private PageGridView pageGrid;
    private AnnotationCreationToolbar creationToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkGlobals.initContext(this);
        ConfigurationUtils.parseThemeConfigurations(this);
        setContentView(R.layout.pspdf__pdf_activity);
        content = findViewById(R.id.pspdf__activity_content);
        // Shows until showDocument puts the fragment in its place, or until the load fails.
        content.addView(new LoadingView(this, PdfConfiguration.DEFAULT_LOADING_PROGRESS_DRAWABLE, Color.WHITE, false, false));
        Toolbar toolbar = findViewById(R.id.pspdf__toolbar_main);
        setSupportActionBar(toolbar);
        immersiveModeController = new ImmersiveModeController(this, new ImmersiveModeController.ImmersiveCallback() {
            @Override
            public boolean isInUse() {
                // The toolbar's visibility is the record of whether the bars are shown;
                // onDocumentClick flips it.
                return findViewById(R.id.pspdf__toolbar_main).getVisibility() == View.VISIBLE;
            }

            // System bars that a swipe brings back bring the viewer's bars with them.
            @Override
            public void onBarsShown() {
                setBarsShown(true);
            }

            // Hiding the system bars leaves the viewer's bars as they are.
            @Override
            public void onBarsHidden() {
            }
        });
        immersiveModeController.setImmersive(true);
        if (savedInstanceState != null) {
            configuration = (PdfActivityConfiguration) savedInstanceState.getSerializable(STATE_CONFIGURATION);
            pageIndex = savedInstanceState.getInt(STATE_PAGE_INDEX);
        }
        if (configuration == null) {
            configuration = (PdfActivityConfiguration) getIntent().getSerializableExtra(EXTRA_CONFIGURATION);
        }
        if (configuration == null) {
            configuration = new PdfActivityConfiguration.Builder(this).build();
        }
        menuManager = new PdfActivityMenuManager(this, this, configuration);
        // Runs on every creation. A recreated activity has no fragment in its field, so
        // showDocument makes a new fragment at the saved page.
        loadDocument();
    }

    private void loadDocument() {
        List<DocumentSource> sources = new ArrayList<>();
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(EXTRA_URIS);
        // Without the extra, the source list is empty.
        for (Uri uri : uris == null ? new ArrayList<Uri>() : uris) {
            sources.add(new DocumentSource(uri, null, null));
        }
        // Loads on an io thread and delivers on the main thread, where showDocument touches views.
        loading = DocumentSourceLoader.load(this, sources)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LoadedDocument>() {
            @Override
            public void accept(LoadedDocument loaded) {
                // showDocument runs first, so the menu and the page grid see the document and the
                // fragment.
                showDocument(loaded.getDocument());
                onDocumentLoaded(loaded.getDocument());
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                onDocumentLoadFailed(throwable);
            }
        });
    }

    private void showDocument(PdfDocument document) {
        this.document = document;
        ViewGroup bar = findViewById(R.id.pspdf__activity_thumbnail_bar);
        // Emptied so that each call leaves a single thumbnail bar.
        bar.removeAllViews();
        thumbnailBar = new ScrollableThumbnailBar(this, document, configuration.getConfiguration(),
                new ThumbnailGridRecyclerView.ThumbnailGridListener() {
                    @Override
                    public void onPageClick(int pageIndex) {
                        setPageIndex(pageIndex);
                    }
                });
        bar.addView(thumbnailBar);
        // A new document needs a new fragment. The same document only takes the page and the
        // configuration.
        if (fragment == null || fragment.getDocument() != document) {
            // A new document, such as one saved by the editor: the views over the old one go.
            outlineView = null;
            searchView = null;
            creationToolbar = null;
            fragment = PdfFragment.newInstance(document, configuration.getConfiguration());
            // pageIndex holds the saved page, or the page kept by setConfiguration.
            fragment.setPageIndex(pageIndex);
            fragment.registerDocumentListener(this);
            fragment.registerAnnotationEditingModeChangeListener(new AnnotationEditingToolbar(this, content));
            // This also clears the loading view. commitNow attaches the fragment before
            // onDocumentLoaded runs.
            content.removeAllViews();
            getSupportFragmentManager().beginTransaction().replace(R.id.pspdf__activity_content, fragment).commitNow();
        } else {
            fragment.setPageIndex(pageIndex);
            fragment.setConfiguration(configuration.getConfiguration());
        }
    }

    @Override
    public void onDocumentLoaded(PdfDocument document) {
        invalidateOptionsMenu();
        PageGridView.restore(this);
    }

    @Override
    public void onDocumentLoadFailed(Throwable exception) {
        // The loading view goes, leaving an empty content area under the toast.
        content.removeAllViews();
        Toast.makeText(this, getString(R.string.pspdf__error_loading_document), Toast.LENGTH_LONG).show();
    }

    // Saving, page clicks and zoom are not handled by the activity.

    @Override
    public boolean onDocumentSave(PdfDocument document, DocumentSaveOptions documentSaveOptions) {
        return true;
    }

    @Override
    public void onDocumentSaved(PdfDocument document) {
    }

    @Override
    public void onDocumentSaveFailed(PdfDocument document, Throwable exception) {
    }

    @Override
    public boolean onPageClick(PdfDocument document, int pageIndex, MotionEvent event, PointF pagePosition, Annotation clickedAnnotation) {
        return false;
    }

    /**
     * A tap on a page that nothing on it takes shows or hides the bars, in the HUD modes that
     * toggle them.
     */
    @Override
    public boolean onDocumentClick() {
        HudViewMode mode = configuration.getHudViewMode();
        // In other modes the tap is left untaken.
        if (mode != HudViewMode.HUD_VIEW_MODE_AUTOMATIC && mode != HudViewMode.HUD_VIEW_MODE_AUTOMATIC_BORDER_PAGES) {
            return false;
        }
        // isInUse reads the toolbar's visibility, so this flips the bars.
        setBarsShown(!immersiveModeController.callback.isInUse());
        return true;
    }

    /**
     * The toolbar and, unless the HUD keeps the page bar, the thumbnail bar; in immersive mode the
     * system bars go with them.
     */
    private void setBarsShown(boolean shown) {
        findViewById(R.id.pspdf__toolbar_main).setVisibility(shown ? View.VISIBLE : View.GONE);
        // In this mode, the thumbnail bar keeps its visibility.
        if (configuration.getHudViewMode() != HudViewMode.HUD_VIEW_MODE_AUTOMATIC_BORDER_PAGES) {
            findViewById(R.id.pspdf__activity_thumbnail_bar).setVisibility(shown ? View.VISIBLE : View.GONE);
        }
        if (shown) {
            immersiveModeController.showSystemBars();
        } else {
            immersiveModeController.hideSystemBars();
        }
    }

    /**
     * Marks the shown page in the thumbnail bar.
     */
    @Override
    public void onPageChanged(PdfDocument document, int pageIndex) {
        // thumbnailBar is set in showDocument before the fragment exists, so it is there for every
        // page change.
        thumbnailBar.setCurrentPage(pageIndex);
    }

    @Override
    public void onDocumentZoomed(PdfDocument document, int pageIndex, float scaleFactor) {
    }

    public PdfDocument getDocument() {
        return document;
    }

    public int getPageIndex() {
        // Before the fragment exists, this is the stored page; afterwards, it is the fragment's
        // own.
        return fragment == null ? pageIndex : fragment.getPageIndex();
    }

    public void setPageIndex(int pageIndex) {
        // Ignored before loading or when out of range. A non-null document means showDocument has
        // already set the fragment.
        if (document != null && pageIndex >= 0 && pageIndex < document.getPageCount()) {
            this.pageIndex = pageIndex;
            fragment.setPageIndex(pageIndex);
        }
    }

    /**
     * The fragment that shows the document; null until the document is loaded.
     */
    public PdfFragment getPdfFragment() {
        return fragment;
    }

    public PdfActivityConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Lays the document out again with the new configuration, on the same page.
     */
    public void setConfiguration(PdfActivityConfiguration configuration) {
        this.configuration = configuration;
        if (document != null) {
            // Read before showDocument, so the layout comes back on the current page.
            pageIndex = getPageIndex();
            showDocument(document);
        }
    }

    /**
     * Draws the provider's drawables over the document's pages.
     */
    public void addDrawableProvider(PdfDrawableProvider provider) {
        // Only valid after loading; the fragment is null before that.
        fragment.addDrawableProvider(provider);
    }

    /**
     * Shows the document at the uri in place of this one, as after it was saved there.
     */
    public void openDocument(Uri uri) {
        // Rewriting the intent makes a recreated activity load the new document, not the old one.
        getIntent().putParcelableArrayListExtra(EXTRA_URIS, new ArrayList<>(Collections.singletonList(uri)));
        loadDocument();
    }

    public PdfActivityToolbarApi getActivityMenuManager() {
        return menuManager;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        boolean shown = menuManager.onPrepareOptionsMenu(menu, document);
        // The first open view in this order is the one the menu marks.
        PdfActivityMenuManager.ActiveViewComponent active = PdfActivityMenuManager.ActiveViewComponent.NONE;
        if (outlineView != null && outlineView.isDisplayed()) {
            active = PdfActivityMenuManager.ActiveViewComponent.OUTLINE;
        } else if (pageGrid != null && pageGrid.isShowing()) {
            active = PdfActivityMenuManager.ActiveViewComponent.THUMBNAIL_GRID;
        } else if (searchView != null && searchView.isOpen()) {
            active = PdfActivityMenuManager.ActiveViewComponent.SEARCH;
        } else if (creationToolbar != null) {
            active = PdfActivityMenuManager.ActiveViewComponent.ANNOTATION_CREATION_TOOLBAR;
        }
        menuManager.updateMenuIcons(active);
        return shown;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu manager gets the item first; super only sees items it leaves.
        return menuManager.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void toggleView(PSPDFKitViews.Type viewType) {
        // Toggles without animation.
        toggleView(viewType, 0);
    }

    /**
     * Opens the outline view over the document or closes it; the toolbar item shows which.
     */
    private void showOutline(boolean show) {
        if (show) {
            if (outlineView == null) {
                outlineView = new PdfOutlineView(this, new BaseTabView.HideCallback() {
                    @Override
                    public void hide() {
                        showOutline(false);
                    }
                });
            }
            // Added to content once; later opens reuse the view.
            if (outlineView.getParent() == null) {
                content.addView(outlineView);
            }
            outlineView.show();
        } else if (outlineView != null) {
            outlineView.hide();
        }
        menuManager.updateMenuIcons(show ? PdfActivityMenuManager.ActiveViewComponent.OUTLINE : PdfActivityMenuManager.ActiveViewComponent.NONE);
    }

    @Override
    public void toggleView(PSPDFKitViews.Type viewType, long animationDuration) {
        if (viewType == PSPDFKitViews.Type.VIEW_OUTLINE && document != null) {
            // Opens when there is no outline view yet, or when it is hidden.
            showOutline(outlineView == null || !outlineView.isDisplayed());
        } else if (viewType == PSPDFKitViews.Type.VIEW_SEARCH) {
            // Search type 0, the only one configured: a panel over the document.
            if (searchView == null) {
                searchView = new SearchPanel(this);
            }
            searchView.toggle(content);
        } else if (viewType == PSPDFKitViews.Type.VIEW_THUMBNAIL_GRID && document != null) {
            if (pageGrid != null && pageGrid.isShowing()) {
                pageGrid.close();
            } else {
                // A new grid is made on each open, starting at the current page.
                pageGrid = new PageGridView(this, document, configuration.getConfiguration());
                pageGrid.show(content, getPageIndex());
            }
        }
    }

    /**
     * Opens the annotation creation toolbar over the document, or closes it, leaving creation mode.
     */
    @Override
    public void toggleAnnotationCreationMode() {
        if (creationToolbar != null) {
            closeAnnotationCreationToolbar();
        } else if (fragment != null) {
            creationToolbar = new AnnotationCreationToolbar(this, fragment, new Runnable() {
                @Override
                public void run() {
                    closeAnnotationCreationToolbar();
                }
            });
            content.addView(creationToolbar);
            menuManager.updateMenuIcons(PdfActivityMenuManager.ActiveViewComponent.ANNOTATION_CREATION_TOOLBAR);
        }
    }

    private void closeAnnotationCreationToolbar() {
        // The fragment leaves creation mode before the toolbar goes.
        fragment.exitCurrentlyActiveMode();
        content.removeView(creationToolbar);
        creationToolbar = null;
        menuManager.updateMenuIcons(PdfActivityMenuManager.ActiveViewComponent.NONE);
    }

    @Override
    public void showSharingMenu() {
        if (document != null) {
            SharingMenu.show(this, document, configuration);
        }
    }

    /**
     * The document editor's file chooser hands its file to the page grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the editor's two file chooser requests count, when a file was chosen and a grid
        // exists.
        if ((requestCode == PdfDocumentEditorListener.EXPORT_FILE_CHOOSER_REQUEST_CODE || requestCode == PdfDocumentEditorListener.SAVE_FILE_CHOOSER_REQUEST_CODE)
                && resultCode == RESULT_OK && pageGrid != null) {
            pageGrid.onFileChooserResult(requestCode, data.getData());
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes one thing at a time, in this order. The page grid may take it too; only when
        // nothing does is the activity's own back handling used.
        if (creationToolbar != null) {
            closeAnnotationCreationToolbar();
        } else if (outlineView != null && outlineView.isDisplayed()) {
            showOutline(false);
        } else if (searchView != null && searchView.isOpen()) {
            searchView.hide();
        } else if (pageGrid == null || !pageGrid.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_CONFIGURATION, configuration);
        // Saves the fragment's current page, so recreation returns there.
        outState.putInt(STATE_PAGE_INDEX, getPageIndex());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loading != null) {
            // Stops a pending load from delivering its result to this destroyed activity.
            loading.dispose();
        }
    }
}
