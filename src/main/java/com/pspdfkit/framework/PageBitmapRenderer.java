/*
 * Renders PDF pages into bitmaps as RxJava Singles, in three variants: full page, page region and
 * document-editor page. Each variant resolves a target bitmap through RenderBitmap and locks it.
 * It checks for disposal, builds a NativePageRenderingConfig from the request, draws, sets the
 * alpha flag and checks for disposal again. Only then does it emit the bitmap. When the bitmap
 * came from the shared resource store and the subscriber is gone, it goes back to the store. Work
 * runs on the document scheduler chosen by the request's priority.
 */
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeAnnotationType;
import com.pspdfkit.framework.jni.NativeFormRenderingConfig;
import com.pspdfkit.framework.jni.NativePageRenderingConfig;

import java.util.ArrayList;
import java.util.Collections;

public class PageBitmapRenderer {
    /**
     * The annotation types the engine leaves out of every render: NOTE, which the page view draws.
     * Each render adds its request's types to a copy.
     */
    private static final ArrayList<NativeAnnotationType> renderedAnnotationTypes = new ArrayList<>(Collections.singletonList(NativeAnnotationType.NOTE));

    /**
     * Pairs the bitmap to draw into with where it came from. The flag decides whether a cancelled
     * render gives it back to the resource store.
     */
    static final class RenderBitmap {
        private Bitmap bitmap;
        // True when the bitmap was taken from the shared store and must be given back.
        private final boolean pooled;

        RenderBitmap(Bitmap bitmap, int width, int height, byte b) {
            this(bitmap, width, height);
        }

        /**
         * Rules: a supplied bitmap must match width and height exactly. Without one, both sizes
         * must be positive. For example, a null bitmap with width 0 and height 600 throws, while
         * 800 by 600 obtains a pooled bitmap.
         */
        private RenderBitmap(Bitmap bitmap, int width, int height) {
            if (bitmap != null) {
                if (bitmap.getWidth() != width || bitmap.getHeight() != height) {
                    throw new IllegalArgumentException("Reusable bitmap size doesn't conform to width and height parameters!");
                }
                // A caller-supplied bitmap stays owned by the caller and is never passed to
                // recycleBitmap.
                this.pooled = false;
                this.bitmap = bitmap;
                return;
            }
            if (width > 0 && height > 0) {
                this.bitmap = SdkGlobals.getResourceStore().obtainBitmap(width, height);
                this.pooled = true;
                return;
            }
            throw new IllegalArgumentException("Reusable bitmap is not provided and at least one of size parameters is less or equal to 0.");
        }
    }

    /**
     * Renders a whole page into the request's bitmap, or into a pooled bitmap of width by height.
     * The cache path is taken when useCache is set.
     */
    public static io.reactivex.Single<Bitmap> renderFullPage(final PageRenderRequest request) {
        // Captured when the Single is built, not when it is subscribed, so queueWaitingTime
        // measures the delay until the scheduler runs subscribe.
        final long startTime = System.currentTimeMillis();
        // Looked up once at build time. Its pageCache is used later, on the render thread.
        final PageCacheManager pageCacheManager = SdkGlobals.getPageCacheManager();
        return io.reactivex.Single.create(new io.reactivex.SingleOnSubscribe<Bitmap>() {
            @Override
            public final void subscribe(io.reactivex.SingleEmitter<Bitmap> emitter) {
                long queueWaitingTime = System.currentTimeMillis() - startTime;
                RenderBitmap renderBitmap = new RenderBitmap(request.bitmap, request.width, request.height, (byte) 0);
                // Single.create delivers an exception thrown from subscribe as onError, so this
                // ends the Single with an error instead of rendering.
                if (renderBitmap.bitmap == null) {
                    throw new IllegalStateException("Attempted to use recycled bitmap.");
                }
                // Holding the bitmap's monitor for the whole sequence keeps other renders that
                // lock the same bitmap from drawing into it at the same time.
                synchronized (renderBitmap.bitmap) {
                    Bitmap bitmap = renderBitmap.bitmap;
                    // If the subscriber left before drawing, nothing is emitted. A pooled bitmap
                    // is returned to the store, and a caller's bitmap is left untouched.
                    if (emitter.isDisposed()) {
                        if (renderBitmap.pooled) {
                            SdkGlobals.getResourceStore().recycleBitmap(renderBitmap.bitmap);
                            renderBitmap.bitmap = null;
                            return;
                        }
                        return;
                    }
                    ArrayList<NativeAnnotationType> annotationTypeList = Converters.annotationTypesToNativeAnnotationTypes(request.annotationTypes);

                    assert annotationTypeList != null;

                    // Copies the static list so it is never mutated. Each request type is then
                    // appended once. For example, request types INK and NOTE give the list NOTE,
                    // INK.
                    ArrayList<NativeAnnotationType> renderedAnnotationTypes = new ArrayList<>(PageBitmapRenderer.renderedAnnotationTypes);
                    for (NativeAnnotationType nativeAnnotationType : annotationTypeList) {
                        if (!renderedAnnotationTypes.contains(nativeAnnotationType)) {
                            renderedAnnotationTypes.add(nativeAnnotationType);
                        }
                    }
                    // The next-to-last flag is true only for a translucent background. The default
                    // -1 (0xFFFFFFFF) has alpha 255, giving false, while 0x80FFFFFF has alpha 128,
                    // giving true.
                    NativePageRenderingConfig nativePageRenderingConfig = new NativePageRenderingConfig(request.backgroundColor, new NativeFormRenderingConfig(request.formBackgroundColor, request.formHighlightColor, null), true, request.annotationIds, renderedAnnotationTypes, request.renderFormFields, request.renderAnnotations, false, true, (byte) 0, true, Color.alpha(request.backgroundColor) < 255, false);
                    long currentTimeMillis = System.currentTimeMillis();
                    // Java monitors are reentrant, so this lock on the same bitmap re-enters the
                    // one already held rather than blocking.
                    synchronized (bitmap) {
                        // The cached path keys the page by document uid and page index in the
                        // shared page cache. The other path draws the page over the full bitmap
                        // area, from 0,0 to its width and height.
                        if (request.useCache) {
                            PageRenderer pageRenderer = request.nativeDocument.getPageRenderer(request.pageIndex);
                            final String pageKey = PageCacheManager.buildPageKey(request.nativeDocument.documentUid, request.pageIndex);
                            pageRenderer.page.renderPageWithCache(bitmap, pageCacheManager.pageCache, pageKey, nativePageRenderingConfig);
                        } else {
                            request.nativeDocument.getPageRenderer(request.pageIndex).page.renderPage(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), nativePageRenderingConfig);
                        }
                    }
                    // Uses the same alpha test as the config, so an opaque background marks the
                    // bitmap as having no alpha.
                    bitmap.setHasAlpha(Color.alpha(request.backgroundColor) < 255);
                    // A disposal that arrives while drawing discards the finished result in the
                    // same way as the earlier check, so a pooled bitmap is never leaked to a gone
                    // subscriber.
                    if (emitter.isDisposed()) {
                        if (renderBitmap.pooled) {
                            SdkGlobals.getResourceStore().recycleBitmap(renderBitmap.bitmap);
                            renderBitmap.bitmap = null;
                            return;
                        }
                        return;
                    }
                    new StringBuilder("renderFullPage() report: [queue_waiting_time = ").append(queueWaitingTime).append("ms, total_rendering_time = ").append(System.currentTimeMillis() - currentTimeMillis).append("ms, priority = ").append(request);
                }
                // Reached only on the non-disposed path, where renderBitmap.bitmap was never
                // cleared. The emission happens after the bitmap lock is released.
                emitter.onSuccess(renderBitmap.bitmap);
            }
        }).subscribeOn(request.nativeDocument.getScheduler(request.priority));
    }

    /**
     * Same sequence as renderFullPage, but it always calls renderPage with the request's startX,
     * startY, regionWidth and regionHeight. It never uses the page cache, while the bitmap itself
     * stays width by height.
     */
    public static io.reactivex.Single<Bitmap> renderPageRegion(final PageRegionRenderRequest request) {
        final long startTime = System.currentTimeMillis();
        return io.reactivex.Single.create(new io.reactivex.SingleOnSubscribe<Bitmap>() {
            @Override
            public final void subscribe(io.reactivex.SingleEmitter<Bitmap> emitter) {
                long queueWaitingTime = System.currentTimeMillis() - startTime;
                RenderBitmap renderBitmap = new RenderBitmap(request.bitmap, request.width, request.height, (byte) 0);
                if (renderBitmap.bitmap == null) {
                    throw new IllegalStateException("Attempted to use recycled bitmap.");
                }
                synchronized (renderBitmap.bitmap) {
                    Bitmap bitmap = renderBitmap.bitmap;
                    if (emitter.isDisposed()) {
                        if (renderBitmap.pooled) {
                            SdkGlobals.getResourceStore().recycleBitmap(renderBitmap.bitmap);
                            renderBitmap.bitmap = null;
                            return;
                        }
                        return;
                    }
                    ArrayList<NativeAnnotationType> annotationTypeList = Converters.annotationTypesToNativeAnnotationTypes(request.annotationTypes);

                    assert annotationTypeList != null;

                    ArrayList<NativeAnnotationType> renderedAnnotationTypes = new ArrayList<>(PageBitmapRenderer.renderedAnnotationTypes);
                    for (NativeAnnotationType nativeAnnotationType : annotationTypeList) {
                        if (!renderedAnnotationTypes.contains(nativeAnnotationType)) {
                            renderedAnnotationTypes.add(nativeAnnotationType);
                        }
                    }
                    NativePageRenderingConfig nativePageRenderingConfig = new NativePageRenderingConfig(request.backgroundColor, new NativeFormRenderingConfig(request.formBackgroundColor, request.formHighlightColor, null), true, request.annotationIds, renderedAnnotationTypes, request.renderFormFields, request.renderAnnotations, false, true, (byte) 0, true, Color.alpha(request.backgroundColor) < 255, false);
                    long currentTimeMillis = System.currentTimeMillis();
                    synchronized (bitmap) {
                        request.nativeDocument.getPageRenderer(request.pageIndex).page.renderPage(bitmap, request.startX, request.startY, request.regionWidth, request.regionHeight, nativePageRenderingConfig);
                    }
                    bitmap.setHasAlpha(Color.alpha(request.backgroundColor) < 255);
                    if (emitter.isDisposed()) {
                        if (renderBitmap.pooled) {
                            SdkGlobals.getResourceStore().recycleBitmap(renderBitmap.bitmap);
                            renderBitmap.bitmap = null;
                            return;
                        }
                        return;
                    }
                    new StringBuilder("renderPageRegion() report: [queue_waiting_time = ").append(queueWaitingTime).append("ms, total_rendering_time = ").append(System.currentTimeMillis() - currentTimeMillis).append("ms, priority = ").append(request);
                }
                emitter.onSuccess(renderBitmap.bitmap);
            }
        }).subscribeOn(request.nativeDocument.getScheduler(request.priority));
    }

    /**
     * Same sequence as renderFullPage, except that drawing goes through
     * request.nativeDocumentEditor.render for the page index, with no region and no cache.
     */
    public static io.reactivex.Single<Bitmap> renderDocumentEditorPage(final DocumentEditorRenderRequest request) {
        final long startTime = System.currentTimeMillis();
        return io.reactivex.Single.create(new io.reactivex.SingleOnSubscribe<Bitmap>() {
            @Override
            public final void subscribe(io.reactivex.SingleEmitter<Bitmap> emitter) {
                // Starts false and becomes true only when the background alpha is below 255, which
                // gives the same result as the other two variants.
                boolean hasAlpha = false;
                long queueWaitingTime = System.currentTimeMillis() - startTime;
                RenderBitmap renderBitmap = new RenderBitmap(request.bitmap, request.width, request.height, (byte) 0);
                if (renderBitmap.bitmap == null) {
                    throw new IllegalStateException("Attempted to use recycled bitmap.");
                }
                synchronized (renderBitmap.bitmap) {
                    Bitmap bitmap = renderBitmap.bitmap;
                    if (emitter.isDisposed()) {
                        if (renderBitmap.pooled) {
                            SdkGlobals.getResourceStore().recycleBitmap(renderBitmap.bitmap);
                            renderBitmap.bitmap = null;
                            return;
                        }
                        return;
                    }
                    ArrayList<NativeAnnotationType> annotationTypeList = Converters.annotationTypesToNativeAnnotationTypes(request.annotationTypes);

                    assert annotationTypeList != null;

                    ArrayList<NativeAnnotationType> renderedAnnotationTypes = new ArrayList<>(PageBitmapRenderer.renderedAnnotationTypes);
                    for (NativeAnnotationType nativeAnnotationType : annotationTypeList) {
                        if (!renderedAnnotationTypes.contains(nativeAnnotationType)) {
                            renderedAnnotationTypes.add(nativeAnnotationType);
                        }
                    }
                    NativePageRenderingConfig nativePageRenderingConfig = new NativePageRenderingConfig(request.backgroundColor, new NativeFormRenderingConfig(request.formBackgroundColor, request.formHighlightColor, null), true, request.annotationIds, renderedAnnotationTypes, request.renderFormFields, request.renderAnnotations, false, true, (byte) 0, true, Color.alpha(request.backgroundColor) < 255, false);
                    long currentTimeMillis = System.currentTimeMillis();
                    synchronized (bitmap) {
                        request.nativeDocumentEditor.render(request.pageIndex, bitmap, nativePageRenderingConfig);
                    }
                    if (Color.alpha(request.backgroundColor) < 255) {
                        hasAlpha = true;
                    }
                    bitmap.setHasAlpha(hasAlpha);
                    if (emitter.isDisposed()) {
                        if (renderBitmap.pooled) {
                            SdkGlobals.getResourceStore().recycleBitmap(renderBitmap.bitmap);
                            renderBitmap.bitmap = null;
                            return;
                        }
                        return;
                    }
                    new StringBuilder("renderDocumentEditorPage() report: [queue_waiting_time = ").append(queueWaitingTime).append("ms, total_rendering_time = ").append(System.currentTimeMillis() - currentTimeMillis).append("ms, priority = ").append(request);
                }
                emitter.onSuccess(renderBitmap.bitmap);
            }
        }).subscribeOn(request.nativeDocument.getScheduler(request.priority));
    }
}
