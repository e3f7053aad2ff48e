/*
 * Holds the state of one print job for a PDF document. It reports layout results to a
 * PrintDocumentListener and reacts to processing and cancellation. When the processing stream
 * completes, ProcessingSubscriber reopens the output file as the writer's document, with the old
 * password. It then clears that document's cached pages and only afterwards reports the layout.
 * CancelListener ties the print framework's cancel signal to disposing the processing work and
 * telling the listener.
 */
package com.pspdfkit.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.CancellationSignal;
import android.print.PrintAttributes;
import android.text.TextUtils;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.PrintOptions;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.utils.Size;

import java.io.File;
import java.io.IOException;

@TargetApi(19)
final class PrintDocumentWriter {
    Context context;
    PdfDocument document;
    final PdfProcessorTask processorTask;
    final PrintOptions printOptions;
    Size pageSize = null;
    PrintAttributes printAttributes = null;
    /**
     * Set to true only after the processed output file has been reopened as the writer's document.
     */
    boolean documentOpened = false;
    boolean printPreview = false;

    // Converts thousandths of an inch to PDF points.
    static int milsToPoints(float mils) {
        // For example, 8500 mils gives 8500 / 1000 * 72 = 612. The cast truncates, so 10 mils
        // gives 0.72, which becomes 0.
        return (int) (mils / 1000.0f * 72.0f);
    }

    public PrintDocumentWriter(Context context, PdfDocument pdfDocument, PrintOptions printOptions, PdfProcessorTask pdfProcessorTask) {
        this.context = context;
        this.document = pdfDocument;
        this.processorTask = pdfProcessorTask;
        this.printOptions = printOptions;
    }

    /**
     * A non-null print option name that is not empty wins. Otherwise the document title is used.
     * For example, the name "Report" gives "Report.pdf".
     */
    public final String getFileName() {
        return ((this.printOptions == null || TextUtils.isEmpty(this.printOptions.getDocumentName())) ? DocumentTitles.getDocumentTitle(this.context, this.document) : this.printOptions.getDocumentName()) + ".pdf";
    }

    /**
     * A document with 0 pages is reported through onFailure rather than as a layout with no pages.
     */
    final void reportLayout(PrintDocumentListener printDocumentListener, boolean contentChanged) {
        int pageCount = this.document.getPageCount();
        if (pageCount > 0) {
            printDocumentListener.onLayoutFinished(getFileName(), pageCount, contentChanged);
        } else {
            printDocumentListener.onFailure();
        }
    }

    public interface PrintDocumentListener {
        void onCancel();

        void onFailure();

        void onLayoutFinished(String fileName, int pageCount, boolean contentChanged);
    }

    /**
     * Consumes the processing stream and ignores its items. Only termination matters. Both
     * handlers return silently once the subscriber has been disposed, so a cancelled job reports
     * nothing further.
     */
    static final class ProcessingSubscriber extends io.reactivex.subscribers.DisposableSubscriber {
        final boolean contentChanged;
        final File file;
        final PrintDocumentWriter.PrintDocumentListener listener;
        final PrintDocumentWriter writer;

        ProcessingSubscriber(PrintDocumentWriter writer, PrintDocumentWriter.PrintDocumentListener listener, File file, boolean contentChanged) {
            this.writer = writer;
            this.listener = listener;
            this.file = file;
            this.contentChanged = contentChanged;
        }

        @Override
        public final void onNext(Object obj) {
        }

        @Override
        public final void onError(Throwable th) {
            if (isDisposed()) {
                return;
            }
            this.listener.onFailure();
        }

        @Override
        public final void onComplete() {
            if (isDisposed()) {
                return;
            }
            try {
                // Replaces writer.document, so the later page count and uid come from the
                // processed file. An IOException reports failure and leaves documentOpened false.
                this.writer.document = PdfDocument.openDocument(this.writer.context, Uri.fromFile(this.file), this.writer.document.getInternal().getPassword());
            } catch (IOException e) {
                this.listener.onFailure();
                return;
            }
            this.writer.documentOpened = true;
            // The layout is reported only after cached pages for the new document's uid and page
            // count have been removed.
            SdkGlobals.getPageCacheManager().removeAllPages(this.writer.document.getUid(), this.writer.document.getPageCount()).subscribe(new LoggingObserver() {
                @Override
                public final void onComplete() {
                    ProcessingSubscriber.this.writer.reportLayout(ProcessingSubscriber.this.listener, ProcessingSubscriber.this.contentChanged);
                }
            });
        }
    }

    /**
     * On cancel, the processing subscription is disposed first, so ProcessingSubscriber stops
     * reporting, and then the listener is told.
     */
    static final class CancelListener implements CancellationSignal.OnCancelListener {
        final io.reactivex.disposables.Disposable disposable;
        final PrintDocumentWriter.PrintDocumentListener listener;
        final PrintDocumentWriter writer;

        CancelListener(PrintDocumentWriter writer, io.reactivex.disposables.Disposable disposable, PrintDocumentWriter.PrintDocumentListener listener) {
            this.writer = writer;
            this.disposable = disposable;
            this.listener = listener;
        }

        @Override
        public final void onCancel() {
            this.disposable.dispose();
            this.listener.onCancel();
        }
    }
}
