package com.pspdfkit.framework;

/**
 * {@link unnamed.eb} implementation that logs every error and ignores completion.
 */
public class LoggingObserver extends unnamed.eb {

    @Override
    public void onError(Throwable e) {
        // The error is logged, and nothing is rethrown to the caller.
        PdfLog.error(-1, "PSPDFKit", e, "Exception in observer!", new Object[0]);
    }

    @Override
    public void onComplete() {

    }

}
