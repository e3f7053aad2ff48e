package com.pspdfkit.annotations.signatures;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcelable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.MathUtils;
import com.pspdfkit.framework.RectBounds;
import com.pspdfkit.utils.Size;

import java.util.List;

/**
 * A signature object that can be used for annotations. It is Parcelable, so it can be passed through an Intent,
 * or any other mechanism requiring in-memory serialization.
 */
public abstract class Signature implements Parcelable {

    /**
     * Marks a signature whose id has not been persisted yet.
     */
    public static final long ID_NOT_SET = -1;

    /**
     * Creates Signature Object.
     *
     * @param id        ID of the signature
     * @param inkColor  Color of the ink
     * @param pdfWidth  Line width in PDF units
     * @param points    Points in PDF units
     * @return          Signature object
     */
    public static Signature create(long id, int inkColor, float pdfWidth, List<List<PointF>> points) {
        return new AutoValue_Signature(id, inkColor, pdfWidth, points);
    }

    /**
     * Creates Signature object with non-persisted ID.
     *
     * @param inkColor  Color of the ink
     * @param pdfWidth  Line width in PDF units
     * @param points    Points in PDF units
     * @return          Signature object
     */
    public static Signature create(int inkColor, float pdfWidth, List<List<PointF>> points) {
        return new AutoValue_Signature(ID_NOT_SET, inkColor, pdfWidth, points);
    }

    /** ID of the signature. */
    public abstract long getId();

    /** Color of the signature ink. */
    public abstract int getInkColor();

    /** Line width. Specified in PDF points, based on 72 dpi. */
    public abstract float getLineWidth();

    /** Array of signature paths. Based on PDF coordinate system. */
    public abstract List<List<PointF>> getLines();

    /**
     * Creates an InkAnnotation that can be added to the document.
     */
    public Annotation toInkAnnotation(final PdfDocument document, int pageIndex, final PointF pressedPoint) {
        Size pageSize = document.getPageSize(pageIndex);
        float pageWidth = pageSize.width;
        float pageHeight = pageSize.height;

        final RectF pdfBoundingBoxRect = getBoundingBox();

        float desiredWidthPDF = 250;
        // The bounding box has its top above its bottom, so its height is negative.
        float drawingWidth = pdfBoundingBoxRect.width();
        // Negated so drawingHeight comes out as a positive length.
        float drawingHeight = -pdfBoundingBoxRect.height();
        float desiredHeightPDF;


        // Scale the drawing so that its larger side becomes 250 PDF points.
        if (drawingWidth > drawingHeight) {
            // Wider drawings: width becomes 250 and height follows the same ratio, e.g. 500 by 100
            // gives 250 by 50.
            float desiredScale = desiredWidthPDF / drawingWidth;
            desiredHeightPDF = desiredScale * drawingHeight;
        } else {
            // Taller or square drawings: height becomes 250 and width is scaled to match, e.g. 100
            // by 500 gives 50 by 250. An empty drawing divides zero by zero here.
            desiredWidthPDF = drawingWidth * (250 / drawingHeight);
            desiredHeightPDF = 250;
        }

        // Keep the size between 32 points and the page size.
        desiredWidthPDF = MathUtils.clamp(desiredWidthPDF, 32, pageWidth);
        // Width and height are clamped separately, so a very flat drawing can lose its aspect
        // ratio, e.g. 250 by 10 becomes 250 by 32.
        desiredHeightPDF = MathUtils.clamp(desiredHeightPDF, 32, pageHeight);

        // Finish updating the bounding box.
        RectF newPdfDrawingRect = RectBounds.createRect(pressedPoint.x, pressedPoint.y, desiredWidthPDF, desiredHeightPDF);
        // Page rectangle in PDF orientation, top at the page height and bottom at 0, matching the
        // bounding box built in getBoundingBox.
        final RectF pdfPageRect = new RectF(0, pageHeight, pageWidth, 0);
        // Moves the placed rectangle so it does not extend past the page edges.
        RectBounds.clampRectToBoundsInverted(newPdfDrawingRect, pdfPageRect);

        // Finally create the annotation.
        final InkAnnotation annotation = toInkAnnotation(pageIndex);
        // The original bounding box is passed as the source so the lines are scaled and moved from
        // their drawn box into the new one; this must use the box computed before placement.
        annotation.updateTransformationProperties(newPdfDrawingRect, pdfBoundingBoxRect);
        annotation.setBoundingBox(newPdfDrawingRect);
        return annotation;
    }

    /**
     * Creates an InkAnnotation using the current signature. The new drawing will have
     * the signature's lines, color and line width, and the provided pageIndex.
     */
    public InkAnnotation toInkAnnotation(int pageIndex) {
        final InkAnnotation annotation = new InkAnnotation(pageIndex);
        // The annotation takes the signature's own lines list, as returned by getLines.
        annotation.setLines(getLines());
        annotation.setColor(getInkColor());
        annotation.setLineWidth(getLineWidth());
        return annotation;
    }

    /**
     * Approximates the bounding box based on the largest x and y of the current lines.
     */
    public RectF getBoundingBox() {
        // First recompute the bounding box of the signature drawing.
        RectF pdfBoundingBoxRect = new RectF();
        List<List<PointF>> lines = getLines();
        // With no lines the result is an empty RectF with all sides 0.
        if (lines != null && !lines.isEmpty()) {
            // Starting at 0 pins the box to the origin: it spans from 0 up to the largest
            // coordinates, and negative points never lower a bound.
            float maxX = 0, maxY = 0;
            for (List<PointF> points : lines) {
                for (PointF point : points) {
                    if (point.x > maxX) {
                        maxX = point.x;
                    }
                    if (point.y > maxY) {
                        maxY = point.y;
                    }
                }
            }
            // Built as left 0, top maxY, right maxX, bottom 0, so height() is negative; callers
            // negate it.
            pdfBoundingBoxRect = new RectF(0, maxY, maxX, 0);
        }
        return pdfBoundingBoxRect;
    }

    @Override
    public String toString() {
        return "id =" + getId() + ", inkColor = " + getInkColor() + ", lineWidthPdf = " + getLineWidth() + ", lines = " + getLines();
    }
}
