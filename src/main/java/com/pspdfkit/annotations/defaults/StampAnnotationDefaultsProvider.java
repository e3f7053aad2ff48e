/*
 * Supplies the list of stamps shown in the stamp picker, along with fixed default stamp
 * dimensions. The stored context is passed to StampPickerItem.fromPredefinedType for every item.
 * Each call to getStampsForPicker builds a fresh list, so changing a returned list does not affect
 * later calls. A width of 210 and a height of 70 give a default aspect ratio of height over width:
 * 70 / 210 ≈ 0.333. The provider exposes no configurable properties and returns false from
 * forceDefaults.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Defaults for stamp annotations.
 */
public class StampAnnotationDefaultsProvider implements AnnotationDefaultsStampProvider {

    /**
     * Default width of stamp annotations.
     */
    public static final float DEFAULT_STAMP_ANNOTATION_PDF_WIDTH = 210;
    /**
     * Default height of stamp annotations.
     */
    public static final float DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT = 70;
    /**
     * Default aspect ratio of stamp annotations.
     */
    public static final float DEFAULT_STAMP_ANNOTATION_ASPECT_RATIO = DEFAULT_STAMP_ANNOTATION_PDF_HEIGHT / DEFAULT_STAMP_ANNOTATION_PDF_WIDTH;

    /**
     * Kept only for building picker items; it is handed to fromPredefinedType for every entry on
     * every call.
     */
    private final Context context;

    public StampAnnotationDefaultsProvider(Context context) {
        this.context = context;
    }

    /**
     * Builds twenty items in a new ArrayList on each call, with no caching, so every call repeats
     * all the builder work.
     */
    @Override
    public List<StampPickerItem> getStampsForPicker() {
        List<StampPickerItem> stampPickerItems = new ArrayList<>();
        // The first eighteen items, from APPROVED through CUSTOM, are built from their predefined
        // type alone, with no subtext.
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.APPROVED).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.NOT_APPROVED).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.DRAFT).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.FINAL).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.COMPLETED).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.CONFIDENTIAL).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.FOR_PUBLIC_RELEASE).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.NOT_FOR_PUBLIC_RELEASE).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.FOR_COMMENT).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.VOID).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.PRELIMINARY_RESULTS).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.INFORMATION_ONLY).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.ACCEPTED).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.REJECTED).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.INITIAL_HERE).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.SIGN_HERE).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.WITNESS).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.CUSTOM).build());
        // The last two items add date and time subtext through withDateTimeSubtext(true, true). As
        // a result, REJECTED appears twice in the list: once plain and once with subtext.
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.REVISED).withDateTimeSubtext(true, true).build());
        stampPickerItems.add(StampPickerItem.fromPredefinedType(context, PredefinedStampType.REJECTED).withDateTimeSubtext(true, true).build());
        // The returned list is a plain mutable ArrayList, unlike the unmodifiable lists returned
        // by the line and shape providers.
        return stampPickerItems;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        // There are no configurable properties for stamp annotations.
        return EnumSet.noneOf(AnnotationProperty.class);
    }

    @Override
    public boolean forceDefaults() {
        return false;
    }
}
