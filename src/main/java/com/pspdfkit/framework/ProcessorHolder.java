package com.pspdfkit.framework;

import io.reactivex.processors.PublishProcessor;

/** Container for holding a publish processor, which is re-created when it can no longer be used. */
public final class ProcessorHolder<T> {

    /**
     * Serialized so only one subscriber path emits into it at a time.
     */
    public io.reactivex.processors.a<T> processor = PublishProcessor.<T>create().else_();

    public final io.reactivex.g<T> getFlowable() {
        //noinspection SynchronizeOnThis
        synchronized (this) {
            // A processor that has completed or failed can emit nothing more, so a fresh one
            // replaces it before the flowable is handed out; the lock keeps two callers from
            // swapping it concurrently.
            if (processor.case_() || processor.char_()) {
                processor = PublishProcessor.<T>create().else_();
            }
            return processor.int_();
        }
    }

}
