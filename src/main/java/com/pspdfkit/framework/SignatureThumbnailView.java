/*
 * Draws a Signature's ink lines into a bitmap scaled to fit the view's padded area and shows that
 * bitmap as the image. The view also acts as a checkable list item whose background marks
 * selection. setSignature renders immediately, and onLayout renders again whenever the size
 * differs from the one last rendered, so a signature set before layout appears once the view has a
 * size.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.TypedValue;
import android.widget.Checkable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.signatures.Signature;

import java.util.List;

public final class SignatureThumbnailView extends AppCompatImageView implements Checkable {

    /**
     * Configured for smooth, round-ended strokes; color and width are set on each render.
     */
    private final Paint paint;

    private Signature signature;
    private Bitmap bitmap;
    /**
     * The size at the last render, compared in onLayout to decide whether to redraw.
     */
    private int lastWidth;

    private int lastHeight;

    private boolean checked = false;
    private int defaultBackgroundResource;

    private int checkedBackgroundColor;

    public SignatureThumbnailView(final Context context) {
        super(context);
        // renderSignature recomputes the same 16 dp and 4 dp values to find the drawing area
        // inside this padding.
        int horizontalPadding = ViewUtils.dpToPx(context, 16);
        int verticalPadding = ViewUtils.dpToPx(context, 4);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        TypedValue out = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, out, true);
        // The theme's selectable item background is kept to be restored when the view is
        // unchecked.
        defaultBackgroundResource = out.resourceId;
        checkedBackgroundColor = ContextCompat.getColor(context, R.color.pspdf__color_translucent);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if ((lastWidth != getWidth() || lastHeight != getHeight()) && signature != null) {
            renderSignature();
        }
    }

    public void setSignature(Signature signature) {
        this.signature = signature;
        renderSignature();
    }

    private synchronized void renderSignature() {
        // Clears the shown image first, so a view with no signature or no size yet shows nothing.
        setImageBitmap(null);
        lastHeight = getHeight();
        lastWidth = getWidth();
        // Before layout the size is zero and drawing is skipped; onLayout renders once a size is
        // known.
        if (signature == null || lastHeight <= 0 || lastWidth <= 0) {
            return;
        }
        Context context = getContext();

        int horizontalPadding = ViewUtils.dpToPx(context, 16);
        int verticalPadding = ViewUtils.dpToPx(context, 4);

        int areaWidth = lastWidth - horizontalPadding * 2;
        int areaHeight = lastHeight - verticalPadding * 2;

        RectF bb = signature.getBoundingBox();
        float lw = ViewUtils.dpToPxFloat(getContext(), signature.getLineWidth());
        // Two line widths of margin on each side keep strokes at the edge of the bounding box
        // inside the bitmap.
        float marginLeft = lw * 2f;
        float marginBottom = lw * 2f;
        float bbw = bb.width() + 2f * marginLeft;
        // The box height is negated, so a box whose height() is negative, because its top y
        // exceeds its bottom y, gives a positive extent.
        float bbh = -bb.height() + 2f * marginBottom;
        // The scale fits the padded box into the area without distortion. For example, an area of
        // 200x100 px with bbw 400 and bbh 100 gives min(0.5, 1.0) = 0.5, so the bitmap is 200x50.
        float scale = Math.min(areaWidth / bbw, areaHeight / bbh);
        int bmpw = (int) (bbw * scale);
        int bmph = (int) (bbh * scale);
        // The bitmap is reused when the size is unchanged, cleared of the last drawing.
        if (bitmap == null
                || bitmap.getWidth() != bmpw
                || bitmap.getHeight() != bmph) {
            bitmap = Bitmap.createBitmap(bmpw, bmph, Bitmap.Config.ARGB_8888);
        } else {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        paint.setColor(signature.getInkColor());
        // The stroke width is scaled by the same factor as the coordinates.
        paint.setStrokeWidth(signature.getLineWidth() * scale);
        Canvas canvas = new Canvas(bitmap);
        for (List<PointF> line : signature.getLines()) {
            // Each line is drawn as quadratic curves through the midpoints of its points.
            Path path = new Path();
            for (int i = 0; i < line.size(); ++i) {
                PointF point = line.get(i);
                float x = (point.x + marginLeft) * scale;
                // Y is flipped against the bitmap height, so larger y values are drawn higher up.
                float y = bmph - (point.y + marginBottom) * scale;
                // Every later point adds a curve with the previous point as control, ending at the
                // midpoint between the two points, so the path stops at the midpoint of the last
                // pair.
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    point = line.get(i - 1);
                    float lastX = (point.x + marginLeft) * scale;
                    float lastY = bmph - (point.y + marginBottom) * scale;
                    float midPointX = (x + lastX) / 2;
                    float midPointY = (y + lastY) / 2;

                    path.quadTo(lastX, lastY, midPointX, midPointY);
                }
            }
            canvas.drawPath(path, paint);
        }
        setImageBitmap(bitmap);
    }

    @Override
    public void setChecked(boolean checked) {
        // Checked shows the translucent color; unchecked restores the selectable item background.
        this.checked = checked;
        if (isChecked()) {
            setBackgroundColor(checkedBackgroundColor);
        } else {
            setBackgroundResource(defaultBackgroundResource);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
