package com.pspdfkit.framework;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pspdfkit.R;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DefaultDocumentEditorListener;
import com.pspdfkit.listeners.DefaultDocumentEditorListenerInternal;
import com.pspdfkit.ui.PdfDocumentEditor;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.concurrent.Callable;

/**
 * Implementation of default document editor listener {@link com.pspdfkit.listeners.DefaultDocumentEditorListenerInternal}
 * which provides the default save options, URI validation, file writing and progress feedback for
 * {@link PdfDocumentEditor}. The temporary file, writing and moving steps can be replaced through the static setters.
 */
public class DocumentEditorListenerImpl implements DefaultDocumentEditorListenerInternal {

    /**
     * Default temporary file provider implementation - it creates a temporary PDF file path using
     * {@link ContentUriResolver}.
     */
    public static final TempFileProvider defaultTempFileProvider = new TempFileProvider() {
        @NonNull
        @Override
        public String buildTempFilePath(@NonNull Context context) throws IOException {
            // A null path from the resolver is turned into an IOException, so callers either get a
            // usable path or an exception.
            String tempFilePath = ContentUriResolver.createTempFilePath(context, "pdf");
            if (tempFilePath == null) {
                throw new IOException("Failed to create temporary file.");
            }
            return tempFilePath;
        }
    };

    /**
     * Default document writer implementation - it just invokes the saving method corresponding to provided
     * arguments.
     */
    public static final DocumentWriter defaultWriter = new DocumentWriter() {
        @Override
        public void write(@NonNull PdfDocumentEditor editor, @NonNull PdfDocument document, @NonNull DocumentSaveOptions saveOptions, @NonNull String tempFilePath, @NonNull HashSet<Integer> selectedPages, boolean exportPages) throws IOException {
            // An export with no selected pages fails before anything is written, so no temporary
            // file is produced for an empty selection.
            if (exportPages && (selectedPages == null || selectedPages.isEmpty())) {
                throw new IOException("Failed to export file. Invalid selected pages state.");
            }

            if (exportPages) {
                // The save options are converted through the document's internal handle for both
                // the export and the full write. A false return from either is reported as an
                // IOException.
                if (!editor.exportPagesToFilePath(selectedPages, tempFilePath, document.getInternal().convertSaveOptions(saveOptions))) {
                    throw new IOException("Failed to export file to new destination.");
                }
            } else {
                if (!editor.writeToFilePath(tempFilePath, document.getInternal().convertSaveOptions(saveOptions))) {
                    throw new IOException("Failed to save file to new destination.");
                }
            }
        }
    };

    /**
     * Default document mover implementation.
     * Local file destinations are renamed; otherwise the file is copied as a stream to the destination URI.
     */
    public static final DocumentMover defaultMover = new DocumentMover() {
        @Override
        public void move(@NonNull Context context, @NonNull String tempFilePath, @NonNull Uri documentUri) throws IOException {
            boolean moveSuccessful = false;
            // Only the "file" scheme is renamed directly. Any other scheme, or a failed rename
            // (for example across filesystems), falls through to the stream copy below.
            if ("file".equalsIgnoreCase(documentUri.getScheme())) {
                // If the source document is itself a local file, try to move it instead of copy.
                File documentFile = new File(documentUri.getPath());
                File tempFile = new File(tempFilePath);
                moveSuccessful = tempFile.renameTo(documentFile);
                // This builder's result is discarded, so it has no effect.
                new StringBuilder("Source document is a file, move ").append(tempFile).append(" -> ").append(documentFile).append(" [").append(moveSuccessful).append("]");
            }
            if (!moveSuccessful) {
                // Try to copy the data to the destination Uri.
                ContentResolver cr = context.getContentResolver();
                // The mode "w" opens the destination for writing. Both streams are closed however
                // the copy ends; a null output stream is not closed.
                try (FileInputStream is = new FileInputStream(tempFilePath);
                     OutputStream os = cr.openOutputStream(documentUri, "w")) {

                    if (os == null) {
                        throw new IOException("Couldn't open output stream!");
                    }
                    ContentUriResolver.copy(is, os);
                }
                new StringBuilder("Source document is am URI, copy ").append(tempFilePath).append(" -> ").append(documentUri);
            }
        }
    };

    /**
     * Uri validator implementation, which just displays a replace confirmation dialog if the
     * file already exists. If the file doesn't exist, it returns valid result without confirmation
     * dialog.
     */
    private final DefaultDocumentEditorListener.UriValidator uriValidator = new UriValidatorImpl(this);

    /**
     * Document file write implementation which performs the following steps:
     * <ol>
     *     <li>Building cache for pages if needed (non-export case)</li>
     *     <li>Saving changes to the native document.</li>
     *     <li>Creating temporary file to which a write will be performed.</li>
     *     <li>Writing the PDF file to the created temporary file.</li>
     *     <li>Moving the temporary file to the destination {@link Uri}.</li>
     *     <li>Deleting temporary file.</li>
     *     <li>Call {@link com.pspdfkit.listeners.DefaultDocumentEditorListener.DocumentFileWriterCallback#onDocumentFileWriteSuccess()}</li>
     *     <li>If file couldn't be written
     *      {@link com.pspdfkit.listeners.DefaultDocumentEditorListener.DocumentFileWriterCallback#onDocumentFileWriteError()} will be called.</li>
     * </ol>
     */
    private final DefaultDocumentEditorListener.DocumentFileWriter fileWriter =
            new DefaultDocumentEditorListener.DocumentFileWriter() {
                @Override
                public void writeFile(@NonNull final Context context,
                                      @NonNull final PdfDocumentEditor documentEditor,
                                      @NonNull final DocumentSaveOptions saveOptions,
                                      @NonNull final HashSet<Integer> selectedPages,
                                      @NonNull final Uri documentUri,
                                      final boolean exportPages,
                                      @NonNull final DefaultDocumentEditorListener.DocumentFileWriterCallback documentFileWriterCallback) {
                    // The document is taken from the editor, so the save runs against whatever
                    // document the editor currently holds.
                    final PdfDocument document = documentEditor.getDocument();
                    final Callable<Void> documentSaveCallable = new DocumentSaveCallable(
                            DocumentEditorListenerImpl.this, document, context, documentEditor,
                            saveOptions, selectedPages, exportPages, documentUri);

                    final Completable clearCacheCompletable = SdkGlobals.getPageCacheManager()
                            .removeAllPages(document.getUid(), document.getPageCount());
                    // The whole save sequence runs lazily inside this Completable, so nothing
                    // happens until it is subscribed below.
                    final Completable saveCompletable = Completable.fromCallable(documentSaveCallable);
                    final Completable cacheAndSaveCompletable;

                    if (!exportPages) {
                        // For a full write, the document's cached page renders are dropped
                        // before the save starts.
                        cacheAndSaveCompletable = Completable.concatArray(clearCacheCompletable, saveCompletable);
                    } else {
                        // Exporting pages does not wait for the page cache.
                        cacheAndSaveCompletable = saveCompletable;
                    }

                    // The save runs on the document's scheduler 3, and the result callbacks are
                    // delivered on the Android main thread. Any error, whatever its type, maps to
                    // onDocumentFileWriteError.
                    cacheAndSaveCompletable.subscribeOn(document.getInternal().getScheduler(3))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new io.reactivex.functions.Action() {
                                @Override
                                public void run() {
                                    documentFileWriterCallback.onDocumentFileWriteSuccess();
                                }
                            },
                                    new io.reactivex.functions.Consumer() {
                                        @Override
                                        public void accept(Object throwable) {
                                            documentFileWriterCallback.onDocumentFileWriteError();
                                        }
                                    });
                }
            };

    private final DefaultDocumentEditorListener.ProgressFeedback progressFeedback =
            new DefaultDocumentEditorListener.ProgressFeedback() {

                private AlertDialog dialog;

                @Override
                public void showIndeterminateProgressDialog(@NonNull final Context context, @StringRes final int messageResId) {
                    // Any dialog already showing is closed first, so at most one progress or error
                    // dialog is open at a time.
                    dismiss();
                    final LayoutInflater inflater = LayoutInflater.from(context);
                    final ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.pspdf__document_editor_alert_dialog,
                            new LinearLayout(context), false);
                    final ImageView imageView = layout.findViewById(R.id.pspdf__alert_dialog_img);
                    ((TextView) layout.findViewById(R.id.pspdf__alert_dialog_label)).setText(messageResId);
                    final CircularProgressDrawable materialProgressDrawable = new CircularProgressDrawable(context);
                    materialProgressDrawable.setBackgroundColor(Color.WHITE);
                    materialProgressDrawable.setAlpha(255);
                    // Resolve the theme's primary color for the progress ring.
                    final TypedValue typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                    // A single-color scheme keeps the ring in the theme's primary color.
                    materialProgressDrawable.setColorSchemeColors(new int[]{typedValue.data});
                    imageView.setImageDrawable(materialProgressDrawable);
                    materialProgressDrawable.start();
                    // Create dialog.
                    dialog = new AlertDialog.Builder(context)
                            .setView(layout)
                            .setCancelable(false)
                            .show();
                }

                @Override
                public void showErrorDialog(@NonNull final Context context, @StringRes final int messageResId) {
                    dismiss();
                    // Now only create dialog with OK button and listener that will
                    // close dialog.
                    dialog = new AlertDialog.Builder(context)
                            .setMessage(messageResId)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(true)
                            .show();
                }

                @Override
                public void dismiss() {
                    // The dialog is null until the first show call, so dismiss is safe to call
                    // before anything has been shown.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            };

    @Override
    @NonNull
    public DefaultDocumentEditorListener.DocumentSaveOptionsBuilder getDocumentSaveOptionsBuilder() {
        return saveOptionsBuilder;
    }

    @Override
    @NonNull
    public DefaultDocumentEditorListener.UriValidator getUriValidator() {
        return uriValidator;
    }

    @Override
    @NonNull
    public DefaultDocumentEditorListener.DocumentFileWriter getDocumentFileWriter() {
        return fileWriter;
    }

    /**
     * Default document save options builder returns a non incremental save
     * for any document.
     */
    private final DefaultDocumentEditorListener.DocumentSaveOptionsBuilder saveOptionsBuilder = new DefaultDocumentEditorListener.DocumentSaveOptionsBuilder() {
        @NonNull
        @Override
        public DocumentSaveOptions getDocumentSaveOptions(@NonNull PdfDocument document) {
            final DocumentSaveOptions options = document.getDefaultDocumentSaveOptions();
            // Incremental saving is always turned off, whatever the document's defaults are, so
            // the output is always a full rewrite.
            options.setIncremental(false);
            return options;
        }
    };

    @Override
    @NonNull
    public DefaultDocumentEditorListener.ProgressFeedback getProgressFeedback() {
        return progressFeedback;
    }

    // Implementation dependent parts, set through the static setters.
    TempFileProvider tempFileProvider;
    /**
     * These stay null until the static setters are called. DocumentSaveCallable asserts that all
     * three are set before it saves.
     */
    DocumentWriter writer;
    DocumentMover mover;

    // The byte argument is ignored.
    public DocumentEditorListenerImpl(byte accessMarker) {
        this();
    }

    private DocumentEditorListenerImpl() {}

    /**
     * Each setter returns the same instance so the calls can be chained.
     */
    public static DocumentEditorListenerImpl setWriter(DocumentEditorListenerImpl listener, DocumentWriter writer) {
        listener.writer = writer;
        return listener;
    }

    public static DocumentEditorListenerImpl setTempFileProvider(DocumentEditorListenerImpl listener, TempFileProvider tempFileProvider) {
        listener.tempFileProvider = tempFileProvider;
        return listener;
    }

    public static DocumentEditorListenerImpl setMover(DocumentEditorListenerImpl listener, DocumentMover mover) {
        listener.mover = mover;
        return listener;
    }


    /**
     * Internal document editor listener options which can be used to customize some of document's steps.
     */
    public static final class DocumentEditorOptions {

        // Temp file, write and move customization.
        @NonNull
        public TempFileProvider tempFileProvider = defaultTempFileProvider;
        @NonNull
        public DocumentWriter writer = defaultWriter;
        @NonNull
        public DocumentMover mover = defaultMover;
    }

    /**
     * Provides a way to move/copy file from temporary location to target Uri.
     */
    public interface DocumentMover {

        void move(@NonNull Context context, @NonNull String tempFilePath, @NonNull Uri documentUri) throws IOException;
    }

    /**
     * Provides a way to write a document to particular file.
     */
    public interface DocumentWriter {
        void write(@NonNull PdfDocumentEditor editor, @NonNull PdfDocument document, @NonNull DocumentSaveOptions saveOptions, @NonNull String tempFilePath, @NonNull HashSet<Integer> selectedPages, boolean exportPages) throws IOException;
    }

    /**
     * Builds a path to a temporary file.
     */
    public interface TempFileProvider {

        @NonNull
        String buildTempFilePath(@NonNull Context context) throws IOException;
    }
}
