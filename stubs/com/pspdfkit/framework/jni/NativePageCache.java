/*
 * Stand-in for the native engine's page cache: rendered page pixels kept in memory by key, the
 * least recently used dropped past the size in bytes.
 */
package com.pspdfkit.framework.jni;

import java.util.LinkedHashMap;
import java.util.Map;

public class NativePageCache {
    private final LinkedHashMap<String, int[]> pages = new LinkedHashMap<>(16, 0.75f, true);
    private int size;
    private long bytes;

    private NativePageCache(int size) {
        this.size = size;
    }

    public static NativePageCache create(int size) {
        return new NativePageCache(size);
    }

    public synchronized void setSize(int size) {
        this.size = size;
        trim();
    }

    public synchronized void remove(String key) {
        int[] pixels = pages.remove(key);
        if (pixels != null) {
            bytes -= pixels.length * 4L;
        }
    }

    public synchronized void clear() {
        pages.clear();
        bytes = 0;
    }

    synchronized int[] get(String key) {
        return pages.get(key);
    }

    synchronized void put(String key, int[] pixels) {
        remove(key);
        pages.put(key, pixels);
        bytes += pixels.length * 4L;
        trim();
    }

    private void trim() {
        while (bytes > size && !pages.isEmpty()) {
            remove(pages.keySet().iterator().next());
        }
    }
}
