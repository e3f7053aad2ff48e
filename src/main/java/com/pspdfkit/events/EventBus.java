package com.pspdfkit.events;

/**
 * Carries the document view's events to the views of one document; the page views hand it on to
 * their annotation views.
 */
public final class EventBus {
}
