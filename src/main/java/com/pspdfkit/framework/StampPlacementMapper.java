package com.pspdfkit.framework;

import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.utils.Size;

import io.reactivex.functions.Function;

public final class StampPlacementMapper implements Function {
    final StampPlacementOptions options;
    final PdfDocument document;
    final int pageIndex;
    final PointF point;

    public StampPlacementMapper(StampPlacementOptions stampPlacementOptions, PdfDocument pdfDocument, int i, PointF pointF) {
        this.options = stampPlacementOptions;
        this.document = pdfDocument;
        this.pageIndex = i;
        this.point = pointF;
    }

    @Override
    public final Object apply(Object o) {
        float f;
        float f2;
        RectF rectF;
        ImageData imageData = (ImageData) o;
        Size pageSize = this.document.getPageSize(this.pageIndex);
        float f3 = this.options.stampWidth;
        float f4 = this.options.stampHeight;
        if (this.options.keepAspectRatio) {
            float f5 = imageData.width;
            float f6 = imageData.height;
            // A zero image height gives an infinite or NaN ratio, so this comparison is not
            // reliable for degenerate images.
            if (!MathUtils.nearlyEqual(f3 / f4, f5 / f6)) {
                RectF rectF2 = new RectF(0.0f, 0.0f, f3, f4);
                RectF rectF3 = new RectF(0.0f, 0.0f, f5, f6);
                if (rectF3.width() >= rectF2.width() || rectF3.height() >= rectF2.height()) {
                    // Scale the image to fit inside the stamp bounds and center it.
                    float width = rectF3.width() / rectF3.height();
                    float width2 = rectF2.width() / rectF2.height();
                    if (width >= width2) {
                        width2 = rectF2.width() / rectF3.width();
                    } else {
                        width = rectF2.height() / rectF3.height();
                        width2 = width;
                    }
                    float width3 = rectF3.width() * width2;
                    float height = rectF3.height() * width2;
                    float width4 = rectF2.left + ((rectF2.width() - width3) / 2.0f);
                    float top = rectF2.top + ((rectF2.height() - height) / 2.0f);
                    rectF = new RectF(width4, top, width3 + width4, height + top);
                } else {
                    rectF = new RectF(rectF3);
                }
                f = rectF.width();
                f2 = rectF.height();
                // Each side is clamped between the minimum and the page size so the stamp can
                // always fit on the page.
                float a = MathUtils.clamp(f, this.options.minWidth, pageSize.width);
                float a2 = MathUtils.clamp(f2, this.options.minHeight, pageSize.height);
                RectF createRect = RectBounds.createRect(this.point.x, this.point.y, a, a2);
                // The bounds rect is built with top equal to page height and bottom zero, a y-up
                // page space, and the stamp rect is moved to stay inside it.
                RectBounds.clampRectToBoundsInverted(createRect, new RectF(0.0f, pageSize.height, pageSize.width, 0.0f));
                return new StampAnnotation(this.pageIndex, createRect, imageData.data);
            }
        }
        f = f3;
        f2 = f4;
        float a3 = MathUtils.clamp(f, this.options.minWidth, pageSize.width);
        float a22 = MathUtils.clamp(f2, this.options.minHeight, pageSize.height);
        RectF createRect2 = RectBounds.createRect(this.point.x, this.point.y, a3, a22);
        RectBounds.clampRectToBoundsInverted(createRect2, new RectF(0.0f, pageSize.height, pageSize.width, 0.0f));
        return new StampAnnotation(this.pageIndex, createRect2, imageData.data);
    }
}
