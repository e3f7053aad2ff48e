package com.pspdfkit.annotations.defaults;

import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.List;

/**
 * Each item builds its annotation through StampPickerItem.createStampAnnotation.
 */
public interface AnnotationDefaultsStampProvider extends AnnotationDefaultsProvider {

    /**
     * The stamps the stamp picker offers.
     */
    List<StampPickerItem> getStampsForPicker();
}
