package com.pspdfkit.framework;

import android.net.Uri;

import com.pspdfkit.document.PdfDocument;

import java.io.File;
import java.io.IOException;

/**
 * Observes the processor run that writes the print copy to the file, then swaps that copy in as
 * the writer's document.
 */
final class PrintDocumentWriter$1 extends io.reactivex.subscribers.DisposableSubscriber {
    final boolean flag;
    final File file;
    final PrintDocumentWriter.PrintDocumentListener listener;
    final PrintDocumentWriter writer;

    PrintDocumentWriter$1(PrintDocumentWriter printDocumentWriter, PrintDocumentWriter.PrintDocumentListener printDocumentListener, File file, boolean z) {
        this.writer = printDocumentWriter;
        this.listener = printDocumentListener;
        this.file = file;
        this.flag = z;
    }

    @Override
    public final void onNext(Object obj) {
    }

    @Override
    public final void onError(Throwable th) {
        // After disposal, which cancellation triggers, no callback is sent, so the listener never
        // hears a failure after a cancel.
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
            // Reopens with the password of the document being replaced; this must run before that
            // document field is overwritten.
            this.writer.document = PdfDocument.openDocument(this.writer.context, Uri.fromFile(this.file), this.writer.document.getInternal().getPassword());
        } catch (IOException e) {
            this.listener.onFailure();
            return;
        }
        this.writer.documentOpened = true;
        // Drops cached pages for the newly opened document, and layout is reported only after that
        // completes, so no page from the cache is used.
        SdkGlobals.getPageCacheManager().removeAllPages(this.writer.document.getUid(), this.writer.document.getPageCount()).subscribe(new LoggingObserver() {
            @Override
            public final void onComplete() {
                PrintDocumentWriter$1.this.writer.reportLayout(PrintDocumentWriter$1.this.listener, PrintDocumentWriter$1.this.flag);
            }
        });
    }
}
