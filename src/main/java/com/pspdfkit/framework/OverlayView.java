/*
 * Shows an annotation as a bitmap rendered in the background and set as the view's image,
 * stretched by FIT_XY to fill the view. setAnnotation, onSizeChanged and onDetachedFromWindow only
 * set needsRender, and onLayout acts on that flag once real sizes exist. refreshStyle renders at
 * once. renderAnnotation swaps the result in on the main thread and releases the previous bitmap
 * to the resource store. A ready callback fires after each completed render, or right away if it
 * is set while nothing is pending.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.pspdfkit.annotations.Annotation;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class OverlayView extends AppCompatImageView implements AnnotationView<Annotation> {
    private Annotation annotation;
    /**
     * True while a render is owed. It is cleared only when renderAnnotation actually starts one,
     * so a render skipped for zero size or a missing annotation is retried at the next layout.
     */
    private boolean needsRender;
    private int lastWidth;
    private int lastHeight;
    /**
     * Handle of the render in flight. Null or disposed means no render is running, which
     * setOnReadyForDisplayCallback relies on.
     */
    private Disposable renderDisposable;
    /**
     * The bitmap currently shown. It goes back to the resource store when the next render result
     * replaces it.
     */
    private Bitmap bitmap;
    private OnReadyForDisplayCallback<Annotation> readyCallback;

    public OverlayView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Rendering waits for layout so getWidth and getHeight hold real sizes. A render flagged
        // earlier by setAnnotation, onSizeChanged or onDetachedFromWindow runs here.
        if (this.needsRender) {
            renderAnnotation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A running render is dropped with the view; it runs again at the next layout.
        if (this.renderDisposable != null && !this.renderDisposable.isDisposed()) {
            this.renderDisposable.dispose();
            this.renderDisposable = null;
            this.needsRender = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Re-render only when the size differs noticeably from the last rendered size.
        if (!this.needsRender && bitmap != null && (Math.abs(w - lastWidth) > 10 || Math.abs(h - lastHeight) > 10)) {
            this.needsRender = true;
        }
    }

    @Override
    public void setAnnotation(Annotation annotation) {
        // Setting an equal annotation again does nothing, so repeated calls neither reset the
        // layout params nor trigger a render.
        if (this.annotation == null || !this.annotation.equals(annotation)) {
            this.annotation = annotation;
            setLayoutParams(new AnnotationLayout.AnnotationLayoutParams(this.annotation.getBoundingBox(), AnnotationLayout.AnnotationLayoutParams.SizingMode.DEFAULT));
            this.needsRender = true;
        }
    }

    @Override
    public Annotation getAnnotation() {
        return annotation;
    }

    @Override
    public final boolean startEditing() {
        return false;
    }

    @Override
    public void stopEditing() {
    }

    @Override
    public final boolean canEdit(boolean canReshapeObject) {
        return false;
    }

    @Override
    public final View getView() {
        return this;
    }

    @Override
    public final boolean isResizable() {
        return true;
    }

    @Override
    public final boolean isRotatable() {
        return false;
    }

    @Override
    public final void applyMatrix(Matrix matrix, float invScale) {
    }

    @Override
    public final void refreshStyle() {
        // Sets the flag first so the render runs even when nothing else is owed. Unlike the other
        // triggers, it does not wait for layout.
        this.needsRender = true;
        renderAnnotation();
    }

    public final boolean isDraggable() {
        return false;
    }

    @Override
    public void commitText() {
    }

    @Override
    public void setOnReadyForDisplayCallback(final OnReadyForDisplayCallback<Annotation> callback) {
        this.readyCallback = callback;
        // Fires at once only when no render is owed or running. Otherwise the callback is called
        // after the next completed render.
        if (callback != null && !this.needsRender && (this.renderDisposable == null || this.renderDisposable.isDisposed())) {
            callback.onReadyForDisplay(this);
        }
    }

    private void renderAnnotation() {
        this.lastWidth = getWidth();
        this.lastHeight = getHeight();
        // The rendered bitmap is capped at 2048 pixels per side.
        final int width = Math.min(2048, this.lastWidth);
        final int height = Math.min(2048, this.lastHeight);
        // Skips a zero-size view, a missing annotation and an annotation whose object number
        // equals Integer.MIN_VALUE, and leaves needsRender as it was.
        if (width != 0 && height != 0 && this.annotation != null && this.annotation.getObjectNumber() != Integer.MIN_VALUE) {
            this.needsRender = false;
            if (this.renderDisposable != null && !this.renderDisposable.isDisposed()) {
                this.renderDisposable.dispose();
            }
            Single<Object> render = Single.fromCallable(new Callable<Object>() {
                @Override
                public final Object call() {
                    return OverlayView.this.annotation.renderToBitmap(SdkGlobals.getResourceStore().obtainBitmap(width, height));
                }
            });
            SdkGlobals.ensureInitialized();
            // The 50 ms delay and the rendering run on the computation scheduler. The result is
            // handled on the main thread, where the image may be changed.
            this.renderDisposable = render.delaySubscription(50, TimeUnit.MILLISECONDS, Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                @Override
                public final void accept(Object result) {
                    Bitmap bitmap = (Bitmap) result;
                    SdkGlobals.getResourceStore().releaseBitmap(OverlayView.this.bitmap);
                    OverlayView.this.bitmap = bitmap;
                    OverlayView.this.setImageBitmap(OverlayView.this.bitmap);
                    OverlayView.this.renderDisposable = null;
                    if (OverlayView.this.readyCallback != null) {
                        OverlayView.this.readyCallback.onReadyForDisplay(OverlayView.this);
                    }
                    // If the bitmap from the store differs in size from the requested one,
                    // refreshStyle renders again.
                    if (width != bitmap.getWidth() || height != bitmap.getHeight()) {
                        OverlayView.this.refreshStyle();
                    }
                }
            }, new Consumer<Object>() {
                @Override
                public final void accept(Object error) {
                    // Errors are only logged. The old bitmap stays shown and the ready callback is
                    // not called.
                    PdfLog.error(2, "View", (Throwable) error, "Could not render annotation: " + String.valueOf(OverlayView.this.annotation), new Object[0]);
                }
            });
        }
    }
}
