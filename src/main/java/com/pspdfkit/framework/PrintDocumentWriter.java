package com.pspdfkit.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.print.PrintAttributes;
import android.text.TextUtils;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.printing.PrintOptions;
import com.pspdfkit.document.processor.PdfProcessorTask;
import com.pspdfkit.utils.Size;

/**
 * Print support only; the type and the PrintAttributes it holds need API level 19.
 */
@TargetApi(19)
final class PrintDocumentWriter {
    Context context;
    PdfDocument document;
    final PdfProcessorTask processorTask;
    final PrintOptions printOptions;
    Size pageSize = null;
    PrintAttributes printAttributes = null;
    /**
     * Set only after the processed file has been reopened, so later steps can tell whether the
     * document field now points at the printed copy.
     */
    boolean documentOpened = false;
    boolean printPreview = false;

    // Converts thousandths of an inch to PDF points.
    static int milsToPoints(float f) {
        // Truncates toward zero: 8500 mils gives 612 points, 11000 gives 792, and anything under
        // about 14 mils gives 0.
        return (int) (f / 1000.0f * 72.0f);
    }

    public PrintDocumentWriter(Context context, PdfDocument pdfDocument, PrintOptions printOptions, PdfProcessorTask pdfProcessorTask) {
        this.context = context;
        this.document = pdfDocument;
        this.processorTask = pdfProcessorTask;
        this.printOptions = printOptions;
    }

    public final String getFileName() {
        // A null options object or an empty document name falls back to the document title; ".pdf"
        // is always appended, so a name of "report" becomes "report.pdf".
        return ((this.printOptions == null || TextUtils.isEmpty(this.printOptions.getDocumentName())) ? AnnotationUtils.getDocumentTitle(this.context, this.document) : this.printOptions.getDocumentName()) + ".pdf";
    }

    final void reportLayout(PrintDocumentListener printDocumentListener, boolean z) {
        // A document with no pages is reported as a failure rather than as a zero-page layout.
        int pageCount = this.document.getPageCount();
        if (pageCount > 0) {
            printDocumentListener.onLayoutFinished(getFileName(), pageCount, z);
        } else {
            printDocumentListener.onFailure();
        }
    }

    /**
     * Exactly one of these callbacks is expected per layout attempt.
     */
    public interface PrintDocumentListener {
        void onCancel();

        void onFailure();

        /**
         * Receives the file name, the page count (always above zero here) and the flag passed
         * through from the caller.
         */
        void onLayoutFinished(String str, int i, boolean z);
    }
}
