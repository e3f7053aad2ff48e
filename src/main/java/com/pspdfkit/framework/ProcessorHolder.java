package com.pspdfkit.framework;

import io.reactivex.processors.PublishProcessor;

/** Container for holding a publish processor, which is re-created when it can no longer be used. */
public final class ProcessorHolder<T> {

    /**
     * Serialized so only one subscriber path emits into it at a time.
     */
    public io.reactivex.processors.FlowableProcessor<T> processor = PublishProcessor.<T>create().toSerialized();

    public final io.reactivex.Flowable<T> getFlowable() {
        //noinspection SynchronizeOnThis
        synchronized (this) {
            // A processor that has completed or failed can emit nothing more, so a fresh one
            // replaces it before the flowable is handed out; the lock keeps two callers from
            // swapping it concurrently.
            if (processor.hasComplete() || processor.hasThrowable()) {
                processor = PublishProcessor.<T>create().toSerialized();
            }
            return processor.onBackpressureLatest();
        }
    }

}
