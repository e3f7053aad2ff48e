/*
 * Maps loaded image data to a StampAnnotation on one page, placed at a given point with a size
 * taken from the placement options. When the aspect ratio is kept and the image's ratio differs
 * from the stamp's, the size follows the image instead. A larger image is fitted into the stamp
 * box; an image smaller in both sides keeps its own size. Either way each side is bounded by the
 * options' minimum and the page size. The rect is then clamped to the page, whose box is built
 * with top at page height and bottom at zero.
 */
package com.pspdfkit.framework;

import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.utils.Size;

import io.reactivex.functions.Function;

/**
 * Implements RxJava's raw Function, so apply takes an ImageData and returns the StampAnnotation as
 * Object.
 */
public final class StampPlacementMapper implements Function {
    final StampPlacementOptions options;
    final PdfDocument document;
    final int pageIndex;
    final PointF point;

    public StampPlacementMapper(StampPlacementOptions stampPlacementOptions, PdfDocument pdfDocument, int pageIndex, PointF point) {
        this.options = stampPlacementOptions;
        this.document = pdfDocument;
        this.pageIndex = pageIndex;
        this.point = point;
    }

    @Override
    public final Object apply(Object o) {
        float width;
        float height;
        RectF fittedRect;
        ImageData imageData = (ImageData) o;
        Size pageSize = this.document.getPageSize(this.pageIndex);
        float stampWidth = this.options.stampWidth;
        float stampHeight = this.options.stampHeight;
        if (this.options.keepAspectRatio) {
            float imageWidth = imageData.width;
            float imageHeight = imageData.height;
            // Nearly equal ratios skip fitting and use the configured stamp size, so a 100x100
            // image on a 250x250 stamp still becomes 250x250.
            if (!MathUtils.nearlyEqual(stampWidth / stampHeight, imageWidth / imageHeight)) {
                RectF stampRect = new RectF(0.0f, 0.0f, stampWidth, stampHeight);
                RectF imageRect = new RectF(0.0f, 0.0f, imageWidth, imageHeight);
                // An image smaller than the stamp in both sides keeps its own size: a 100x50 image
                // in a 250x250 stamp gives 100x50.
                if (imageRect.width() >= stampRect.width() || imageRect.height() >= stampRect.height()) {
                    // Scale the image to fit inside the stamp bounds and center it.
                    float imageAspect = imageRect.width() / imageRect.height();
                    float scale = stampRect.width() / stampRect.height();
                    // Images whose aspect is at least the stamp's are scaled by width, others by
                    // height; a 500x250 image in a 250x250 stamp has aspect 2 >= 1, so the scale
                    // is 0.5, giving 250x125.
                    if (imageAspect >= scale) {
                        scale = stampRect.width() / imageRect.width();
                    } else {
                        imageAspect = stampRect.height() / imageRect.height();
                        scale = imageAspect;
                    }
                    float scaledWidth = imageRect.width() * scale;
                    float scaledHeight = imageRect.height() * scale;
                    float left = stampRect.left + ((stampRect.width() - scaledWidth) / 2.0f);
                    float top = stampRect.top + ((stampRect.height() - scaledHeight) / 2.0f);
                    fittedRect = new RectF(left, top, scaledWidth + left, scaledHeight + top);
                } else {
                    fittedRect = new RectF(imageRect);
                }
                width = fittedRect.width();
                height = fittedRect.height();
                // Only the fitted width and height are used from here, and the minimum can change
                // the ratio: a 20x10 image kept at its own size becomes 32x32 with the default
                // minimums.
                float clampedWidth = MathUtils.clamp(width, this.options.minWidth, pageSize.width);
                float clampedHeight = MathUtils.clamp(height, this.options.minHeight, pageSize.height);
                RectF stampBounds = RectBounds.createRect(this.point.x, this.point.y, clampedWidth, clampedHeight);
                RectBounds.clampRectToBoundsInverted(stampBounds, new RectF(0.0f, pageSize.height, pageSize.width, 0.0f));
                return new StampAnnotation(this.pageIndex, stampBounds, imageData.data);
            }
        }
        // Reached when the aspect ratio is not kept or the ratios nearly match; the image's own
        // size is then ignored.
        width = stampWidth;
        height = stampHeight;
        float clampedWidth = MathUtils.clamp(width, this.options.minWidth, pageSize.width);
        float clampedHeight = MathUtils.clamp(height, this.options.minHeight, pageSize.height);
        RectF stampBounds = RectBounds.createRect(this.point.x, this.point.y, clampedWidth, clampedHeight);
        RectBounds.clampRectToBoundsInverted(stampBounds, new RectF(0.0f, pageSize.height, pageSize.width, 0.0f));
        return new StampAnnotation(this.pageIndex, stampBounds, imageData.data);
    }
}
