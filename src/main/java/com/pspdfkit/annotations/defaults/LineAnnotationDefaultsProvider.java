/*
 * Supplies line annotation defaults by reusing the shape provider's color, thickness and border
 * style settings, and adds line end choices. The default line ends are NONE at both ends. The list
 * of available end types is built once, on the first call, with ten entries and then reused;
 * callers only ever get a read-only view of it. The second constructor passes a different
 * annotation type to the shape provider, so other line-like types can share these line end
 * settings.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LineEndType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import unnamed.LineEndPair;

/**
 * Defaults provider for line annotations.
 */

public class LineAnnotationDefaultsProvider extends ShapeAnnotationDefaultsProvider implements AnnotationDefaultsLineEndTypeProvider {

    /**
     * Stays null until getAvailableLineEndTypes first runs, which is the only place that fills it.
     */
    private ArrayList<LineEndType> availableLineEndTypes;
    /**
     * The same pair instance is returned by every getDefaultLineEnds call.
     */
    private LineEndPair<LineEndType, LineEndType> defaultLineEnds = new LineEndPair<>(LineEndType.NONE, LineEndType.NONE);

    /**
     * Uses LINE as the annotation type given to the shape provider.
     */
    public LineAnnotationDefaultsProvider(Context context) {
        super(context, AnnotationType.LINE);
    }

    public LineAnnotationDefaultsProvider(Context context, AnnotationType lineAnnotationType) {
        super(context, lineAnnotationType);
    }

    /**
     * Replaces the shape provider's set: FILL_COLOR is dropped and LINE_ENDS plus
     * LINE_ENDS_FILL_COLOR are added.
     */
    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.THICKNESS, AnnotationProperty.BORDER_STYLE, AnnotationProperty.LINE_ENDS, AnnotationProperty.LINE_ENDS_FILL_COLOR);
    }

    @Override
    public LineEndPair<LineEndType, LineEndType> getDefaultLineEnds() {
        return defaultLineEnds;
    }

    @Override
    public List<LineEndType> getAvailableLineEndTypes() {
        // Only the first call builds the list; later calls skip this block, so the order added
        // here is the order every caller sees.
        if (availableLineEndTypes == null) {
            availableLineEndTypes = new ArrayList<>(10);
            availableLineEndTypes.add(LineEndType.NONE);
            availableLineEndTypes.add(LineEndType.SQUARE);
            availableLineEndTypes.add(LineEndType.CIRCLE);
            availableLineEndTypes.add(LineEndType.DIAMOND);
            availableLineEndTypes.add(LineEndType.OPEN_ARROW);
            availableLineEndTypes.add(LineEndType.CLOSED_ARROW);
            availableLineEndTypes.add(LineEndType.BUTT);
            availableLineEndTypes.add(LineEndType.REVERSE_OPEN_ARROW);
            availableLineEndTypes.add(LineEndType.REVERSE_CLOSED_ARROW);
            availableLineEndTypes.add(LineEndType.SLASH);
        }
        // A new unmodifiable wrapper is made on each call, but it sits over the same cached list,
        // so callers cannot change that list.
        return Collections.unmodifiableList(availableLineEndTypes);
    }
}
