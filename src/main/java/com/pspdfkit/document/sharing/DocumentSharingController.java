package com.pspdfkit.document.sharing;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.pspdfkit.R;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.framework.ContentUriResolver;
import com.pspdfkit.framework.FileNameUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * A share under way: the document is copied, processed where the options ask for it, into the
 * sharing provider's folder, then the intent goes out with the provider's uri of the copy and
 * the right to read it.
 */
public final class DocumentSharingController {
    private final Disposable sharing;

    DocumentSharingController(final FragmentActivity activity, final PdfDocument document, final SharingOptions options,
                              final Intent intent, final boolean chooser) {
        // The copy is made on an io thread. The intent and the toast run on the main thread, which
        // startActivity and Toast need.
        sharing = Single.fromCallable(new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                File folder = DocumentSharingProvider.getSharedFilesDirectory(activity);
                folder.mkdirs();
                // The name comes from the document name. Sharing under the same name again
                // overwrites the earlier copy.
                File file = new File(folder, FileNameUtils.toSafeFileName(options.getDocumentName()) + ".pdf");
                PdfProcessorTask task = options.getProcessorTask(document);
                if (task != null) {
                    // This blocks this io thread until the file is written. A processing error is
                    // rethrown here and ends in the error toast.
                    PdfProcessor.processDocumentAsync(task, file).blockingSubscribe();
                } else {
                    copy(activity, document, file);
                }
                return DocumentSharingProvider.getUriForFile(activity, file);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Uri>() {
            @Override
            public void accept(Uri uri) {
                // ACTION_SEND carries the uri in EXTRA_STREAM. Other actions carry it as the
                // intent's data.
                if (Intent.ACTION_SEND.equals(intent.getAction())) {
                    intent.putExtra(Intent.EXTRA_STREAM, uri).setType("application/pdf");
                } else {
                    intent.setDataAndType(uri, "application/pdf");
                }
                // This flag lets the receiving app read this one uri from the provider.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(chooser ? Intent.createChooser(intent, options.getDocumentName()) : intent);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Any failure, whether copying, processing or building the uri, ends here.
                Toast.makeText(activity, R.string.pspdf__document_could_not_be_shared, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The document's bytes as its source holds them.
     */
    private static void copy(FragmentActivity activity, PdfDocument document, File file) throws Exception {
        // The input is opened before the try block. Because it is the first resource declared, it
        // is still closed if the output file cannot be opened.
        InputStream in = document.getDocumentSource().isFileSource()
                ? new FileInputStream(document.getDocumentSource().getFileUri().getPath())
                : document.getDocumentSource().getDataProvider().openStream(activity);
        try (InputStream input = in; OutputStream output = new FileOutputStream(file)) {
            ContentUriResolver.copy(input, output);
        }
    }
}
