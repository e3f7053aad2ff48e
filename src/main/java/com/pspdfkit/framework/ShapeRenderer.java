package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Handles the rendering of {@link ToolStroke}s into a bitmap.
 */
public final class ShapeRenderer implements PageElement {
    boolean ready = false;
    Disposable pendingTask;

    /**
     * The rendering target bitmap.
     */
    public Bitmap bitmap = null;

    /**
     * The area of the bitmap in screen coordinates.
     */
    public Rect bitmapBounds = new Rect();

    /**
     * Holds the screen matrix that was used for generating {@link #bitmap}.
     */
    final Matrix renderMatrix = new Matrix();

    /*package*/ final Paint fillPaint;
    /*package*/ final Paint strokePaint;

    /*package*/ final Canvas bitmapCanvas = new Canvas();

    final PriorityExecutor renderScheduler;

    /**
     * Create a new renderer which uses the provided paints for rendering.
     * @param strokePaint The {@link Paint} used for drawing the strokes of the shape.
     * @param fillPaint The {@link Paint} used for filling the shape. Can be {@code null} for non fillable shapes.
     */
    public ShapeRenderer(final Paint strokePaint, final Paint fillPaint) {
        // Both paints are copied, so later changes by the caller do not affect rendering on the
        // render thread.
        this.strokePaint = new Paint(strokePaint);
        this.fillPaint = fillPaint != null ? new Paint(fillPaint) : null;
        SdkGlobals.ensureInitialized();
        renderScheduler = ThreadUtils.createDispatcher("pspdfkit-shape-render");
    }

    /**
     * Render the provided strokes on a separate thread and notify the caller when the rendering is completed.
     *
     * @param bounds the target area (screen coordinates) of the bitmap.
     * @param strokes the strokes to render onto the bitmap.
     * @param renderMatrix the matrix should be used for rendering the strokes.
     * @param renderScale the current rendering scale.
     * @param throttleMs the delay in milliseconds applied to the rendering task.
     */
    public final Completable render(final Rect bounds, final List<? extends ToolStroke> strokes, final Matrix renderMatrix, final float renderScale, final long throttleMs) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public final void subscribe(final CompletableEmitter emitter) {
                // Cancel pending operation.
                cancelPending();

                final Single<Object> single;
                if (strokes.size() == 0) {
                    // With no strokes, the bounds are updated straight away and no bitmap is
                    // rendered. ready stays false from cancelPending.
                    bitmapBounds = bounds;
                    single = Single.never();
                } else {
                    ready = false;
                    // The bounds and the stroke list are copied so the background render sees a
                    // fixed snapshot, even if the caller later mutates them.
                    final Rect renderBounds = new Rect(bounds);
                    final ArrayList<ToolStroke> renderStrokes = new ArrayList<>(strokes);
                    ShapeRenderer.this.renderMatrix.set(renderMatrix);
                    // The callable runs on the dispatcher and is delayed by throttleMs. Its result
                    // is applied on the main thread, and after that the stroke states are reset.
                    single = Single.fromCallable(new RenderCallable(ShapeRenderer.this, renderBounds, renderStrokes, renderScale))
                        .subscribeOn(renderScheduler.getScheduler(5))
                        .delay(throttleMs, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(new ApplyRenderResult(ShapeRenderer.this, renderStrokes, renderBounds))
                        .doFinally(new ResetStrokeStates(ShapeRenderer.this, renderStrokes));
                }

                pendingTask = single
                    .subscribeWith(new StrokeRenderSingleObserver() {
                        @Override
                        public final void onSuccess(final Object success) {
                            // The task handle is cleared only on success. cancelPending clears it
                            // when the task is disposed.
                            pendingTask = null;
                            emitter.onComplete();
                        }
                    });
            }
        });
    }

    @Override
    public final void release() {
        cancelPending();

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public final boolean hasBitmap() {
        // ready is false while a render is pending, so a stale bitmap is not reported as current.
        return ready && bitmap != null && !bitmap.isRecycled();
    }

    public final void cancelPending() {
        ready = false;
        if (pendingTask != null) {
            pendingTask.dispose();
            pendingTask = null;
        }
    }
}
