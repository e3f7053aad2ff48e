/*
 * Holds the framework's process-wide helpers as static fields behind static getters and setters.
 * The page cache manager is created lazily, while most other helpers are built when the class
 * loads. initContext stores the application context, loads the native engine and then registers
 * the unicode service with NativeDocument. reset unregisters analytics clients, clears the session
 * cache and the page cache, and swaps in a fresh resource store. It then sets the context and
 * policy back to null, the state they have before initContext and setApplicationPolicy run.
 */
package com.pspdfkit.framework;

import android.annotation.SuppressLint;
import android.content.Context;

import com.pspdfkit.analytics.AnalyticsClient;
import com.pspdfkit.configuration.policy.ApplicationPolicy;
import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.framework.jni.ReLinkerLoader;
import com.pspdfkit.framework.jni.UnicodeServiceImpl;
import com.pspdfkit.listeners.DefaultLocalizationListener;
import com.pspdfkit.listeners.LocalizationListener;

public final class SdkGlobals {
    /**
     * Null until the first getPageCacheManager call, and set back to null by reset.
     */
    static PageCacheManager pageCacheManager = null;
    static ThreadUtils threadUtils = new ThreadUtils();
    static LicenseFeatureChecker sessionStore = new LicenseFeatureChecker();
    static ResourceStore resourceStore = new ResourceStore();
    static AnalyticsRegistry eventStore = new AnalyticsRegistry();
    static LocalizationListener localizationListener = new DefaultLocalizationListener();
    static ActivityInstanceCache activityInstanceCache = new ActivityInstanceCache();
    static ApplicationPolicy applicationPolicy = null;
    @SuppressLint({"StaticFieldLeak"})
    static Context appContext = null;

    /**
     * Shares the class lock with reset, so a manager is never created twice or handed out while
     * reset is dropping it.
     */
    public static synchronized PageCacheManager getPageCacheManager() {
        if (pageCacheManager == null) {
            pageCacheManager = new PageCacheManager();
        }
        return pageCacheManager;
    }

    /**
     * Null until setApplicationPolicy is called, and again after reset.
     */
    public static ApplicationPolicy getApplicationPolicy() {
        return applicationPolicy;
    }

    public static ThreadUtils getThreadUtils() {
        return threadUtils;
    }

    /**
     * The thread helpers again: callers touch them before using ThreadUtils' dispatchers or the
     * Rx schedulers.
     */
    public static ThreadUtils ensureInitialized() {
        return threadUtils;
    }

    public static LicenseFeatureChecker getSessionStore() {
        return sessionStore;
    }

    public static ResourceStore getResourceStore() {
        return resourceStore;
    }

    public static AnalyticsRegistry getEventStore() {
        return eventStore;
    }

    public static LocalizationListener getLocalizationListener() {
        return localizationListener;
    }

    public static ActivityInstanceCache getActivityInstanceCache() {
        return activityInstanceCache;
    }

    public static void initContext(Context context) {
        // Keeps the application context, which lives as long as the process, rather than the
        // context that was passed in; a null argument throws here before anything is loaded.
        appContext = context.getApplicationContext();
        // The native engine behind the jni classes, the licence among them.
        ReLinkerLoader.loadLibrary(appContext, "pdfengine");
        // Runs after the library load because NativeDocument is one of the jni classes that
        // library backs.
        NativeDocument.setUnicodeService(new UnicodeServiceImpl());
    }

    public static void setApplicationPolicy(ApplicationPolicy policy) {
        applicationPolicy = policy;
    }

    public static void setLocalizationListener(LocalizationListener listener) {
        localizationListener = listener;
    }

    /**
     * Null before initContext and after reset.
     */
    public static Context getContext() {
        return appContext;
    }

    /**
     * Order matters: analytics clients are removed first, then the session cache, then the native
     * page cache is cleared before its manager is dropped. The localization listener, the activity
     * instance cache and the thread helpers are left untouched.
     */
    public static synchronized void reset() {
        AnalyticsRegistry registry = eventStore;
        // Each client is unregistered through the registry's own method instead of by clearing the
        // map directly.
        for (AnalyticsClient client : registry.clients.keySet()) {
            registry.removeAnalyticsClient(client);
        }
        sessionStore.resetCache();
        if (pageCacheManager != null) {
            // The native cache is cleared before the reference is dropped; the next
            // getPageCacheManager builds a new manager and cache.
            pageCacheManager.pageCache.clear();
            pageCacheManager = null;
        }
        // A new store replaces the old one instead of clearing it, so callers that kept the old
        // store still see its contents.
        resourceStore = new ResourceStore();
        appContext = null;
        applicationPolicy = null;
    }
}
