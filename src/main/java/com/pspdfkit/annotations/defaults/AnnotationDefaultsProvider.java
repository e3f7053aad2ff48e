package com.pspdfkit.annotations.defaults;

import java.util.EnumSet;

/**
 * Default values for the annotations of one type, as created and as offered for editing.
 */
public interface AnnotationDefaultsProvider {

    /**
     * The properties that can be edited for the type.
     */
    EnumSet<AnnotationProperty> getSupportedProperties();

    /**
     * Whether new annotations always take the defaults rather than the last values used.
     */
    boolean forceDefaults();
}
