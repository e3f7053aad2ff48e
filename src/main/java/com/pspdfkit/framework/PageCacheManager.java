/*
 * Keeps one native page cache and removes its entries, each keyed by a document uid and page index
 * built by buildPageKey. Each removal method returns a lazy Completable, so nothing is removed
 * until it is subscribed. removeAllPages subscribes on the Rx io scheduler. The other two run on
 * whatever scheduler the caller picks. setCacheSize is synchronized, but the removal actions call
 * the cache without taking that lock.
 */
package com.pspdfkit.framework;

import com.pspdfkit.framework.jni.NativePageCache;

import java.util.Collection;
import java.util.Locale;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

public final class PageCacheManager {
    /**
     * The initial size passed to the native cache when it is built; setCacheSize overwrites it
     * later.
     */
    private int cacheSize = 15728640;
    /**
     * Field initializers run in declaration order, so cacheSize already holds its initial value
     * here; declared above cacheSize, this would pass 0.
     */
    public NativePageCache pageCache = NativePageCache.create(this.cacheSize);

    /**
     * Stores the new size and pushes it into the existing native cache under the instance lock, so
     * both always hold the same value.
     */
    public final synchronized void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
        this.pageCache.setSize(this.cacheSize);
    }

    public final Completable removePage(final String documentUid, final int pageIndex) {
        return Completable.fromAction(new Action() {
            @Override
            public final void run() {
                PageCacheManager.this.pageCache.remove(PageCacheManager.buildPageKey(documentUid, pageIndex));
            }
        });
    }

    public final Completable removePages(final String documentUid, final Collection<Integer> pageIndices) {
        return Completable.fromAction(new RemovePagesAction(this, pageIndices, documentUid));
    }

    public final Completable removeAllPages(final String documentUid, final int pageCount) {
        Completable removal = Completable.fromAction(new Action() {
            @Override
            public final void run() {
                // Removes keys for indices 0 through pageCount - 1; a pageCount of zero or less
                // removes nothing.
                for (int i = 0; i < pageCount; i++) {
                    PageCacheManager.this.pageCache.remove(PageCacheManager.buildPageKey(documentUid, i));
                }
            }
        });
        SdkGlobals.getThreadUtils();
        return removal.subscribeOn(Schedulers.io());
    }

    /**
     * For example, uid "abc" and page 3 give "d[abc]p[3]_"; a removal only matches an entry stored
     * under exactly the same string, and the number is formatted with the default locale.
     */
    public static String buildPageKey(String documentUid, int pageIndex) {
        return String.format(Locale.getDefault(), "d[%s]p[%d]_", new Object[]{documentUid, Integer.valueOf(pageIndex)});
    }

    /**
     * Holds the manager rather than its cache, so run reads the pageCache field as it is at
     * subscription time.
     */
    private static final class RemovePagesAction implements Action {
        final PageCacheManager pageCacheManager;
        final Collection pageIndices;
        final String documentUid;

        RemovePagesAction(PageCacheManager pageCacheManager, Collection pageIndices, String documentUid) {
            this.pageCacheManager = pageCacheManager;
            this.pageIndices = pageIndices;
            this.documentUid = documentUid;
        }

        @Override
        public final void run() {
            // The raw collection is cast back to Integer; a null element fails on unboxing when it
            // is passed as an int page index.
            for (Integer pageIndex : (Collection<Integer>) this.pageIndices) {
                this.pageCacheManager.pageCache.remove(PageCacheManager.buildPageKey(this.documentUid, pageIndex));
            }
        }
    }
}
