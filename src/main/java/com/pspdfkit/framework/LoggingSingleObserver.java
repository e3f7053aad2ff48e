package com.pspdfkit.framework;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * {@link DisposableSingleObserver} implementation that logs every error and ignores successful results.
 */
public class LoggingSingleObserver<T> extends DisposableSingleObserver<T> {

    @Override
    public void onSuccess(T value) {

    }

    @Override
    public void onError(Throwable e) {
        // The error is logged, and nothing is rethrown to the caller.
        PdfLog.error(-1, "PSPDFKit", e, "Exception in observer!", new Object[0]);
    }

}
