package com.pspdfkit.framework;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds weak references to helper class instances for a given activity.
 */
public final class ActivityInstanceCache {

    /**
     * Activities are weak keys, so an entry disappears once its activity is collected. The initial
     * capacity is small because only a few activities are expected at once.
     */
    public WeakHashMap<Activity, Map<Class,WeakReference<Object>>> cache = new WeakHashMap<>(2);

}
