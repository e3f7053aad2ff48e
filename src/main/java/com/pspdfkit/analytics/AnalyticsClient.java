package com.pspdfkit.analytics;

import android.os.Bundle;

/**
 * A receiver of the viewer's usage events, registered by the app.
 */
public interface AnalyticsClient {

    /**
     * An event such as "share" or "print", with its properties.
     */
    void onEvent(String name, Bundle properties);
}
