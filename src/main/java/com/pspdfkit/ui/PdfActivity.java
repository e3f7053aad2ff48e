package com.pspdfkit.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.pspdfkit.R;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Activity that loads the documents of its intent (see PdfActivityIntentBuilder) and shows them
 * under its toolbar.
 */
public class PdfActivity extends AppCompatActivity {
    public static final String EXTRA_URIS = "PdfActivity.uris";
    public static final String EXTRA_CONFIGURATION = "PdfActivity.configuration";
    private static final String STATE_CONFIGURATION = "PdfActivity.state.configuration";
    private static final String STATE_PAGE_INDEX = "PdfActivity.state.pageIndex";

    private PdfActivityConfiguration configuration;
    private PdfDocument document;
    private PdfActivityToolbarApi menuManager;
    private int pageIndex;
    private Disposable loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pspdf__pdf_activity);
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
        loadDocument();
    }

    private void loadDocument() {
        ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(EXTRA_URIS);
        final Uri uri = uris == null || uris.isEmpty() ? null : uris.get(0);
        loading = Single.fromCallable(new Callable<PdfDocument>() {
            @Override
            public PdfDocument call() throws Exception {
                return PdfDocument.openDocument(getApplicationContext(), uri);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<PdfDocument>() {
            @Override
            public void accept(PdfDocument loaded) {
                onDocumentLoaded(loaded);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                onDocumentLoadFailed(throwable);
            }
        });
    }

    public void onDocumentLoaded(PdfDocument document) {
        this.document = document;
        invalidateOptionsMenu();
    }

    public void onDocumentLoadFailed(Throwable exception) {
        Toast.makeText(this, getString(R.string.pspdf__error_loading_document), Toast.LENGTH_LONG).show();
    }

    public PdfDocument getDocument() {
        return document;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        if (document != null && pageIndex >= 0 && pageIndex < document.getPageCount()) {
            this.pageIndex = pageIndex;
        }
    }

    public PdfActivityConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(PdfActivityConfiguration configuration) {
        this.configuration = configuration;
    }

    public PdfActivityToolbarApi getActivityMenuManager() {
        return menuManager;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_CONFIGURATION, configuration);
        outState.putInt(STATE_PAGE_INDEX, pageIndex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loading != null) {
            loading.dispose();
        }
    }
}
