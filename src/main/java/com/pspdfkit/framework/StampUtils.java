package com.pspdfkit.framework;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.PredefinedStampType;

import java.util.HashMap;
import java.util.Map;

public final class StampUtils {

    /**
     * Maps each predefined stamp type to its default ARGB color. Types missing here fall back to a
     * fixed color in getStampColor.
     */
    private static final Map<PredefinedStampType, Integer> stampColors;
    //Allowed text sizes
    private static final float[] textSizes;

    static {
        stampColors = new HashMap<>();
        stampColors.put(PredefinedStampType.APPROVED, 0xff35581a); //Green
        stampColors.put(PredefinedStampType.COMPLETED, 0xff35581a); //Green
        stampColors.put(PredefinedStampType.FINAL, 0xff35581a); //Green
        stampColors.put(PredefinedStampType.VOID, 0xff7a000e); //Red
        stampColors.put(PredefinedStampType.NOT_APPROVED, 0xff7a000e); //Red
        stampColors.put(PredefinedStampType.REJECTED, 0xff7a000e); //Red
        stampColors.put(PredefinedStampType.INITIAL_HERE, 0xff32246d); //Blue
        stampColors.put(PredefinedStampType.SIGN_HERE, 0xff58000a); //Red
        stampColors.put(PredefinedStampType.WITNESS, 0xffc9a043);
        stampColors.put(PredefinedStampType.ACCEPTED, 0xff35581a); //Green
        // REJECTED was already put above with the same value, so this put changes nothing.
        stampColors.put(PredefinedStampType.REJECTED, 0xff7a000e); //Red
        stampColors.put(PredefinedStampType.CUSTOM, Color.rgb(66, 66, 66)); //Gray
        // Sizes in sp, sorted ascending; calculateFittingTextSize binary-searches this array and
        // relies on that order.
        textSizes = new float[] { 2, 4, 6, 8, 9, 10, 12, 14, 18, 20, 25, 30, 35, 40, 45, 50, 55, 60, 70, 80, 90, 100,
                                  110, 120, 130, 144 };
    }


    /**
     * Will create a path that looks like a checkmark. The same path is created when called multiple times.
     *
     * @return the checkmark path
     */
    public static Path createCheckmarkPath() {
        // Coordinates lie within a 0..100 box, so callers scale the path to the target size. A new
        // Path is built on every call, so callers may transform it freely.
        Path path = new Path();
        path.moveTo(15.51f, 50.08f);
        path.lineTo(5.5f, 43.47f);
        path.lineTo(30.7f, 6.52f);
        path.lineTo(60.07f, 45.67f);
        path.lineTo(95.49f, 84.17f);
        path.lineTo(78.69f, 93.38f);
        path.lineTo(30.7f, 32.84f);
        path.lineTo(21.10f, 56.53f);
        path.close();
        return path;
    }

    /**
     * Will create a path that looks like an X.
     *
     * @return the X path
     */
    public static Path createCrossPath() {
        // Twelve points outline an X inside a 0..100 box; a new Path is returned on every call.
        Path path = new Path();
        path.moveTo(6.5f, 20.01f);
        path.lineTo(37.21f, 49.5f);
        path.lineTo(6.5f, 80.21f);
        path.lineTo(18.79f, 92.5f);
        path.lineTo(49.5f, 61.79f);
        path.lineTo(80.21f, 92.5f);
        path.lineTo(92.5f, 80.21f);
        path.lineTo(61.79f, 49.5f);
        path.lineTo(92.5f, 20.01f);
        path.lineTo(80.21f, 6.5f);
        path.lineTo(49.5f, 37.21f);
        path.lineTo(18.79f, 6.5f);
        path.close();
        return path;
    }

    /**
     * This method will create a ribbon path from an arrow. The arrow is defined by the rectangle
     * passed in, which might be streched to different sizes. Everything is relative to the bounds.
     *
     * @param bounds of the ribbon path
     * @param cornerX the radius of the corners on x-axis
     * @param cornerY the radius of the corners on y-axis
     * @param strokeWidth of the ribbon path. 0 will mean that the path should be filled.
     * @return a path to render the ribbon
     */
    public static Path createRibbonPath(RectF bounds, float cornerX, float cornerY, float strokeWidth) {
        final float left = bounds.left;
        final float top = bounds.top;
        final float right = bounds.right;
        final float bottom = bounds.bottom;
        final float height = bottom - top;

        // Clamp corners to half the width and height so the two rounded corners on each side
        // cannot overlap.
        cornerX = MathUtils.clamp(cornerX, 0, (right - left) / 2f);
        cornerY = MathUtils.clamp(cornerY, 0, height / 2f);

        // The arrow notch at the left takes one fifth of the bounds width; e.g. a width of 100
        // gives a notch 20 deep.
        final float arrowWidth = bounds.width() / 5f;
        final float centerY = height / 2f + bounds.top;
        Path path = new Path();
        // Winding fill lets the outer arrow piece and the inner ribbon outline, added as separate
        // contours, both fill instead of cancelling where they overlap.
        path.setFillType(Path.FillType.WINDING);

        // A stroke width of zero means a single closed outline that is filled rather than stroked.
        if (strokeWidth == 0) {
            path.moveTo(left, centerY);
            path.lineTo(left + arrowWidth, top);
            path.lineTo(right - cornerX, top);
            path.rQuadTo(cornerX, 0, cornerX, cornerY);
            path.lineTo(right, bottom - cornerY);
            path.rQuadTo(0, cornerY, -cornerX, cornerY);
            path.lineTo(left + arrowWidth, bottom);
            path.lineTo(left, centerY);
            path.close();
        } else {
            Path outerPath = new Path();
            // The arrow edges run diagonally, so the offset along x is the stroke width times
            // sqrt(2); e.g. a stroke of 2 gives about 2.83.
            float borderOffset = (float) (strokeWidth * Math.sqrt(2));
            outerPath.moveTo(left, centerY);
            outerPath.lineTo(left + arrowWidth, top);
            outerPath.lineTo(left + arrowWidth + borderOffset, top);
            outerPath.lineTo(left + borderOffset, centerY);
            outerPath.lineTo(left + arrowWidth + borderOffset, bottom);
            outerPath.lineTo(left + arrowWidth, bottom);
            outerPath.lineTo(left, centerY);
            outerPath.close();

            Path innerPath = new Path();
            innerPath.moveTo(left + arrowWidth, top);
            innerPath.lineTo(right - cornerX, top);
            innerPath.rQuadTo(cornerX, 0, cornerX, cornerY);
            innerPath.lineTo(right, bottom - cornerY);
            innerPath.rQuadTo(0, cornerY, -cornerX, cornerY);
            innerPath.lineTo(left + arrowWidth, bottom);
            // After tracing the outer edge, the path walks back along a line inset by strokeWidth,
            // so the contour is a band of that thickness.
            innerPath.lineTo(left + arrowWidth, bottom - strokeWidth);
            // This x reduces to right - cornerX; the inner corner radius is cornerX - strokeWidth,
            // so the inner curve meets the inset edge.
            innerPath.lineTo(right - strokeWidth - (cornerX - strokeWidth), bottom - strokeWidth);
            innerPath.rQuadTo(cornerX - strokeWidth, 0, cornerX - strokeWidth, -(cornerY - strokeWidth));
            innerPath.lineTo(right - strokeWidth, top + strokeWidth + (cornerY - strokeWidth));
            innerPath.rQuadTo(0, -(cornerY - strokeWidth), -(cornerX - strokeWidth), -(cornerY - strokeWidth));
            innerPath.lineTo(left + arrowWidth, top + strokeWidth);
            innerPath.lineTo(left + arrowWidth, top);
            innerPath.close();

            path.addPath(outerPath);
            path.addPath(innerPath);
        }
        return path;
    }

    /**
     * Calculates the font size for given text, so that the text fits in the box with given text paint,
     * bounds and display metrics. Uses a binary search over the allowed text sizes.
     * @param text text itself
     * @param textPaint text paint to use
     * @param maxWidth the box width
     * @param maxHeight the box height
     * @param metrics the display metrics to use
     * @return the new font size
     */
    public static float calculateFittingTextSize(String text, Paint textPaint, float maxWidth,
                                                 float maxHeight, DisplayMetrics metrics) {
        // A zero or negative box fits no text, so 0 is returned without measuring.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return 0;
        }
        Rect textBounds = new Rect();
        float currentTextSize = 0;
        int low = 0;
        int high = textSizes.length - 1;
        int mid = (high + low) / 2;
        // Index of the largest size found to fit so far. If even the smallest size does not fit,
        // it stays 0 and the smallest size is returned.
        int result = 0;
        while (low <= high) {
            currentTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizes[mid], metrics);
            // The passed paint is changed here and is left at the last size tried, not at the
            // returned size.
            textPaint.setTextSize(currentTextSize);
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            int textWidth = textBounds.width();
            int textHeight = textBounds.height();
            // Touching the limit counts as too large, so the text must fit strictly inside the
            // box.
            if (textWidth >= maxWidth || textHeight >= maxHeight) {
                high = mid - 1;
                mid = (low + high) / 2;
            } else {
                result = mid;
                // Textwidth below limit . Higher textsize possible
                low = mid + 1;
                mid = (low + high) / 2;
            }
        }
        // Converts again because currentTextSize holds the last size tried, which may be one that
        // failed.
        currentTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizes[result], metrics);
        return currentTextSize;
    }

    /**
     * Will create a rect that fits with the text in the center of the rect.
     *
     * @param text to shrink the bounds for.
     * @param bounds to shrink
     * @param textPaint paint that contains the test size
     */
    public static void shrinkToTextBounds(String text, RectF bounds, Paint textPaint) {
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        //Calculate differences now (as integer) to circumvent rounding differences in both aspects.
        int horizontalDiff = (int) Math.max(0, (bounds.width() - textBounds.width()) / 2.0f);
        int verticalDiff = (int) Math.max(0, (bounds.height() - textBounds.height()) / 2.0f);

        // Insetting by the same amount on both sides keeps the rectangle centered on its original
        // center.
        bounds.inset(horizontalDiff, verticalDiff);
    }

    /**
     * Returns the annotation's own color if it is set. A value of 0 counts as unset, so a fully
     * transparent color is never returned from this branch.
     */
    public static int getStampColor(StampAnnotation annotation) {
        int color;
        if (annotation.getColor() != 0) {
            color = annotation.getColor();
        } else {
            // Finds the color from the uppercased subject, preferring the localized one.
            final PredefinedStampType predefinedType = PredefinedStampType.fromSubject(getStampSubject(annotation));
            if (stampColors.containsKey(predefinedType)) {
                color = stampColors.get(predefinedType);
            } else {
                // Fallback color if no color is set and the subject has no predefined color.
                color = 0xff141b4f;
            }
        }
        return color;
    }

    /**
     * @return the stamp subject in uppercase, prioritizing the returned string representation:
     * <ol>
     * <li>The localized subject</li>
     * <li>The non-localized subject</li>
     * <li>The empty string</li>
     * </ol>
     */
    public static String getStampSubject(StampAnnotation annotation) {
        // An empty string is returned instead of null, so toUpperCase and fromSubject always
        // receive a value.
        String subject = annotation.getLocalizedSubject() != null ? annotation.getLocalizedSubject()
                : annotation.getSubject() != null ? annotation.getSubject()
                : "";
        return subject.toUpperCase();
    }

}
