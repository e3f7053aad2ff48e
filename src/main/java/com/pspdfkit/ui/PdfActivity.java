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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.ConfigurationUtils;
import com.pspdfkit.framework.DocumentSourceLoader;
import com.pspdfkit.framework.LoadedDocument;
import com.pspdfkit.framework.LoadingView;
import com.pspdfkit.framework.ScrollableThumbnailBar;
import com.pspdfkit.framework.SdkGlobals;
import com.pspdfkit.framework.SharingMenu;
import com.pspdfkit.framework.views.document.editor.PageGridView;
import com.pspdfkit.framework.views.document.editor.ThumbnailGridRecyclerView;
import com.pspdfkit.framework.views.document.DocumentView;
import com.pspdfkit.listeners.DocumentListener;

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
    public static final String EXTRA_URIS = "PdfActivity.uris";
    public static final String EXTRA_CONFIGURATION = "PdfActivity.configuration";
    private static final String STATE_CONFIGURATION = "PdfActivity.state.configuration";
    private static final String STATE_PAGE_INDEX = "PdfActivity.state.pageIndex";

    private PdfActivityConfiguration configuration;
    private PdfDocument document;
    private PdfActivityMenuManager menuManager;
    private FrameLayout content;
    private DocumentView documentView;
    private ScrollableThumbnailBar thumbnailBar;
    /**
     * The page to show once the document view is there.
     */
    private int pageIndex;
    private Disposable loading;
    private PageGridView pageGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkGlobals.initContext(this);
        ConfigurationUtils.parseThemeConfigurations(this);
        setContentView(R.layout.pspdf__pdf_activity);
        content = findViewById(R.id.pspdf__activity_content);
        content.addView(new LoadingView(this, PdfConfiguration.DEFAULT_LOADING_PROGRESS_DRAWABLE, Color.WHITE, false, false));
        Toolbar toolbar = findViewById(R.id.pspdf__toolbar_main);
        setSupportActionBar(toolbar);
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
        loadDocument();
    }

    private void loadDocument() {
        List<DocumentSource> sources = new ArrayList<>();
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(EXTRA_URIS);
        for (Uri uri : uris == null ? new ArrayList<Uri>() : uris) {
            sources.add(new DocumentSource(uri, null, null));
        }
        loading = DocumentSourceLoader.load(this, sources)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<LoadedDocument>() {
            @Override
            public void accept(LoadedDocument loaded) {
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
        documentView = new DocumentView(this, document, configuration.getConfiguration());
        content.removeAllViews();
        content.addView(documentView);
        ViewGroup bar = findViewById(R.id.pspdf__activity_thumbnail_bar);
        bar.removeAllViews();
        thumbnailBar = new ScrollableThumbnailBar(this, document, configuration.getConfiguration(),
                new ThumbnailGridRecyclerView.ThumbnailGridListener() {
                    @Override
                    public void onPageClick(int pageIndex) {
                        setPageIndex(pageIndex);
                    }
                });
        bar.addView(thumbnailBar);
        documentView.setDocumentListener(this);
        documentView.setPageIndex(pageIndex);
    }

    @Override
    public void onDocumentLoaded(PdfDocument document) {
        invalidateOptionsMenu();
        PageGridView.restore(this);
    }

    @Override
    public void onDocumentLoadFailed(Throwable exception) {
        content.removeAllViews();
        Toast.makeText(this, getString(R.string.pspdf__error_loading_document), Toast.LENGTH_LONG).show();
    }

    // Saving, clicks and zoom are not handled by the activity.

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

    @Override
    public boolean onDocumentClick() {
        return false;
    }

    /**
     * Marks the shown page in the thumbnail bar.
     */
    @Override
    public void onPageChanged(PdfDocument document, int pageIndex) {
        thumbnailBar.setCurrentPage(pageIndex);
    }

    @Override
    public void onDocumentZoomed(PdfDocument document, int pageIndex, float scaleFactor) {
    }

    public PdfDocument getDocument() {
        return document;
    }

    public int getPageIndex() {
        return documentView == null ? pageIndex : documentView.getPageIndex();
    }

    public void setPageIndex(int pageIndex) {
        if (document != null && pageIndex >= 0 && pageIndex < document.getPageCount()) {
            this.pageIndex = pageIndex;
            documentView.setPageIndex(pageIndex);
        }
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
            pageIndex = getPageIndex();
            showDocument(document);
        }
    }

    /**
     * Shows the document at the uri in place of this one, as after it was saved there.
     */
    public void openDocument(Uri uri) {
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
        menuManager.updateMenuIcons(pageGrid != null && pageGrid.isShowing()
                ? PdfActivityMenuManager.ActiveViewComponent.THUMBNAIL_GRID : PdfActivityMenuManager.ActiveViewComponent.NONE);
        return shown;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return menuManager.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    // The outline and search views and annotation creation are not part of the viewer yet: their
    // menu items do nothing.

    @Override
    public void toggleView(PSPDFKitViews.Type viewType) {
        toggleView(viewType, 0);
    }

    @Override
    public void toggleView(PSPDFKitViews.Type viewType, long animationDuration) {
        if (viewType == PSPDFKitViews.Type.VIEW_THUMBNAIL_GRID && document != null) {
            if (pageGrid != null && pageGrid.isShowing()) {
                pageGrid.close();
            } else {
                pageGrid = new PageGridView(this, document, configuration.getConfiguration());
                pageGrid.show(content, getPageIndex());
            }
        }
    }

    @Override
    public void toggleAnnotationCreationMode() {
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
        if ((requestCode == 998 || requestCode == 999) && resultCode == RESULT_OK && pageGrid != null) {
            pageGrid.onFileChooserResult(requestCode, data.getData());
        }
    }

    @Override
    public void onBackPressed() {
        if (pageGrid == null || !pageGrid.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_CONFIGURATION, configuration);
        outState.putInt(STATE_PAGE_INDEX, getPageIndex());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loading != null) {
            loading.dispose();
        }
    }
}
