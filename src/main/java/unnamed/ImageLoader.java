/*
 * Shows the first page of a PDF in an ImageView, taken from a BitmapCache keyed by the Uri path
 * when present and otherwise rendered on a background AsyncTask. Callers set the Uri, placeholder
 * and size through the chained setters and then call load; these values live in fields of the
 * shared instance and persist until changed, so each load uses whatever was last set. On a miss
 * the placeholder is shown at once, LoadTask renders through AppUtils.renderPdfPage and stores the
 * bitmap in the cache, and the result is set on the view and reported to the BitmapListener on the
 * UI thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;

/**
 * 图片开线程加载管理器
 */
public class ImageLoader{
    private BitmapCache cache;
    private static ImageLoader instance;
    private static final Object instanceLock = new Object();
    private Context context;
    /**
     * A requested size of 0 means render at the page's own size, as AppUtils.renderPdfPage handles
     * it.
     */
    private int reqWidth;
    private int reqHeight;
    private Uri uri;
    private int placeholderResId;
    /**
     * constructor
     * @param context
     */
    public ImageLoader(Context context){
        this.context = context;
        cache = new BitmapCache(context);
    }

    /**
     * The Context given on the first call is kept; later Contexts are ignored.
     */
    public static ImageLoader getInstance(Context context) {
        synchronized (instanceLock) {
            if (instance == null)
                instance = new ImageLoader(context);
            return instance;
        }
    }

    public ImageLoader setUri(Uri uri){
        this.uri = uri;
        return this;
    }

    /**
     * 设置占位图
     * @param resId
     * @return
     */
    public ImageLoader setPlaceholderResId(int resId){
        this.placeholderResId = resId;
        return this;
    }

    /**
     * 设置加载图片的大小
     * @param width
     * @param height
     * @return
     */
    public ImageLoader setSize(int width, int height){
        this.reqHeight = height;
        this.reqWidth = width;
        return this;
    }

    /**
     *
     * @param imageView
     * @param listener 加载结果监听
     */
    public synchronized void load(ImageView imageView, BitmapListener listener){
        // Without a Uri nothing happens at all, and the listener is not called.
        if (uri != null) {
            // The path alone is the cache key, so a hit returns the cached bitmap whatever size is
            // set now.
            String path = uri.getPath();
            /** 尝试从缓存中取下bitmap  */
            Bitmap bitmap = cache.get(path);
            // A hit is applied on the calling thread and reported as success immediately.
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                if(listener != null){
                    listener.onBitmapLoaded(true, bitmap);
                }
            }else{
                // Copies the current settings into a request, so setter calls made after this do
                // not change the pending load.
                LoadParams param = new LoadParams();
                param.setContext(context);
                param.setPath(path);
                param.setHeight(reqHeight);
                param.setWidth(reqWidth);
                param.setUri(uri);
                param.setView(imageView);
                param.listener = listener;
                imageView.setImageResource(placeholderResId);
                // Wrapping param in a LoadParams array makes doInBackground receive that same
                // array, which is why its cast to LoadParams[] succeeds.
                new LoadTask().execute(new LoadParams[]{param});
            }
        }
    }

    /**
     * The params of loading pdf
     */
    private class LoadParams{
        /**
         * Carries one request's inputs from load to the background task; the listener is passed on
         * untouched to the LoadResult.
         */
        private String path;
        private Context context;
        private int width;
        private int height;
        private ImageView view;
        public BitmapListener listener;
        private Uri uri;

        public ImageView getView() {
            return view;
        }
        public void setView(ImageView view) {
            this.view = view;
        }
        public String getPath() {
            return path;
        }
        public void setPath(String path) {
            this.path = path;
        }
        public Context getContext() {
            return context;
        }
        public void setContext(Context context) {
            this.context = context;
        }
        public int getWidth() {
            return width;
        }
        public void setWidth(int width) {
            this.width = width;
        }
        public int getHeight() {
            return height;
        }
        public void setHeight(int height) {
            this.height = height;
        }
        public Uri getUri() {
            return uri;
        }
        public void setUri(Uri uri) {
            this.uri = uri;
        }
    }

    /**
     * Carries the rendered bitmap, target view and listener from the background thread to
     * deliverResult; the view stays null when rendering failed.
     */
    private class LoadResult{
        private Bitmap bitmap;
        private String path;
        private ImageView view;
        public BitmapListener listener;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public ImageView getView() {
            return view;
        }
        public void setView(ImageView view) {
            this.view = view;
        }
    }

    /**
     * The class of loading pdf
     */
    private class LoadTask extends AsyncTask {
        /**
         * Runs off the UI thread; the raw AsyncTask type is why the params arrive as Object[] and
         * need a cast.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return decodeBitmap((LoadParams[])params);
        }
        /**
         * Runs on the UI thread with the value returned from doInBackground.
         */
        @Override
        protected void onPostExecute(Object result) {
            deliverResult((LoadResult)result);
        }

        /**
         * Decode bitmap in background thread
         * @param params
         * @return
         */
        protected LoadResult decodeBitmap(LoadParams... params){
            // Only the first element is read; load always passes exactly one.
            LoadParams param = params[0];
            LoadResult result = new LoadResult();
            // The listener is copied before rendering so that a failure can still be reported to
            // it.
            result.listener = param.listener;
            try {
                Bitmap bitmap = AppUtils.renderPdfPage(param.getContext(), param.getUri(), param.getWidth(), param.getHeight());
                if(bitmap != null){
                    result.setView(param.getView());
                    result.setPath(param.getPath());
                    // The bitmap is cached before delivery, so a later load of the same path hits
                    // the cache even if this view is no longer shown.
                    cache.put(param.getPath(), bitmap);
                    result.setBitmap(bitmap);
                }
            } catch (IOException e) {
                // After a render failure the bitmap and view stay null, which deliverResult
                // reports as onBitmapLoaded(false, null).
                ErrorLogger.logException(e);
            }
            return result;
        }

        /**
         * run on UI thread
         * @param result
         */
        protected void deliverResult(LoadResult result){
            super.onPostExecute(result);
            if(result != null){
                ImageView view = result.getView();
                Bitmap bitmap = result.getBitmap();
                // Success needs both a bitmap and a view; otherwise the listener, if any, receives
                // false and null.
                if(bitmap != null && view != null){
                    view.setImageBitmap(bitmap);
                    if(result.listener != null){
                        result.listener.onBitmapLoaded(true, bitmap);
                    }
                }else {
                    if(result.listener != null){
                        result.listener.onBitmapLoaded(false, null);
                    }
                }
            }
        }
    }
}
