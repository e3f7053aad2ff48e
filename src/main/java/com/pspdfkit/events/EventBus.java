package com.pspdfkit.events;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Carries the document view's events to the views of one document; the page views hand it on to
 * their annotation views.
 */
public final class EventBus {
    /**
     * A PublishSubject keeps nothing, so an event posted before a view subscribes never reaches
     * it.
     */
    private final PublishSubject<Object> events = PublishSubject.create();

    public void post(Object event) {
        events.onNext(event);
    }

    /**
     * The events of the type posted from now on.
     */
    public <T> Observable<T> observe(Class<T> type) {
        return events.ofType(type);
    }
}
