package com.pspdfkit.framework;

import java.util.LinkedList;

/** An object pool allowing reuse of page elements. */
public final class ObjectPool<T extends PageElement> {
    public final LinkedList<T> items = new LinkedList<>();

    /** A supplier that will allow us to create new items on demand. */
    public interface Factory<T> {
        T create();
    }

    /**
     * Returns an element from the pool. If the pool is empty, creates a new element otherwise reuses an existing element.
     */
    public final T obtain(Factory<T> factory) {
        // Pooled items come back exactly as they were stored, because nothing here calls reset().
        if (!items.isEmpty()) {
            return items.pop();
        }
        return factory.create();
    }

}
