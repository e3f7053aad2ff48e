package com.pspdfkit.analytics;

/**
 * A receiver of the viewer's usage events, registered by the app.
 */
public interface AnalyticsClient {
}
