package com.pspdfkit.framework;

import com.pspdfkit.analytics.AnalyticsClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The analytics clients registered with the viewer.
 */
public final class AnalyticsRegistry {
    /**
     * Used as a set of clients. Concurrent, so SdkGlobals.reset() may remove clients while it
     * walks the keys.
     */
    final Map<AnalyticsClient, Boolean> clients = new ConcurrentHashMap<>();

    /** Returns whether the client was registered. */
    public boolean removeAnalyticsClient(AnalyticsClient client) {
        return clients.remove(client) != null;
    }
}
