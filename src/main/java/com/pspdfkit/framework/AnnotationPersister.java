package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.v4.content.ContextCompat;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BaseLineAnnotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.annotations.PolylineAnnotation;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import unnamed.LineEndPair;

/**
 * A stateless utility class for annotations.
 */
public final class AnnotationPersister {

    /**
     * A generic color palette.
     */
    public static final int[] defaultPalette = {
            Color.rgb(244, 67, 54),    // Red
            Color.rgb(139, 195, 74),   // Green
            Color.rgb(33, 150, 243),   // Blue
            Color.rgb(252, 237, 140),  // Yellow
            Color.rgb(233, 30, 99),    // Pink
            Color.rgb(255, 255, 255),  // White
            Color.rgb(224, 224, 224),  // Light Gray
            Color.rgb(158, 158, 158),  // Gray
            Color.rgb(66, 66, 66),     // Dark Gray
            Color.rgb(0, 0, 0),       // Black
    };

    /**
     * This color palette contains transparent as "None" value.
     */
    public static final int[] paletteWithNone = {
            Color.rgb(244, 67, 54),    // Red
            Color.rgb(139, 195, 74),   // Green
            Color.rgb(33, 150, 243),   // Blue
            Color.rgb(252, 237, 140),  // Yellow
            Color.rgb(233, 30, 99),    // Pink
            Color.TRANSPARENT,        // Transparent
            Color.rgb(255, 255, 255),  // White
            Color.rgb(224, 224, 224),  // Light Gray
            Color.rgb(158, 158, 158),  // Gray
            Color.rgb(0, 0, 0),       // Black
    };

    /**
     * A color palette without white.
     */
    public static final int[] paletteWithoutWhite = {
            Color.rgb(244, 67, 54),  // Red
            Color.rgb(139, 195, 74), // Green
            Color.rgb(30, 90, 255),  // Blue
            Color.rgb(252, 237, 140),// Yellow
            Color.rgb(233, 30, 99),   // Pink
            Color.rgb(224, 224, 224),// Light Gray
            Color.rgb(158, 158, 158),// Gray
            Color.rgb(66, 66, 66),   // Dark Gray
            Color.rgb(0, 0, 0),     // Black
    };

    /**
     * An alternative color palette.
     */
    public static final int[] alternativePalette = {
            Color.rgb(244, 67, 54),    // Red
            Color.rgb(139, 195, 74),   // Green
            Color.rgb(33, 150, 243),   // Blue
            Color.rgb(252, 237, 140),  // Yellow
            Color.rgb(233, 30, 99),    // Pink
            Color.rgb(250, 250, 250),  // White Smoke
            Color.rgb(224, 224, 224),  // Light Gray
            Color.rgb(158, 158, 158),  // Gray
            Color.rgb(66, 66, 66),     // Dark Gray
            Color.rgb(33, 33, 33),     // Almost Black
    };

    /**
     * An extended color palette.
     */
    public static final int[] extendedPalette = {
            -8781810,
            -13281254,
            -15459505,
            -13491091,
            -3563453,
            Color.rgb(244, 67, 54),    // Red
            Color.rgb(139, 195, 74),   // Green
            Color.rgb(33, 150, 243),   // Blue
            Color.rgb(252, 237, 140),  // Yellow
            Color.rgb(233, 30, 99),    // Pink
            -11010038,
            Color.rgb(224, 224, 224),  // Light Gray
            Color.rgb(158, 158, 158),  // Gray
            Color.rgb(66, 66, 66),     // Dark Gray
            Color.rgb(0, 0, 0),       // Black
    };

    /**
     * The array stays mutable, so code that writes into it changes the names every caller sees;
     * this list must match the keys of the icon resource map below.
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "MS_MUTABLE_ARRAY", justification = "Only used in internal code, we should still be careful though.")
    public static final String[] noteIconNames = new String[]{
            "Comment", "RightPointer", "RightArrow", "Check", "Circle",
            "Cross", "Insert", "NewParagraph", "Note", "Paragraph", "Help", "Star",
    };
    /**
     * Unmodifiable after static init, so lookups need no locking and callers cannot add or remove
     * icons.
     */
    private final static Map<String, Integer> noteIconResources;

    static {
        // Populate a map of names <-> icon image assets.
        final CollectionUtils.Pair<String, Integer>[] icons = new CollectionUtils.Pair[]{
                CollectionUtils.Pair.of("Comment", R.drawable.pspdf__note_icon_comment),
                CollectionUtils.Pair.of("RightPointer", R.drawable.pspdf__note_icon_right_pointer),
                CollectionUtils.Pair.of("RightArrow", R.drawable.pspdf__note_icon_right_arrow),
                CollectionUtils.Pair.of("Check", R.drawable.pspdf__note_icon_check),
                CollectionUtils.Pair.of("Circle", R.drawable.pspdf__note_icon_circle),
                CollectionUtils.Pair.of("Cross", R.drawable.pspdf__note_icon_cross),
                CollectionUtils.Pair.of("Insert", R.drawable.pspdf__note_icon_insert),
                CollectionUtils.Pair.of("NewParagraph", R.drawable.pspdf__note_icon_new_paragraph),
                CollectionUtils.Pair.of("Note", R.drawable.pspdf__note_icon_note),
                CollectionUtils.Pair.of("Paragraph", R.drawable.pspdf__note_icon_paragraph),
                CollectionUtils.Pair.of("Help", R.drawable.pspdf__note_icon_help),
                CollectionUtils.Pair.of("Star", R.drawable.pspdf__note_icon_star),
        };

        // Sized to the icon count; a duplicate name in the table would keep only the last resource
        // put for it.
        Map<String, Integer> map = new HashMap<>(icons.length);
        for (CollectionUtils.Pair<String, Integer> icon : icons) {
            map.put(icon.first, icon.second);
        }
        // Wrapped read-only so the name-to-resource mapping can only change by editing the table
        // above.
        noteIconResources = Collections.unmodifiableMap(map);
    }

    /**
     * Get the icon resource for a given note icon name, falling back to the "Note" icon.
     *
     * @param name The name of the annotation icon.
     */
    public static int getNoteIconResource(String name) {
        // A null or unknown name yields null from the map and falls through to the "Note" icon, so
        // this never returns a missing resource.
        Integer resId = noteIconResources.get(name);
        if (resId == null) {
            // Relies on "Note" being in the table; removing it would make this unboxing throw.
            return noteIconResources.get("Note");
        } else {
            return resId;
        }
    }

    /**
     * Get the icon resource for a given annotation.
     *
     * @param annotation The annotation to get the icon for.
     */
    public static Integer getIconResource(Annotation annotation) {
        // Types not listed in the switch leave the icon null, so callers must handle a null
        // result.
        AnnotationType type = annotation.getType();
        Integer icon = null;
        switch (type) {
            case LINK:              icon = R.drawable.pspdf__ic_link; break;
            // Note icons depend on the icon name stored on the annotation, not just on the type.
            case NOTE:              icon = getNoteIconResource(((NoteAnnotation) annotation).getIconName()); break;
            case HIGHLIGHT:         icon = R.drawable.pspdf__ic_highlight; break;
            case STRIKEOUT:         icon = R.drawable.pspdf__ic_strikeout; break;
            case UNDERLINE:         icon = R.drawable.pspdf__ic_underline; break;
            case SQUIGGLY:          icon = R.drawable.pspdf__ic_squiggly; break;
            case STAMP:             icon = R.drawable.pspdf__ic_stamp; break;
            case FREETEXT:          icon = R.drawable.pspdf__ic_freetext; break;
            case INK:               icon = R.drawable.pspdf__ic_stylus; break;
            case SQUARE:            icon = R.drawable.pspdf__ic_square; break;
            case CIRCLE:            icon = R.drawable.pspdf__ic_circle; break;
            case LINE:              icon = R.drawable.pspdf__ic_line; break;
            case WIDGET:            icon = R.drawable.pspdf__ic_widget; break;
            case SCREEN:            icon = R.drawable.pspdf__ic_richmedia; break;
            case SOUND:             icon = R.drawable.pspdf__ic_sound; break;
            case POLYGON:           icon = R.drawable.pspdf__ic_polygon; break;
            case POLYLINE:          icon = R.drawable.pspdf__ic_polyline; break;
            case RICHMEDIA:         icon = R.drawable.pspdf__ic_richmedia; break;
            case FILE:              icon = R.drawable.pspdf__ic_file; break;
            case CARET:             icon = R.drawable.pspdf__ic_caret; break;
        }
        return icon;
    }

    /**
     * Get the corresponding localized string for this annotation type.
     */
    public static int getEditMenuLabel(AnnotationType type) {
        // Types without a specific entry fall back to the generic annotations label.
        int label = R.string.pspdf__annotations;
        switch (type) {
            case HIGHLIGHT:         label = R.string.pspdf__edit_menu_highlight; break;
            case STRIKEOUT:         label = R.string.pspdf__edit_menu_strikeout; break;
            case UNDERLINE:         label = R.string.pspdf__edit_menu_underline; break;
            case FREETEXT:          label = R.string.pspdf__edit_menu_freetext; break;
            case SQUIGGLY:          label = R.string.pspdf__edit_menu_squiggly; break;
            case INK:               label = R.string.pspdf__edit_menu_ink; break;
            case CIRCLE:            label = R.string.pspdf__annotation_type_circle; break;
            case LINE:              label = R.string.pspdf__annotation_type_line; break;
            case SQUARE:            label = R.string.pspdf__annotation_type_square; break;
            case POLYGON:           label = R.string.pspdf__annotation_type_polygon; break;
            case POLYLINE:          label = R.string.pspdf__annotation_type_polyline; break;
            case STAMP:             label = R.string.pspdf__annotation_type_stamp; break;
        }
        return label;
    }

    /**
     * Get default color for given annotation type.
     */
    public static int getDefaultColor(final Context context, final AnnotationType type) {
        // All shape and line types share the ink default color.
        switch (type) {
            case HIGHLIGHT:         return ContextCompat.getColor(context, R.color.pspdf__color_default_highlight);
            case STRIKEOUT:         return ContextCompat.getColor(context, R.color.pspdf__color_default_strikeout);
            case UNDERLINE:         return ContextCompat.getColor(context, R.color.pspdf__color_default_underline);
            case FREETEXT:          return ContextCompat.getColor(context, R.color.pspdf__color_default_freetext);
            case SQUIGGLY:          return ContextCompat.getColor(context, R.color.pspdf__color_default_squiggle);
            case INK:               return ContextCompat.getColor(context, R.color.pspdf__color_default_ink);
            case CIRCLE:            return ContextCompat.getColor(context, R.color.pspdf__color_default_ink);
            case LINE:              return ContextCompat.getColor(context, R.color.pspdf__color_default_ink);
            case SQUARE:            return ContextCompat.getColor(context, R.color.pspdf__color_default_ink);
            case POLYGON:           return ContextCompat.getColor(context, R.color.pspdf__color_default_ink);
            case POLYLINE:          return ContextCompat.getColor(context, R.color.pspdf__color_default_ink);
        }
        // Any other type, such as a note or stamp, gets the highlight default.
        return ContextCompat.getColor(context, R.color.pspdf__color_default_highlight);
    }

    /**
     * Returns the color value that stands for "no color".
     */
    public static int getNoneValue() {
        return Color.TRANSPARENT;
    }

    /**
     * Note and free text prefer their contents and links their name; null falls back to the
     * localized type name. Unlisted types use the name, or an empty string.
     */
    public static String getAnnotationLabel(final Context context, final Annotation annotation) {
        switch (annotation.getType()) {
            case FREETEXT:          return annotation.getContents() != null ? annotation.getContents() : AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_freetext, null);
            case INK:               return AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_ink, null);
            case HIGHLIGHT:         return AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_highlight, null);
            case STRIKEOUT:         return AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_strikeout, null);
            case UNDERLINE:         return AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_underline, null);
            case SQUIGGLY:          return AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_squiggly, null);
            case NOTE:              return annotation.getContents() != null ? annotation.getContents() : AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_note, null);
            case LINK:              return annotation.getName() != null ? annotation.getName() : AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_link, null);
            case RICHMEDIA:         return AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_rich_media, null);
            case SCREEN:            return AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_screen, null);
            case SOUND:             return AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_sound, null);
            case CIRCLE:            return AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_circle, null);
            case LINE:              return AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_line, null);
            case SQUARE:            return AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_square, null);
            case POLYGON:           return AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_polygon, null);
            case POLYLINE:          return AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_polyline, null);
            case STAMP:             return AccessibilityUtils.getString(context, R.string.pspdf__annotation_type_stamp, null);
        }
        return annotation.getName() != null ? annotation.getName() : "";
    }

    /**
     * A null document title falls back to the localized "unnamed document" string.
     */
    public static String getDocumentTitle(final Context context, final PdfDocument document) {
        String title = document.getTitle();
        if (title == null) {
            title = AccessibilityUtils.getString(context, R.string.pspdf__activity_title_unnamed_document, null);
        }
        return title;
    }

    /**
     * Notes skip preparation and page cache removal; other types must be prepared before the
     * cached page is dropped so a re-render shows the saved state. In both cases the annotation is
     * reported as updated on the main thread once the completable finishes.
     */
    public static void saveAnnotation(final InternalPdfDocument source, final AnnotationModeManager modeManager, final Annotation annotation) {
        final Completable completable;
        if (annotation.getType() == AnnotationType.NOTE) {
            completable = Completable.complete()
                    .observeOn(AndroidSchedulers.mainThread());
        }
        else {
            annotation.prepareForSave();

            // Cache removal is keyed by document id and page index, so only that one page is
            // invalidated.
            final Completable pageRemoval = SdkGlobals.getPageCacheManager().removePage(source.documentUid, annotation.getPageIndex());
            SdkGlobals.ensureInitialized();
            completable = pageRemoval
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        // The listeners touch UI state, which is why the chain observes on the main thread before
        // running this.
        completable.subscribe(new Action() {
            @Override public void run() {
                modeManager.notifyAnnotationUpdated(annotation);
            }
        });
    }

    /**
     * Does nothing while the fragment has no document loaded.
     */
    public static void saveAnnotation(final PdfFragment pdfFragment, final AnnotationModeManager modeManager, final Annotation annotation) {
        if (pdfFragment.getDocument() != null) {
            saveAnnotation(pdfFragment.getDocument().getInternal(), modeManager, annotation);
        }
    }

    /**
     * Skipped when no document is loaded or the field has no elements, since there would be no
     * page to purge.
     */
    public static void saveFormFields(final PdfFragment pdfFragment, final FormModeManager formModeManager, final FormField formField) {
        if (pdfFragment.getDocument() != null && !formField.getFormElements().isEmpty()) {
            final Set<Integer> pageIndices;

            // Add the page number of this annotation to the set if we have just one element.
            if (formField.getFormElements().size() == 1) {
                // The common single-element case avoids building a set.
                pageIndices = Collections.singleton(formField.getFormElement().getAnnotation().getPageIndex());
            } else {
                // In all other cases we build a set of all page indices we are saving on.
                pageIndices = new HashSet<>();
                // A set collapses elements on the same page, so each page is purged only once.
                for (FormElement formElement : formField.getFormElements()) {
                    Annotation annotation = formElement.getAnnotation();
                    pageIndices.add(annotation.getPageIndex());
                }
            }

            // The purge runs on the io scheduler so cache work stays off the main thread.
            final Completable purge = SdkGlobals.getPageCacheManager().removePages(pdfFragment.getDocument().getUid(), pageIndices);
            SdkGlobals.ensureInitialized();
            final Completable completable = purge
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

            // After purging the cache for the given pages, report each form element as updated (on success).
            completable.subscribe(new Action() {
                // The updates are reported only after a successful purge and on the main thread.
                @Override public void run() {
                    for (FormElement formElement : formField.getFormElements()) {
                        formModeManager.notifyFormElementUpdated(formElement);
                    }
                }
            });
        }
    }

    /**
     * Returns the first tool mapping to the type; a null or unmatched type gives NONE.
     */
    public static AnnotationTool getAnnotationTool(final AnnotationType type) {
        if (type != null) {
            for (AnnotationTool tool : AnnotationTool.values()) {
                if (tool.toAnnotationType() == type) {
                    return tool;
                }
            }
        }
        return AnnotationTool.NONE;
    }

    /**
     * Returns the line width of an annotation; an integer value from 0 - X
     * @param annotation The annotation to inspect
     * @return The annotation line width or -1 when the annotation doesn't have a line width
     */
    public static int getLineWidth(final Annotation annotation) {
        // Widths are truncated to int, so 2.7 reads back as 2.
        switch (annotation.getType()) {
            case INK:
                return (int) ((InkAnnotation) annotation).getLineWidth();

            case LINE:
            case POLYGON:
            case POLYLINE:
                return (int) ((BaseLineAnnotation) annotation).getLineWidth();

            case SQUARE:
            case CIRCLE:
                return (int) annotation.getBorderWidth();

            default:
                return -1;
        }
    }

    /**
     * Sets the line width of an annotation
     * @param annotation The annotation to set the linewidth to
     * @param lineWidth The new linewidth to apply
     * @return Whether the linewidth was successfully applied
     */
    public static boolean setLineWidth(final Annotation annotation, final int lineWidth) {
        // Returns false without changing anything for types that have no line or border width.
        switch (annotation.getType()) {
            case INK:
                ((InkAnnotation) annotation).setLineWidth(lineWidth);
                break;

            case LINE:
            case POLYGON:
            case POLYLINE:
                ((BaseLineAnnotation) annotation).setLineWidth(lineWidth);
                break;

            case CIRCLE:
            case SQUARE:
                annotation.setBorderWidth(lineWidth);
                break;

            default:
                return false;
        }

        return true;
    }

    /**
     * Use this method to retrieve the color of an annotation. For stamp annotations the stamp color is returned.
     * @param annotation The annotation to get the color of
     * @return The color of this annotation
     */
    public static int getColor(final Annotation annotation) {
        // Stamps keep their color separately from the generic annotation color.
        if (annotation.getType() == AnnotationType.STAMP) {
            return StampUtils.getStampColor((StampAnnotation) annotation);
        } else {
            return annotation.getColor();
        }
    }

    /**
     * Sets the textsize of a free text annotation
     * If the annotation involved is not a free text annotation, this method does nothing and returns false
     */
    public static boolean setTextSize(final Annotation annotation, final int textSize) {
        // The int size is applied only to free text annotations.
        if (annotation.getType() == AnnotationType.FREETEXT) {
            ((FreeTextAnnotation) annotation).setTextSize(textSize);
            return true;
        }
        return false;
    }

    /**
     * Gets the textsize of a free text annotation; this method returns -1 when the textsize is not available (for annotations that are not free text annotations)
     */
    public static int getTextSize(final Annotation annotation) {
        if (annotation.getType() == AnnotationType.FREETEXT) {
            // The float text size is truncated, so 12.9 is reported as 12.
            return (int) ((FreeTextAnnotation) annotation).getTextSize();
        }
        return -1;
    }

    /** Sets the line end types of a annotation when possible; returns false when not possible */
    public static boolean setLineEnds(final Annotation annotation, final LineEndType startType, final LineEndType endType) {
        // Only lines and polylines have line ends; polygons are closed, so they fall into the
        // no-op branch.
        boolean applied = false;
        switch (annotation.getType()) {
            case POLYLINE:
                applied = true;
                ((PolylineAnnotation) annotation).setLineEnds(startType, endType);
                break;

            case LINE:
                applied = true;
                ((LineAnnotation) annotation).setLineEnds(startType, endType);
                break;

            case CIRCLE:
            case HIGHLIGHT:
            case INK:
            case NOTE:
            case POLYGON:
            case SQUARE:
            case WIDGET:
            case FREETEXT:
            default:
                break;
        }
        return applied;
    }

    /**
     * Returns the pair of start, end line ends for a line or polyline annotation
     * This method returns null for all other annotation types
     */
    public static LineEndPair<LineEndType, LineEndType> getLineEnds(final Annotation annotation) {
        // A null return means the type has no line ends, not that ends are unset.
        switch (annotation.getType()) {
            case POLYLINE:
                return ((PolylineAnnotation) annotation).getLineEnds();
            case LINE:
                return ((LineAnnotation) annotation).getLineEnds();
            case FREETEXT:
            case SQUARE:
            case CIRCLE:
            case HIGHLIGHT:
            case INK:
            case NOTE:
            case POLYGON:
            case WIDGET:
            default:
                return null;
        }
    }

    /**
     * True only for stamps whose subject is null.
     */
    public static boolean isStampWithoutSubject(final Annotation annotation) {
        return annotation.getType() == AnnotationType.STAMP && annotation.getSubject() == null;
    }

    public static boolean isResizableNonLine(final Annotation annotation) {
        return annotation.isResizable() && annotation.getType() != AnnotationType.LINE;
    }

    public static boolean isNotLine(final Annotation annotation) {
        return annotation.getType() != AnnotationType.LINE;
    }

    /**
     * Get the points of an annotation, as returned by the annotation type.
     * @return possibly empty list of points for the annotation
     */
    public static List<PointF> getPoints(final Annotation annotation) {
        // Never returns null: missing polygon or polyline points become an empty list.
        List<PointF> points;
        switch (annotation.getType()) {
            case LINE:
                LineEndPair<PointF, PointF> linePoints = ((LineAnnotation) annotation).getPoints();
                // A line always yields exactly two points, start then end.
                points = Arrays.asList(linePoints.first, linePoints.second);
                break;

            case POLYGON:
                points = ((PolygonAnnotation) annotation).getPoints();
                if (points == null) {
                    points = Collections.emptyList();
                }
                break;

            case POLYLINE:
                points = ((PolylineAnnotation) annotation).getPoints();
                if (points == null) {
                    points = Collections.emptyList();
                }
                break;

            case CIRCLE:
            case HIGHLIGHT:
            case INK:
            case NOTE:
            case SQUARE:
            case WIDGET:
            case FREETEXT:
            default:
                points = Collections.emptyList();
                break;
        }
        return points;
    }

    /** Set the points of an annotation, as you would for a Shape - returns false when this annotation type
     * can not be modified by this method. */
    public static boolean setPoints(final Annotation annotation, final List<PointF> points) {
        // Lines need at least two points; extra points are ignored and fewer leave the line
        // unchanged and return false.
        boolean set = false;
        switch (annotation.getType()) {
            case LINE:
                if (points.size() >= 2) {
                    ((LineAnnotation) annotation).setPoints(points.get(0), points.get(1));
                    set = true;
                }
                break;

            case POLYGON:
                ((PolygonAnnotation) annotation).setPoints(points);
                set = true;
                break;

            case POLYLINE:
                ((PolylineAnnotation) annotation).setPoints(points);
                set = true;
                break;

            default:
                break;
        }
        return set;
    }

    /**
     * A null annotation counts as invisible, and both the hidden and no-view flags hide it.
     */
    public static boolean isVisible(final Annotation annotation) {
        return annotation != null && !annotation.hasFlag(AnnotationFlags.HIDDEN) && !annotation.hasFlag(AnnotationFlags.NOVIEW);
    }

    public static boolean isEditable(final Annotation annotation) {
        // Editing needs visibility as well as no read-only flag.
        return annotation != null && isVisible(annotation) && !annotation.hasFlag(AnnotationFlags.READONLY);
    }
    /**
     * Both the form element and its widget annotation must be writable.
     */
    public static boolean isFormElementEditable(final FormElement formElement) {
        return formElement != null && !formElement.isReadOnly() && isEditable(formElement.getAnnotation());
    }
}
