package com.pspdfkit.framework;

import com.pspdfkit.framework.jni.NativePageCache;

import java.util.Locale;

import unnamed.IoSchedulers;
import unnamed.Runnable;

public final class PageCacheManager {
    /**
     * 15728640 bytes is 15 MiB, the default native cache size.
     */
    private int cacheSize = 15728640;
    public NativePageCache pageCache = NativePageCache.create(this.cacheSize);

    /**
     * Updates the field and the native cache together under the lock, so the two stay in step.
     */
    public final synchronized void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
        this.pageCache.setSize(this.cacheSize);
    }

    public final io.reactivex.a removePage(final String documentUid, final int pageIndex) {
        // Deferred: nothing is removed until the Completable is subscribed. No scheduler is set,
        // so it runs on the subscriber's thread.
        return io.reactivex.a.do__7(new Runnable() {
            @Override
            public final void run() {
                PageCacheManager.this.pageCache.remove(PageCacheManager.buildPageKey(documentUid, pageIndex));
            }
        });
    }

    public final io.reactivex.a removeAllPages(final String documentUid, final int pageCount) {
        io.reactivex.a removal = io.reactivex.a.do__7(new Runnable() {
            @Override
            public final void run() {
                // Removes indices 0 to pageCount-1. A count of zero or less removes nothing.
                for (int i = 0; i < pageCount; i++) {
                    PageCacheManager.this.pageCache.remove(PageCacheManager.buildPageKey(documentUid, i));
                }
            }
        });
        SdkGlobals.getAnalyticsStore();
        // Runs on the IO scheduler so the native removals stay off the caller's thread.
        return removal.if__7(IoSchedulers.scheduler());
    }

    /**
     * The key format must match the one used when pages are inserted. The default locale can
     * change the digits of %d, so both sides need the same locale.
     */
    public static String buildPageKey(String documentUid, int pageIndex) {
        return String.format(Locale.getDefault(), "d[%s]p[%d]_", new Object[]{documentUid, Integer.valueOf(pageIndex)});
    }
}
