package com.pspdfkit.framework;

import java.util.Collection;

import io.reactivex.functions.Action;

/**
 * Removes the cached entries for the given page indices of one document. Each element must be a
 * non-null Integer.
 */
public final class PageCacheManager$2 implements Action {
    final PageCacheManager this$0;
    final Collection val$pageIndices;
    final String val$uid;

    public PageCacheManager$2(PageCacheManager pageCacheManager, Collection pageIndices, String uid) {
        this.this$0 = pageCacheManager;
        this.val$pageIndices = pageIndices;
        this.val$uid = uid;
    }

    @Override
    public final void run() {
        // The unchecked cast means a non-Integer element throws ClassCastException partway
        // through, leaving the earlier removals in place.
        for (Integer pageIndex : (Collection<Integer>) this.val$pageIndices) {
            this.this$0.pageCache.remove(PageCacheManager.buildPageKey(this.val$uid, pageIndex));
        }
    }
}
