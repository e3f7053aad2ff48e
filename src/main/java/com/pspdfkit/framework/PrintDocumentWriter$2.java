package com.pspdfkit.framework;

import android.os.CancellationSignal;

/**
 * Ties the print framework's cancellation to the running job: the job is stopped first, then the
 * listener is told.
 */
final class PrintDocumentWriter$2 implements CancellationSignal.OnCancelListener {
    final io.reactivex.disposables.Disposable disposable;
    final PrintDocumentWriter.PrintDocumentListener listener;
    final PrintDocumentWriter writer;

    PrintDocumentWriter$2(PrintDocumentWriter printDocumentWriter, io.reactivex.disposables.Disposable bVar, PrintDocumentWriter.PrintDocumentListener printDocumentListener) {
        this.writer = printDocumentWriter;
        this.disposable = bVar;
        this.listener = printDocumentListener;
    }

    @Override
    public final void onCancel() {
        // Disposing first makes the observer ignore any late completion or error, so onCancel is
        // the only callback.
        this.disposable.dispose();
        this.listener.onCancel();
    }
}
