/*
 * Turns a list of document sources into a loaded document on a lazy Single, so nothing runs until
 * subscription. When it runs, each file-backed source is checked and rewritten into a form the
 * loader can open: asset URIs become an asset provider, content URIs without a real path become a
 * content-resolver provider, and content URIs with a resolvable path become a plain file URI.
 * Sources that are not file-backed pass through unchanged, and output order matches input order.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.PSPDFKit;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.providers.AssetDataProvider;
import com.pspdfkit.document.providers.ContentResolverDataProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class DocumentSourceLoader {

    public static io.reactivex.Single<LoadedDocument> load(Context context,
                                           final List<DocumentSource> documentSources) {
        // The application context is captured because the callable runs later, at subscription,
        // when the caller's own context may no longer be valid.
        final Context appContext = context.getApplicationContext();
        return io.reactivex.Single
                .fromCallable(new Callable<LoadedDocument>() {
                    @Override public LoadedDocument call() throws IOException {
                        final List<DocumentSource> resolvedDocumentSources = new ArrayList<>(documentSources.size());
                        for (int i = 0; i < documentSources.size(); i++) {
                            DocumentSource documentSource = documentSources.get(i);
                            if (documentSource.isFileSource()) {
                                final Uri uri = documentSource.getFileUri();
                                assert uri != null;

                                // An unopenable URI fails the whole load: the IOException becomes
                                // the Single's error, and no later source is examined.
                                if (!PSPDFKit.isOpenableUri(appContext, uri)) {
                                    throw new IOException("Uri " + uri.toString() +
                                            "is not local file or content provider. " +
                                            "Only local files are supported as documents at this moment.");
                                }

                                final String displayString = uri.toString();

                                if (displayString.startsWith("file:///android_asset/")) {
                                    String path = displayString.substring(22);
                                    documentSource = new DocumentSource(new AssetDataProvider(path),
                                            documentSource.getPassword(), documentSource.getContentSignature());
                                } else {
                                    final String filePath = ContentUriResolver.resolveFilePath(appContext, uri);
                                    // No file path could be resolved, so the data is read through
                                    // the content resolver; the password and content signature
                                    // carry over.
                                    if (filePath == null) {
                                        final ContentResolverDataProvider dataProvider = new ContentResolverDataProvider(uri);
                                        documentSource = new DocumentSource(dataProvider, documentSource.getPassword(),
                                                documentSource.getContentSignature());
                                    } else if (!filePath.equals(uri.getPath())) {
                                        // Reached only when the resolved path differs from the
                                        // URI's own path; if they are equal, the original source
                                        // is kept as is.
                                        Object[] logArgs = {uri.toString(), filePath};
                                        documentSource = new DocumentSource(Uri.fromFile(new File(filePath)),
                                                documentSource.getPassword(), documentSource.getContentSignature());
                                    }
                                }
                            }
                            resolvedDocumentSources.add(documentSource);
                        }
                        return LoadedDocument.create(resolvedDocumentSources);
                    }
                });
    }
}
