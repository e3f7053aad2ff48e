package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.PredefinedStampType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * PDF Stamp Drawable.
 */
public final class StampDrawable extends Drawable {

    /**
     * Created once and shared by every stamp drawable.
     */
    private static final Typeface boldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    private static final Typeface italicTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);

    private static final Set<PredefinedStampType> signatureStampTypes = new HashSet<>(Arrays.asList(
            PredefinedStampType.INITIAL_HERE,
            PredefinedStampType.SIGN_HERE,
            PredefinedStampType.WITNESS));

    /**
     * Chooses between the checkmark, cross, ribbon and rounded-rectangle layouts in
     * onBoundsChange.
     */
    static final class StampStyle {

        public static final int ACCEPTED = 1;
        public static final int REJECTED = 2;
        public static final int SIGNATURE = 3;
        public static final int CUSTOM = 4;
    }

    /**
     * -1 means no intrinsic size until setIntrinsicSize is called.
     */
    private int intrinsicWidth = -1;
    private int intrinsicHeight = -1;

    private final int styleType;
    private final StampAnnotation stampAnnotation;
    private final String subject;

    // Configuration options.
    private float cornerRadius;
    private float strokeWidth;
    private float horizontalPadding;
    private float verticalPadding;
    private float subtextPadding;
    private float maxSubtextHeight; // Max height used for subtext.
    private final DisplayMetrics displayMetrics;

    // Stamp background and outline paths.
    private Path borderPath;
    private Path outlinePath;

    // Fill color.
    private Paint fillPaint;

    // Stroke color.
    private Paint strokePaint;

    // Subject text stuff.
    private Paint subjectPaint;
    private RectF subjectRect;

    // Subtext stuff (if present).
    private Paint subtextPaint;
    private RectF subtextRect;

    /**
     * Creates a new stamp drawable. The class assumes that no image stamps should be rendered using it.
     */
    public StampDrawable(Context context, StampAnnotation annotation) {
        // A null subject is taken to mean an image stamp, which this drawable cannot draw.
        if (annotation.getSubject() == null) {
            throw new IllegalArgumentException("StampDrawable can't be used with image stamps.");
        }

        stampAnnotation = annotation;
        // Lowercased with Locale.US so the comparisons below do not depend on the device locale.
        subject = annotation.getSubject().toLowerCase(Locale.US);

        // Determine the stamp style.
        if (subject.equals("accepted") && annotation.getSubtext() == null) {
            styleType = StampStyle.ACCEPTED;
        } else if (subject.equals("rejected") && annotation.getSubtext() == null) {
            styleType = StampStyle.REJECTED;
        } else if (signatureStampTypes.contains(PredefinedStampType.fromSubject(subject))) {
            styleType = StampStyle.SIGNATURE;
        } else {
            styleType = StampStyle.CUSTOM;
        }

        // Setup dimension defaults based on display density.
        cornerRadius = ViewUtils.dpToPxFloat(context, 6.0f);
        strokeWidth = ViewUtils.dpToPxFloat(context, 1.0f);
        horizontalPadding = ViewUtils.dpToPxFloat(context, 6.0f);
        verticalPadding = ViewUtils.dpToPxFloat(context, 4.0f);
        subtextPadding = ViewUtils.dpToPxFloat(context, 2.0f);
        displayMetrics = context.getResources().getDisplayMetrics();
        maxSubtextHeight = ViewUtils.dpToPxFloat(context, 26.0f);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Empty bounds are skipped, leaving paints and paths as before; draw only renders what is
        // already set.
        if (bounds.width() <= 0 || bounds.height() <= 0 || getBounds().width() <= 0 || getBounds().height() <= 0) {
            return;
        }


        // Create fill/stroke colors and paths.
        switch (styleType) {
            case StampStyle.ACCEPTED:
                configurePaths(StampUtils.createCheckmarkPath(), 0xff35581a);
                break;
            case StampStyle.REJECTED:
                configurePaths(StampUtils.createCrossPath(), 0xff7a000e);
                break;
            default:

                final boolean isSignatureStyle = styleType == StampStyle.SIGNATURE;
                final int stampColor = StampUtils.getStampColor(stampAnnotation);
                fillPaint = createFillPaint(ColorUtils.lighten(stampColor, 0.5f));
                strokePaint = createFillPaint(stampColor);

                // Build the border and outline paths from the drawable bounds.
                final RectF outlineRect = new RectF(getBounds());
                if (isSignatureStyle) {
                    // The ribbon shape is used for the signature types sign here, initial here and
                    // witness.
                    borderPath = StampUtils.createRibbonPath(outlineRect, cornerRadius + strokeWidth / 3.0f, cornerRadius + strokeWidth / 3.0f, 0);
                    outlinePath = StampUtils.createRibbonPath(outlineRect, cornerRadius, cornerRadius, strokeWidth);
                } else {
                    // We generate a path consisting of 2 closed subpaths that is used to paint the interior
                    // and exterior borders.
                    borderPath = new Path();
                    // The border radius is stroke/3 larger than the outline radius, so the fill
                    // reaches slightly beyond the stroke.
                    borderPath.addRoundRect(outlineRect, cornerRadius + strokeWidth / 3.0f, cornerRadius + strokeWidth / 3.0f, Path.Direction.CW);
                    borderPath.setFillType(Path.FillType.EVEN_ODD);

                    outlinePath = new Path();
                    outlinePath.addRoundRect(outlineRect, cornerRadius, cornerRadius, Path.Direction.CW);
                    outlinePath.setFillType(Path.FillType.EVEN_ODD);

                    // Calculate inner outline rectangle that is used to paint the stroke.
                    RectF innerOutlineRect = new RectF(outlineRect);
                    // The inner rectangle is inset by a full stroke width; with EVEN_ODD the ring
                    // between the two paths forms the visible stroke.
                    innerOutlineRect.inset(strokeWidth, strokeWidth);

                    // Check if we actually want to add the inner outline.
                    if ((innerOutlineRect.width() > 0) && (innerOutlineRect.height() > 0)) {
                        // Radius cornerRadius - strokeWidth keeps the inner corner concentric with
                        // the outer one.
                        outlinePath.addRoundRect(innerOutlineRect, cornerRadius - strokeWidth, cornerRadius - strokeWidth, Path.Direction.CW);
                    }
                }

                // Update the border bounds for thick strokes.
                outlineRect.inset(strokeWidth / 2.0f, strokeWidth / 2.0f);

                // Update the signature "gap".
                final boolean showSignatureGap = styleType == StampStyle.SIGNATURE;
                final int textColor = StampUtils.getStampColor(stampAnnotation);
                final String subject = StampUtils.getStampSubject(stampAnnotation);
                final String subtext = stampAnnotation.getSubtext();

                // Create subject text rect based on stamp bounds.
                subjectRect = new RectF(outlineRect);
                if (showSignatureGap) {
                    // Signature stamps leave the left fifth of the width free for the ribbon
                    // notch.
                    subjectRect.left += outlineRect.width() / 5.0f;
                }

                // Create subtext rect if needed.
                subtextRect = new RectF(outlineRect);
                if (showSignatureGap) {
                    subtextRect.left += outlineRect.width() / 5.0f;
                }

                // If subtext is present on the stamp, we shrink the subject rect and increase subtext.
                if (subtext != null) {
                    // Figure out how much space should be given to subtext.
                    final float subtextFraction = Math.min(outlineRect.height() / 2.0f, maxSubtextHeight);

                    // Figure out subject and subtext rects.
                    subjectRect.bottom -= subtextFraction;
                    // Placed before the subject inset so the subtext band is measured from the
                    // outer bottom edge.
                    subtextRect.top = subtextRect.bottom - subtextFraction;

                    // Prepare subtext rect.
                    subtextRect.inset(horizontalPadding, subtextPadding);

                    // Prepare subtext paint and font size.
                    subtextPaint = createTextPaint(textColor, false); // Subtext font is always bold.
                    final float subtextFontSize =
                            StampUtils.calculateFittingTextSize(subtext, subtextPaint, subtextRect.width(), subtextRect.height() * 0.75f, displayMetrics);
                    subtextPaint.setTextSize(subtextFontSize);

                    // Shrink/align the subtext rect to fit the text.
                    StampUtils.shrinkToTextBounds(subtext, subtextRect, subtextPaint);
                }

                // Configure the subject text rect and paint.
                subjectRect.inset(horizontalPadding, verticalPadding);

                // Standard stamps use the bold italic typeface.
                final PredefinedStampType stampType = PredefinedStampType.fromSubject(stampAnnotation.getSubject());
                // Predefined standard stamps are drawn in bold italic; all others use the bold
                // face.
                subjectPaint = createTextPaint(textColor, stampType != null && stampType.isStandard());

                // Set text size, allocate at most 2/3 of available space to the title.
                final float fontSize = StampUtils.calculateFittingTextSize(subject, subjectPaint, subjectRect.width(), subjectRect.height() * 0.66666667f,
                        displayMetrics);
                subjectPaint.setTextSize(fontSize);

                // Shrink/center the subject based on the font metrics alone.
                if (subtext != null) {
                    // Set after the subtext rectangle has been shrunk, so the subject sits one
                    // vertical padding above the actual subtext.
                    subjectRect.bottom = subtextRect.top - verticalPadding;
                }
                StampUtils.shrinkToTextBounds(subject, subjectRect, subjectPaint);

                break;
        }

        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (borderPath != null && fillPaint != null) {
            canvas.drawPath(borderPath, fillPaint);
        }

        if (outlinePath != null && strokePaint != null) {
            canvas.drawPath(outlinePath, strokePaint);
        }

        if (subjectPaint != null && subjectRect != null) {
            // Text is drawn with the rectangle's bottom as the baseline, so shrinkToTextBounds
            // must leave the baseline there.
            canvas.drawText(StampUtils.getStampSubject(stampAnnotation),
                    subjectRect.left, subjectRect.bottom, subjectPaint);
        }

        if (subtextPaint != null && subtextRect != null && stampAnnotation.getSubtext() != null) {
            canvas.drawText(stampAnnotation.getSubtext(), subtextRect.left, subtextRect.bottom, subtextPaint);
        }
    }

    private void configurePaths(Path viewPath, int baseColor) {
        borderPath = viewPath;
        // Both names point to one path object, so the transform below applies to fill and stroke
        // alike.
        outlinePath = viewPath;

        // Transform the path from [0, 100]x[0, 100] space to pixel bounds.
        int width = getBounds().width();
        int height = getBounds().height();
        // The icon paths are defined in a 0..100 square; a 200x50 bounds gives scales 2.0 and 0.5.
        float xScale = width / 100.0f;
        float yScale = height / 100.0f;

        // Scale the stroke with the smaller of both scale factors.
        float minScale = Math.min(xScale, yScale);

        Matrix transformationMatrix = new Matrix();
        // Negative y scale followed by a translation by the height flips the path so its y axis
        // points up.
        transformationMatrix.setScale(xScale, -yScale);
        transformationMatrix.postTranslate(0, height);
        borderPath.transform(transformationMatrix);

        // Create our fill paint.
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ColorUtils.lighten(baseColor, 0.35f));
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        // Create our stroke paint.
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(minScale * 2.0f);
        strokePaint.setColor(baseColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
    }

    private static Paint createFillPaint(int color) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    private static Paint createTextPaint(int color, boolean italic) {
        Paint paint = new Paint();
        paint.setTypeface(italic ? italicTypeface : boldTypeface);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }

    @Override
    public void setAlpha(int alpha) {
        // Not used.
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Not used.
    }

    @Override
    public int getOpacity() {
        // The stamps are fully transparent except for their drawn region.
        return PixelFormat.TRANSLUCENT;
    }

    public final void setIntrinsicSize(int w, int h) {
        intrinsicWidth = w;
        intrinsicHeight = h;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }
}
