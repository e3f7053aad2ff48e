/*
 * Keeps one defaults provider for each annotation type in a hash map. The constructor fills it for
 * 13 types: ink, line, polyline, square, circle, polygon, free text, note, the four text markup
 * types and stamp. Callers can replace or remove the provider for a type, look it up either
 * untyped or checked against an expected provider class, and ask whether a type's provider lists a
 * property. A type without a provider gives null from both lookups and false from the property
 * check.
 */
package com.pspdfkit.framework;

import android.content.Context;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.AnnotationProperty;
import com.pspdfkit.annotations.defaults.FreeTextAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.InkAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.LineAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.MarkupAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.NoteAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.ShapeAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.StampAnnotationDefaultsProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of the {@link AnnotationDefaultsManager}.
 */
public final class DefaultAnnotationDefaultsManager implements AnnotationDefaultsManager {

    /** A map of all available providers. */
    private final Map<AnnotationType, AnnotationDefaultsProvider> providers = new HashMap<>();

    /**
     * Each type gets its own provider instance, built from the given context. A type not put here
     * has no provider until one is set through setAnnotationDefaultsProvider.
     */
    public DefaultAnnotationDefaultsManager(Context context) {
        // Add ink annotation provider.
        providers.put(AnnotationType.INK, new InkAnnotationDefaultsProvider(context));

        providers.put(AnnotationType.LINE, new LineAnnotationDefaultsProvider(context));

        // Square, circle and polygon share the shape provider class, but each gets a separate
        // instance that is told its own type.
        providers.put(AnnotationType.SQUARE, new ShapeAnnotationDefaultsProvider(context, AnnotationType.SQUARE));
        providers.put(AnnotationType.CIRCLE, new ShapeAnnotationDefaultsProvider(context, AnnotationType.CIRCLE));
        providers.put(AnnotationType.POLYGON, new ShapeAnnotationDefaultsProvider(context, AnnotationType.POLYGON));

        // Polyline reuses the line provider class with its type passed in, while the plain line
        // entry above uses the context-only constructor.
        providers.put(AnnotationType.POLYLINE, new LineAnnotationDefaultsProvider(context, AnnotationType.POLYLINE));
        providers.put(AnnotationType.FREETEXT, new FreeTextAnnotationDefaultsProvider(context));
        providers.put(AnnotationType.NOTE, new NoteAnnotationDefaultsProvider(context));
        // The four markup types get four separate instances of the same provider class, each bound
        // to its own type.
        providers.put(AnnotationType.UNDERLINE, new MarkupAnnotationDefaultsProvider(context, AnnotationType.UNDERLINE));
        providers.put(AnnotationType.SQUIGGLY, new MarkupAnnotationDefaultsProvider(context, AnnotationType.SQUIGGLY));
        providers.put(AnnotationType.STRIKEOUT, new MarkupAnnotationDefaultsProvider(context, AnnotationType.STRIKEOUT));
        providers.put(AnnotationType.HIGHLIGHT, new MarkupAnnotationDefaultsProvider(context, AnnotationType.HIGHLIGHT));
        providers.put(AnnotationType.STAMP, new StampAnnotationDefaultsProvider(context));
    }

    /**
     * A non-null provider replaces any existing one for the type. Null removes the entry, so later
     * lookups for that type return null and supportsAnnotationProperty returns false.
     */
    @Override public void setAnnotationDefaultsProvider(AnnotationType type, AnnotationDefaultsProvider provider) {
        if (provider != null) {
            providers.put(type, provider);
        } else {
            providers.remove(type);
        }
    }

    @Override public AnnotationDefaultsProvider getAnnotationDefaultsProvider(AnnotationType type) {
        return providers.get(type);
    }

    /**
     * Returns null both when the type has no provider and when its provider is not an instance of
     * expectedType, because isInstance is false for null. For example, asking NOTE for a colour
     * provider class returns the note provider only if its class implements that interface.
     */
    @Override public <T extends AnnotationDefaultsProvider> T getAnnotationDefaultsProvider(AnnotationType type, Class<T> expectedType) {
        AnnotationDefaultsProvider provider = providers.get(type);
        if (!expectedType.isInstance(provider)) {
            return null;
        }
        // Cast is valid because expectedType.isInstance(provider) is true.
        //noinspection unchecked
        return (T) provider;
    }

    @Override public boolean supportsAnnotationProperty(AnnotationType type, AnnotationProperty property) {
        AnnotationDefaultsProvider provider = getAnnotationDefaultsProvider(type);
        // The short-circuit keeps getSupportedProperties from being called when the type has no
        // provider.
        return provider != null && provider.getSupportedProperties().contains(property);
    }
}
