package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 缩略图内存缓存，大小按应用可用内存计算
 */
public class BitmapCache {
    private final LruCache<String, Bitmap> cache;

    public BitmapCache(Context context) {
        cache = new LruCache<String, Bitmap>(AppUtils.calculateCacheSize(context)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return AppUtils.getBitmapSize(value);
            }
        };
    }

    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }
}
