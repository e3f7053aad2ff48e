package com.pspdfkit.framework;

/**
 * {@link io.reactivex.observers.DisposableCompletableObserver} implementation that logs every error and ignores completion.
 */
public class LoggingObserver extends io.reactivex.observers.DisposableCompletableObserver {

    @Override
    public void onError(Throwable e) {
        // The error is logged, and nothing is rethrown to the caller.
        PdfLog.error(-1, "PSPDFKit", e, "Exception in observer!", new Object[0]);
    }

    @Override
    public void onComplete() {

    }

}
