package com.pspdfkit.framework;

import io.reactivex.observers.DisposableSingleObserver;

/**
 * Receives a finished stroke render; a failed render is logged.
 */
abstract class StrokeRenderSingleObserver extends DisposableSingleObserver<Object> {
    /**
     * Subclasses give onSuccess. A failure is only logged, not passed on.
     */
    @Override
    public void onError(Throwable throwable) {
        PdfLog.error(-1, "PSPDFKit.ShapeRenderer", throwable, "Could not render the strokes.");
    }
}
