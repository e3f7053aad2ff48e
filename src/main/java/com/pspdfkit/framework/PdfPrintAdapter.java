/*
 * Connects a PDF document to the Android print framework. onLayout picks the page size from the
 * print attributes, runs a processing task once to produce a file if one is configured, and
 * reports the layout; onWrite hands the chosen pages to a raster writer; onFinish notifies an
 * optional listener. Layout results live in a shared PrintDocumentWriter, which onWrite reads, so
 * a write fails until a layout has stored print attributes.
 */
package com.pspdfkit.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.PrintOptions;
import com.pspdfkit.document.processor.NewPage;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.utils.Size;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.io.File;

import io.reactivex.schedulers.Schedulers;

/**
 * The raster print adapter implementation.
 */
@SuppressWarnings("unused")
@TargetApi(Build.VERSION_CODES.KITKAT)
public final class PdfPrintAdapter extends PrintDocumentAdapter {

    private final Context context;
    /**
     * Shared layout state holding the page size, print attributes, preview flag and whether the
     * document was opened; onLayout writes it and onWrite reads it.
     */
    private final PrintDocumentWriter state;
    private final PrintFinishListener finishListener;

    /**
     * @param context        The current context.
     * @param document       The document to print.
     * @param printOptions   The printing options that are used to print the document.
     * @param processorTask  A {@link PdfProcessorTask} to use to prepare the document for
     *                       printing. If not needed, it can be null.
     * @param finishListener A {@link PrintFinishListener} that gets called when printing finished.
     */
    public PdfPrintAdapter(final Context context,
                           final PdfDocument document,
                           final PrintOptions printOptions,
                           final PdfProcessorTask processorTask,
                           final PrintFinishListener finishListener) {
        super();
        this.context = context;
        this.finishListener = finishListener;

        // The processor task may be null, in which case onLayout asks printOptions for a task.
        state = new PrintDocumentWriter(context, document, printOptions, processorTask);
    }

    @Override
    public final void onLayout(final PrintAttributes oldAttributes,
                               final PrintAttributes newAttributes,
                               final CancellationSignal cancellationSignal,
                               final LayoutResultCallback callback,
                               final Bundle metadata) {
        // Passed to the framework as the layout's content-changed flag.
        boolean contentChanged = false;
        // The framework callback is wrapped in the writer's listener type, which the processing
        // subscriber and the cancel listener also receive.
        final PrintDocumentWriter.PrintDocumentListener listener = new LayoutCallbackAdapter(callback);
        if (cancellationSignal.isCanceled()) {
            listener.onCancel();
        } else {
            // The preview flag is stored in state.printPreview and later passed to RasterPrintWriter
            // as its preview argument, so it selects the lower preview density.
            final boolean printPreview = metadata.getBoolean("EXTRA_PRINT_PREVIEW", false);
            // Counts as changed when there are no old attributes, when they differ from the new
            // ones, or when the preview flag flipped; a first layout with null oldAttributes
            // therefore always counts as a change.
            if (!(oldAttributes != null && oldAttributes.equals(newAttributes)) || printPreview != state.printPreview) {
                contentChanged = true;
            }
            state.printPreview = printPreview;
            // Storing the attributes here is what lets a later onWrite proceed instead of failing.
            state.printAttributes = newAttributes;
            if (newAttributes.getMediaSize() != null) {
                // The print API gives media dimensions in thousandths of an inch, and milsToPoints
                // turns them into the page size.
                final int width = PrintDocumentWriter.milsToPoints(newAttributes.getMediaSize().getWidthMils());
                final int height = PrintDocumentWriter.milsToPoints(newAttributes.getMediaSize().getHeightMils());
                state.pageSize = new Size(width, height);
            } else {
                // Both branches assign pageSize, so it is set after every layout that was not
                // cancelled.
                state.pageSize = NewPage.PAGE_SIZE_A4;
            }

            // The document is processed only once, before its first layout.
            PdfProcessorTask task = null;
            // A caller-supplied task takes precedence over one built from printOptions; if neither
            // exists, the document is laid out unprocessed.
            if (!state.documentOpened) {
                if (state.processorTask != null) {
                    task = state.processorTask;
                } else if (state.printOptions != null) {
                    task = state.printOptions.getProcessorTask(state.document);
                }
            }
            if (task != null) {
                final String documentName = state.getFileName();
                // Output goes to a "print" folder under the cache directory, and any earlier file
                // with the same name is deleted first so processing writes to an empty target.
                final File printDirectory = new File(state.context.getCacheDir(), "print");
                printDirectory.mkdirs();
                final File outputFile = new File(printDirectory, FileNameUtils.toSafeFileName(documentName));
                outputFile.delete();
                final Flowable<PdfProcessor.ProcessorProgress> progress =
                        PdfProcessor.processDocumentAsync(task, outputFile).onBackpressureDrop();
                SdkGlobals.ensureInitialized();
                // Processing runs on the IO scheduler, and the subscriber finishes the
                // layout when the processed file is ready.
                final Disposable disposable = progress.subscribeOn(Schedulers.io())
                        .subscribeWith(new PrintDocumentWriter.ProcessingSubscriber(state, listener, outputFile,
                                                                                    contentChanged));
                // Cancelling the print job goes through CancelListener, which is handed the
                // subscription and the listener.
                cancellationSignal.setOnCancelListener(
                        new PrintDocumentWriter.CancelListener(state, disposable, listener));
            } else {
                // With no task, the document is marked opened here, so later layouts skip the
                // processing branch, and the layout is reported from within this call.
                state.documentOpened = true;
                state.reportLayout(listener, contentChanged);
            }
        }
    }

    @Override
    public final void onWrite(final PageRange[] pages,
                              final ParcelFileDescriptor destination,
                              final CancellationSignal cancellationSignal,
                              final WriteResultCallback callback) {
        // onWrite depends on onLayout having stored print attributes, and without them the write
        // fails at once.
        if (state.printAttributes == null) {
            callback.onWriteFailed(null);
        } else {
            // A new writer is built on every call from the latest layout state, so a new layout
            // takes effect on the next write.
            PagePrintWriter pagePrintWriter = new RasterPrintWriter(state.document,
                                                                    state.pageSize,
                                                                    state.printAttributes,
                                                                    state.printPreview);
            pagePrintWriter.writePages(pages, destination, cancellationSignal, callback);
        }
    }

    @Override
    public final void onFinish() {
        super.onFinish();
        if (finishListener != null) {
            finishListener.onFinish();
        }
    }

    /**
     * Interface used for listening for when the printing job is done.
     */
    public interface PrintFinishListener {
        /**
         * Called when printing finished.
         */
        void onFinish();
    }

    /**
     * Bridges PrintDocumentWriter's listener to the framework's LayoutResultCallback, building
     * document info with the document content type and the given page count.
     */
    static final class LayoutCallbackAdapter
            implements PrintDocumentWriter.PrintDocumentListener {
        private final LayoutResultCallback callback;

        public LayoutCallbackAdapter(final LayoutResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public final void onLayoutFinished(final String documentName,
                                           final int pageCount,
                                           final boolean contentChanged) {
            final PrintDocumentInfo info = new PrintDocumentInfo.Builder(documentName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pageCount)
                    .build();

            callback.onLayoutFinished(info, contentChanged);
        }

        /**
         * Failure and cancellation map straight to the framework's failed and cancelled calls,
         * with no error message.
         */
        @Override
        public final void onFailure() {
            callback.onLayoutFailed(null);
        }

        @Override
        public final void onCancel() {
            callback.onLayoutCancelled();
        }
    }
}
