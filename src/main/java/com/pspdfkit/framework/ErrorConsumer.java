/*
 * Drops each received error without reporting it; a non-Throwable argument fails the cast.
 */
package com.pspdfkit.framework;

/**
 * Consumes errors without reporting them.
 */
public final class ErrorConsumer implements io.reactivex.functions.Consumer {

    @Override
    public final void accept(Object throwable) {
        ((Throwable) throwable).getMessage();
    }

}
