package com.pspdfkit.document;

import android.net.Uri;

import com.pspdfkit.document.providers.DataProvider;

/**
 * Where a document comes from: a file URI or a data provider, with its password.
 */
public class DocumentSource {
    /**
     * Only one of fileUri and dataProvider is set, depending on the constructor. A null uri passed
     * to the first constructor leaves both null.
     */
    private final Uri fileUri;
    private final DataProvider dataProvider;
    private final String password;
    private final String contentSignature;

    public DocumentSource(Uri fileUri, String password, String contentSignature) {
        this.fileUri = fileUri;
        this.dataProvider = null;
        this.password = password;
        this.contentSignature = contentSignature;
    }

    public DocumentSource(DataProvider dataProvider, String password, String contentSignature) {
        this.fileUri = null;
        this.dataProvider = dataProvider;
        this.password = password;
        this.contentSignature = contentSignature;
    }

    /**
     * When this is false, the document's bytes come from getDataProvider.
     */
    public boolean isFileSource() {
        return fileUri != null;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public DataProvider getDataProvider() {
        return dataProvider;
    }

    public String getPassword() {
        return password;
    }

    public String getContentSignature() {
        return contentSignature;
    }
}
