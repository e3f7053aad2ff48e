package com.pspdfkit.framework;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

/**
 * Told when an annotation's write completes; a failed one, such as one the licence refuses, is
 * logged.
 */
public abstract class CompletionListener implements CompletableObserver {

    @Override
    public void onSubscribe(Disposable disposable) {
    }

    @Override
    public void onError(Throwable throwable) {
        PdfLog.error(-1, "PSPDFKit.Annotations", throwable, "Could not write the annotation.");
    }
}
