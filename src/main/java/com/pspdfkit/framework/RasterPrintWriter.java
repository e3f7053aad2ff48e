/*
 * Writes chosen pages of a document to a print destination by configuring a native print processor
 * and running it on the IO scheduler, then reports the result through the framework's write
 * callback. The public constructor derives density and colour mode from the print attributes.
 * writePages collects page indexes, fills a NativePrintConfiguration and wraps the asynchronous
 * generation in a Completable whose completion, error or cancellation maps to the matching
 * callback.
 */
package com.pspdfkit.framework;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessor;
import com.pspdfkit.framework.jni.NativePrintConfiguration;
import com.pspdfkit.framework.jni.NativePrintProcessor;
import com.pspdfkit.utils.Size;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.FileOutputStream;
import java.util.HashSet;

import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

@TargetApi(Build.VERSION_CODES.KITKAT)
final class RasterPrintWriter implements PagePrintWriter {
    private final PdfDocument document;
    private final Size mediaSize;
    private int density = 150;
    private final boolean monochrome;
    private final boolean preview;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public RasterPrintWriter(final PdfDocument document,
                             final Size mediaSize,
                             final PrintAttributes printAttributes,
                             final boolean annotationPreviewEnabled) {
        // Density is the larger of the printer's horizontal and vertical DPI, capped at 72 in
        // preview and 150 otherwise, or 150 when no resolution is given; e.g. a 600x300 printer
        // gives min(150, 600) = 150, or min(72, 600) = 72 in preview, while a 100 DPI printer
        // gives 100. Monochrome is set only when the colour mode is exactly COLOR_MODE_MONOCHROME.
        this(document, mediaSize,
                printAttributes.getResolution() != null
                        ? Math.min((annotationPreviewEnabled ? 72 : 150),
                                   Math.max(printAttributes.getResolution().getHorizontalDpi(),
                                            printAttributes.getResolution().getVerticalDpi())) : 150,
                printAttributes.getColorMode() == PrintAttributes.COLOR_MODE_MONOCHROME,
                annotationPreviewEnabled);
    }

    private RasterPrintWriter(final PdfDocument document,
                              final Size mediaSize,
                              final int dpi,
                              final boolean monochrome,
                              final boolean preview) {
        this.document = document;
        this.mediaSize = mediaSize;
        this.density = dpi;
        this.monochrome = monochrome;
        this.preview = preview;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public final void writePages(final PageRange[] pages,
                                 final ParcelFileDescriptor destination,
                                 final CancellationSignal cancelationSignal,
                                 final PrintDocumentAdapter.WriteResultCallback callback) {

        // A set keeps overlapping ranges from duplicating pages, so ranges 0..3 and 2..5 add pages
        // 2 and 3 once.
        final HashSet<Integer> pageIndexes = new HashSet<>();

        // A range starting beyond the last page adds nothing; e.g. 7..9 in a 5-page document stops
        // at once, since 7 > min(9, 4).
        for (final PageRange pageRange : pages) {
            // Range ends are inclusive, so a range 2..4 adds pages 2, 3 and 4; a range past the
            // last page, such as PageRange.ALL_PAGES, ends at it.
            for (int i = pageRange.getStart(); i <= Math.min(pageRange.getEnd(), document.getPageCount() - 1); i++) {
                pageIndexes.add(i);
            }
        }

        // The configuration is built on the document's native handle and carries the page set, the
        // media size cast to whole numbers, the density, the colour mode, the preview flag and the
        // shared page cache.
        final NativePrintConfiguration configuration = NativePrintConfiguration.create(document
                .getInternal().getNativeDocument());
        configuration.setPagesToPrint(pageIndexes);
        configuration.setMediaSize((int)mediaSize.width, (int)mediaSize.height);
        configuration.setDensity(density);
        configuration.setMonochrome(monochrome);
        configuration.setPreview(preview);
        configuration.setCache(SdkGlobals.getPageCacheManager().pageCache);

        // The subscribe body runs once per subscription and calls the native generator with a
        // delegate built from the emitter and a FileDataSink over the destination's file
        // descriptor; ignoreElements then drops the progress items, so only completion or an error
        // reaches the observer.
        final Completable completable = Flowable.create(new FlowableOnSubscribe<PdfProcessor.ProcessorProgress>() {
            @Override
            public void subscribe(final FlowableEmitter<PdfProcessor.ProcessorProgress> emitter) throws
                                                                                    Exception {
                NativePrintProcessor
                        .asyncGenerateToDataSink(configuration,
                                                 ProcessorHelper.createProcessorDelegate(emitter),
                                                 new FileDataSink(new FileOutputStream(destination
                                                                                               .getFileDescriptor())));
            }
        }, BackpressureStrategy.LATEST).ignoreElements();
        SdkGlobals.ensureInitialized();
        // Generation runs on the IO scheduler, off the caller's thread.
        final Disposable disposable = completable.subscribeOn(Schedulers.io())
                                        .subscribeWith(new DisposableCompletableObserver() {
                                            @Override
                                            public void onComplete() {
                                                // The isDisposed check keeps a finish or failure
                                                // from being reported after a cancel has disposed
                                                // the subscription and already reported
                                                // cancellation.
                                                if (!isDisposed()) {
                                                    callback.onWriteFinished(pages);
                                                }
                                            }

                                            @Override
                                            public void onError(final Throwable e) {
                                                if (!isDisposed()) {
                                                    callback.onWriteFailed(null);
                                                }
                                            }
                                        });

        // Cancel disposes the subscription first, so the observer's isDisposed checks suppress any
        // later result, and then reports cancellation; if the signal is already cancelled, Android
        // invokes this listener at once.
        cancelationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
                disposable.dispose();
                callback.onWriteCancelled();
            }
        });
    }
}
