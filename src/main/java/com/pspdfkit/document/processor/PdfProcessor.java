package com.pspdfkit.document.processor;

import com.pspdfkit.framework.FileDataSink;
import com.pspdfkit.framework.ProcessorHelper;
import com.pspdfkit.framework.jni.NativeProcessor;

import java.io.File;
import java.io.FileOutputStream;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

/**
 * Processes documents with the engine.
 */
public final class PdfProcessor {

    /**
     * How far processing has come: the page being processed of the total.
     */
    public static final class ProcessorProgress {
        public final int pagesProcessed;
        public final int totalPages;

        public ProcessorProgress(int pagesProcessed, int totalPages) {
            this.pagesProcessed = pagesProcessed;
            this.totalPages = totalPages;
        }
    }

    /**
     * Writes the task's document, processed, to the file when subscribed; emits the progress and
     * completes once the file is written.
     */
    public static Flowable<ProcessorProgress> processDocumentAsync(final PdfProcessorTask task, final File outputFile) {
        // Nothing runs until subscription, and every subscription processes the document again and
        // rewrites the file. LATEST keeps only the newest progress when the subscriber falls
        // behind.
        return Flowable.create(new FlowableOnSubscribe<ProcessorProgress>() {
            @Override
            public void subscribe(FlowableEmitter<ProcessorProgress> emitter) throws Exception {
                // The output stream is opened here, which empties the file first. An exception
                // thrown while processing reaches the subscriber as an error.
                NativeProcessor.process(task.document.getInternal().getNativeDocument(),
                        task.annotationProcessingMode == PdfProcessorTask.AnnotationProcessingMode.DELETE,
                        ProcessorHelper.createProcessorDelegate(emitter), new FileDataSink(new FileOutputStream(outputFile)));
            }
        }, BackpressureStrategy.LATEST);
    }
}
