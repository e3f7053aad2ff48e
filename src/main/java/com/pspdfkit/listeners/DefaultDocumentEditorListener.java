/*
 * Implements the document editor's done, export and file-chooser callbacks by delegating each to a
 * swappable handler, with defaults that save in place, show a save or save-as menu, or open the
 * system create-document picker. Instances come only from Builder, which fills four helpers:
 * save-options builder, URI validator, file writer and progress feedback. Save-as and export run
 * in two steps: the picker starts with a request code, and once its chosen URI is passed to
 * onFileChooserResult it is validated and written with the matching export flag. Writing shows
 * progress and, on success, reports the destination URI to the editor callback.
 */
package com.pspdfkit.listeners;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.view.View;

import com.pspdfkit.R;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.DocumentEditorListenerImpl;
import com.pspdfkit.ui.PdfDocumentEditor;

import java.util.HashSet;

public class DefaultDocumentEditorListener implements PdfDocumentEditorListener {

    // Handlers
    private DefaultDocumentEditorListener.OnDoneHandler onDoneHandler;
    private DefaultDocumentEditorListener.OnExportHandler onExportHandler;
    private DefaultDocumentEditorListener.OnFileChooserResultHandler onFileChooserResultHandler;

    // Helper classes
    private DocumentSaveOptionsBuilder documentSaveOptionsBuilder;
    /**
     * Set only by Builder.create; the default handlers read these fields when they run, not when
     * they are created.
     */
    private UriValidator uriValidator;
    private DocumentFileWriter documentFileWriter;
    private ProgressFeedback progressFeedback;

    /**
     * Private so every instance is built through Builder; the default handlers are inner classes
     * bound to this instance and use its helpers.
     */
    private DefaultDocumentEditorListener() {
        onDoneHandler = getDefaultOnDoneHandler();
        onExportHandler = getDefaultOnExportHandler();
        onFileChooserResultHandler = getDefaultOnFileChooserResultHandler();
    }

    // Handler getters and setter
    public OnDoneHandler getOnDoneHandler() {
        return onDoneHandler;
    }

    public DefaultDocumentEditorListener setOnDoneHandler(OnDoneHandler onDoneHandler) {
        // A custom handler fully replaces the built-in save menu and save flow for done events.
        this.onDoneHandler = onDoneHandler;
        return this;
    }

    public OnExportHandler getOnExportHandler() {
        return onExportHandler;
    }

    public DefaultDocumentEditorListener setOnExportHandler(OnExportHandler onExportHandler) {
        this.onExportHandler = onExportHandler;
        return this;
    }

    public OnFileChooserResultHandler getOnFileChooserResultHandler() {
        return onFileChooserResultHandler;
    }

    public DefaultDocumentEditorListener setOnFileChooserResultHandler(OnFileChooserResultHandler onFileChooserResultHandler) {
        // Replacing this also skips the URI validation that the default handler performs before
        // writing.
        this.onFileChooserResultHandler = onFileChooserResultHandler;
        return this;
    }

    // Helper class getters
    public DocumentSaveOptionsBuilder getDocumentSaveOptionsBuilder() {
        return documentSaveOptionsBuilder;
    }

    public UriValidator getUriValidator() {
        return uriValidator;
    }

    public DocumentFileWriter getDocumentFileWriter() {
        return documentFileWriter;
    }

    public ProgressFeedback getProgressFeedback() {
        return progressFeedback;
    }

    // PdfDocumentEditorListener implementation
    @Override
    public void onDone(Context context, PdfDocumentEditor documentEditor, View view, boolean documentChanged, PdfDocumentEditorListenerCallback callback) {
        // Pure delegation: behavior depends on whichever handler is set at call time.
        onDoneHandler.onDone(context, documentEditor, view, documentChanged, callback);
    }

    @Override
    public void onExportPages(Context context, PdfDocumentEditor documentEditor, HashSet<Integer> selectedPages, PdfDocumentEditorListenerCallback callback) {
        onExportHandler.onExportPages(context, documentEditor, selectedPages, callback);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onFileChooserResult(Context context, PdfDocumentEditor documentEditor, Uri destinationUri, HashSet<Integer> selectedPages, int requestCode, PdfDocumentEditorListenerCallback callback) {
        // Targets API 19 because the default flow pairs with ACTION_CREATE_DOCUMENT, which exists
        // from that level.
        onFileChooserResultHandler.onFileChooserResult(context, documentEditor, destinationUri, selectedPages, requestCode, callback);
    }

    // Helper class setters
    private DefaultDocumentEditorListener setDocumentSaveOptionsBuilder(DocumentSaveOptionsBuilder documentSaveOptionsBuilder) {
        // Private chained setters, used only by Builder.create.
        this.documentSaveOptionsBuilder = documentSaveOptionsBuilder;
        return this;
    }

    private DefaultDocumentEditorListener setUriValidator(UriValidator uriValidator) {
        this.uriValidator = uriValidator;
        return this;
    }

    private DefaultDocumentEditorListener setDocumentFileWriter(DocumentFileWriter documentFileWriter) {
        this.documentFileWriter = documentFileWriter;
        return this;
    }

    private DefaultDocumentEditorListener setProgressFeedback(ProgressFeedback progressFeedback) {
        this.progressFeedback = progressFeedback;
        return this;
    }

    // Default handlers
    private OnDoneHandler getDefaultOnDoneHandler() {
        return new OnDoneHandler() {
            @Override
            public void onDone(Context context, PdfDocumentEditor documentEditor, View view, boolean documentChanged, PdfDocumentEditorListenerCallback callback) {
                // A changed document on API 19 or higher gets a save or save-as menu; otherwise
                // the document saves to its own file when it has a file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && documentChanged) {
                    showDefaultDocumentSaveOptions(context, documentEditor, view, callback);
                } else if (documentEditor.getDocument().getDocumentSource().getFileUri() != null) {
                    // An unchanged document, or any document below API 19, lands here;
                    // saveDocument also requires a file source, so other sources save nothing.
                    saveDocument(context, documentEditor, callback);
                }
            }
        };
    }

    private OnExportHandler getDefaultOnExportHandler() {
        return new OnExportHandler() {
            // selectedPages and callback are unused here; the write happens later in
            // onFileChooserResult, which receives its own pages and callback.
            @Override
            public void onExportPages(Context context, PdfDocumentEditor documentEditor, HashSet<Integer> selectedPages, PdfDocumentEditorListenerCallback callback) {
                // Request code 998 marks an export destination.
                openFileChooser(context, EXPORT_FILE_CHOOSER_REQUEST_CODE);
            }
        };
    }

    private OnFileChooserResultHandler getDefaultOnFileChooserResultHandler() {
        return new OnFileChooserResultHandler() {
            @Override
            public void onFileChooserResult(final Context context, final PdfDocumentEditor documentEditor, final Uri destinationUri, final HashSet<Integer> selectedPages, final int requestCode, final PdfDocumentEditorListenerCallback callback) {
                // Validation answers through one of three callbacks, possibly after this method
                // returns; nothing is written until onUriValid.
                uriValidator.validateUri(context, destinationUri, new UriValidatorCallback() {
                    @Override
                    public void onUriValid() {
                        // Any other request code, such as the save-as one, writes as a full save
                        // with isExport false.
                        boolean isExport = requestCode == EXPORT_FILE_CHOOSER_REQUEST_CODE;
                        saveDocument(context, documentEditor, destinationUri, selectedPages, isExport, callback);
                    }

                    @Override
                    public void onUriInvalid() {
                        // An invalid URI shows an error and leaves the editor callback uncalled.
                        progressFeedback.showErrorDialog(context, R.string.pspdf__document_edit_not_supported);
                    }

                    @Override
                    public void onCancel() {
                        // no-op
                    }
                });
            }
        };
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showDefaultDocumentSaveOptions(final Context context, final PdfDocumentEditor documentEditor, View view, final PdfDocumentEditorListenerCallback callback) {
        // Anchored on the given view, which must be non-null since its context builds the popup.
        PopupMenu menu = new PopupMenu(view.getContext(), view);

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Save writes back to the document's own file; save-as starts the picker, and the
                // write waits for the chooser result.
                if (item.getItemId() == R.id.pspdf__menu_document_editor_save) {
                    saveDocument(context, documentEditor, callback);
                } else if (item.getItemId() == R.id.pspdf__menu_document_editor_save_as) {
                    // Request code 999 marks a "save as" destination.
                    openFileChooser(context, SAVE_FILE_CHOOSER_REQUEST_CODE);
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });
        // Items must be inflated before the save entry can be removed below.
        menu.inflate(R.menu.pspdf__menu_document_editor_save);

        // If the PdfDocument is not valid for editing, don't show the save option.
        if (!documentEditor.getDocument().isValidForEditing()) {
            // Only save-as remains, so the in-place save cannot be picked for a document that is
            // not valid for editing.
            menu.getMenu().removeItem(R.id.pspdf__menu_document_editor_save);
        }
        menu.show();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void openFileChooser(Context context, int requestCode) {
        // Precondition: context must be an AppCompatActivity or this cast throws
        // ClassCastException; the result goes to that activity tagged with requestCode.
        AppCompatActivity activity = (AppCompatActivity) context;

        Intent pickIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        // CATEGORY_OPENABLE limits the picker to destinations that can be opened as streams.
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("application/pdf");

        activity.startActivityForResult(pickIntent, requestCode);
    }

    private void saveDocument(Context context, PdfDocumentEditor documentEditor, PdfDocumentEditorListenerCallback callback) {
        DocumentSource documentSource = documentEditor.getDocument().getDocumentSource();
        // Non-file sources are skipped silently, with no progress dialog and no callback.
        if (documentSource.isFileSource()) {
            // Passes no page selection and isExport false, writing to the document's current file
            // URI.
            saveDocument(context, documentEditor, documentSource.getFileUri(), null, false, callback);
        }
    }

    private void saveDocument(final Context context, PdfDocumentEditor documentEditor, final Uri destinationUri, HashSet<Integer> selectedPages, boolean isExport, final PdfDocumentEditorListenerCallback callback) {

        // The dialog text follows isExport: exporting versus saving.
        progressFeedback.showIndeterminateProgressDialog(context, isExport ? R.string.pspdf__exporting : R.string.pspdf__saving);
        // Options are built from the editor's document at save time, so they reflect its current
        // state.
        DocumentSaveOptions documentSaveOptions = documentSaveOptionsBuilder.getDocumentSaveOptions(documentEditor.getDocument());

        documentFileWriter.writeFile(context, documentEditor, documentSaveOptions, selectedPages, destinationUri, isExport, new DocumentFileWriterCallback() {
            @Override
            public void onDocumentFileWriteSuccess() {
                // Progress is dismissed before the editor learns which URI was written.
                progressFeedback.dismiss();
                callback.onFileWriteComplete(destinationUri);
            }

            @Override
            public void onDocumentFileWriteError() {
                // On error only the error dialog is shown; the editor callback is not invoked.
                progressFeedback.showErrorDialog(context, R.string.pspdf__document_could_not_be_saved);
            }
        });
    }

    /**
     * Builder class to construct a DefaultDocumentEditorListener.
     */
    public static class Builder {

        private DocumentSaveOptionsBuilder documentSaveOptionsBuilderParam;
        private UriValidator uriValidatorParam;
        private DocumentFileWriter documentFileWriterParam;
        private ProgressFeedback progressFeedbackParam;

        /**
         * Creates a new Builder instance with the default helper classes set.
         */
        public Builder() {
            // Defaults come from a DocumentEditorListenerImpl configured with the options'
            // temp-file provider, writer and mover; its four getters fill the params, which the
            // setters below can then override.
            DocumentEditorListenerImpl.DocumentEditorOptions defaultHelpers = new DocumentEditorListenerImpl.DocumentEditorOptions();
            setDefaultDocumentEditorListenerImpl(DocumentEditorListenerImpl.setMover(
                    DocumentEditorListenerImpl.setWriter(
                            DocumentEditorListenerImpl.setTempFileProvider(new DocumentEditorListenerImpl((byte) 0),
                                    defaultHelpers.tempFileProvider),
                            defaultHelpers.writer),
                    defaultHelpers.mover));
        }

        /**
         * Sets helper classes in this builder (except on-handlers) to the ones provided with the DefaultDocumentEditorListenerInternal instance.
         *
         * @param defaultDocumentEditorListenerInternal helper implementation.
         * @return Returns the builder to perform chained calls on.
         */
        public Builder setDefaultDocumentEditorListenerImpl(DefaultDocumentEditorListenerInternal defaultDocumentEditorListenerInternal) {
            // Copies the references returned now; later changes inside the source object do not
            // reach this builder.
            documentSaveOptionsBuilderParam = defaultDocumentEditorListenerInternal.getDocumentSaveOptionsBuilder();
            uriValidatorParam = defaultDocumentEditorListenerInternal.getUriValidator();
            documentFileWriterParam = defaultDocumentEditorListenerInternal.getDocumentFileWriter();
            progressFeedbackParam = defaultDocumentEditorListenerInternal.getProgressFeedback();
            return this;
        }

        /**
         * Sets the DocumentSaveOptionsBuilder for the Builder.
         *
         * @param documentSaveOptionsBuilder helper class.
         * @return Returns the builder to perform chained calls on.
         */
        public Builder setDocumentSaveOptionsBuilder(DocumentSaveOptionsBuilder documentSaveOptionsBuilder) {
            // Overrides only this helper; setDefaultDocumentEditorListenerImpl called afterwards
            // would overwrite it again.
            this.documentSaveOptionsBuilderParam = documentSaveOptionsBuilder;
            return this;
        }

        /**
         * Sets the UriValidator for the Builder.
         *
         * @param uriValidator helper class.
         * @return Returns the builder to perform chained calls on.
         */
        public Builder setUriValidator(UriValidator uriValidator) {
            this.uriValidatorParam = uriValidator;
            return this;
        }

        /**
         * Sets the DocumentFileWriter for the Builder.
         *
         * @param documentFileWriter helper class.
         * @return Returns the builder to perform chained calls on.
         */
        public Builder setDocumentFileWriter(DocumentFileWriter documentFileWriter) {
            this.documentFileWriterParam = documentFileWriter;
            return this;
        }

        /**
         * Sets the ProgressFeedback for the Builder.
         *
         * @param progressFeedback helper class.
         * @return Returns the builder to perform chained calls on.
         */
        public Builder setProgressFeedback(ProgressFeedback progressFeedback) {
            this.progressFeedbackParam = progressFeedback;
            return this;
        }

        /**
         * Creates a new DefaultDocumentEditorListener with the set configuration.
         *
         * @return new instance of DefaultDocumentEditorListener.
         */
        public DefaultDocumentEditorListener create() {

            // Each create makes a new listener with fresh default handlers that shares the same
            // helper objects with listeners built earlier.
            DefaultDocumentEditorListener defaultDocumentEditorListener = new DefaultDocumentEditorListener();

            defaultDocumentEditorListener.setDocumentSaveOptionsBuilder(documentSaveOptionsBuilderParam)
                    .setUriValidator(uriValidatorParam)
                    .setDocumentFileWriter(documentFileWriterParam)
                    .setProgressFeedback(progressFeedbackParam);
            return defaultDocumentEditorListener;
        }
    }

    // Helper classes
    public interface UriValidator {

        /**
         * Answers through the callback rather than a return value, so an implementation may
         * respond later.
         */
        void validateUri(Context context, Uri destinationUri, UriValidatorCallback callback);
    }

    public interface UriValidatorCallback {

        void onUriValid();

        void onUriInvalid();

        /**
         * The default file-chooser handler does nothing on cancel.
         */
        void onCancel();
    }

    public interface DocumentSaveOptionsBuilder {

        DocumentSaveOptions getDocumentSaveOptions(PdfDocument document);
    }

    public interface DocumentFileWriter {

        /**
         * The in-place save passes null pages and false; the chooser path passes true only for the
         * export request code.
         */
        void writeFile(Context context, PdfDocumentEditor documentEditor, DocumentSaveOptions documentSaveOptions, HashSet<Integer> selectedPages, Uri destinationUri, boolean isExport, DocumentFileWriterCallback callback);
    }

    public interface DocumentFileWriterCallback {

        void onDocumentFileWriteSuccess();

        void onDocumentFileWriteError();
    }

    public interface ProgressFeedback {
        /**
         * resourceId is a string resource, such as the unsupported-edit or could-not-be-saved
         * messages used above.
         */
        void showErrorDialog(Context context, int resourceId);

        void showIndeterminateProgressDialog(Context context, int resourceId);

        /**
         * Called in this class only after a successful write.
         */
        void dismiss();
    }

    // Handler classes
    public interface OnDoneHandler {

        void onDone(Context context, PdfDocumentEditor documentEditor, View view, boolean documentChanged, PdfDocumentEditorListenerCallback callback);
    }

    public interface OnExportHandler {
        void onExportPages(Context context, PdfDocumentEditor documentEditor, HashSet<Integer> selectedPages, PdfDocumentEditorListenerCallback callback);
    }

    public interface OnFileChooserResultHandler {

        void onFileChooserResult(Context context, PdfDocumentEditor documentEditor, Uri destinationUri, HashSet<Integer> selectedPages, int requestCode, PdfDocumentEditorListenerCallback callback);
    }
}
