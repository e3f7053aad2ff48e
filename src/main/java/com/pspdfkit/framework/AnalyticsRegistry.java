package com.pspdfkit.framework;

import android.os.Bundle;

import com.pspdfkit.analytics.AnalyticsClient;
import com.pspdfkit.annotations.Annotation;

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

    public Event event(String name) {
        return new Event(name);
    }

    /**
     * An event under way: its properties are added, then it goes to the registered clients.
     * Nothing leaves the device.
     */
    public final class Event {
        private final String name;
        private final Bundle properties = new Bundle();

        Event(String name) {
            this.name = name;
        }

        public Event addProperty(String key, String value) {
            properties.putString(key, value);
            return this;
        }

        public Event addAnnotationData(Annotation annotation) {
            return addProperty("annotation_type", annotation.getType().name());
        }

        public void send() {
            for (AnalyticsClient client : clients.keySet()) {
                client.onEvent(name, properties);
            }
        }
    }
}
