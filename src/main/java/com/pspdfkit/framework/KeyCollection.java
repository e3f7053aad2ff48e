package com.pspdfkit.framework;

import java.util.LinkedHashSet;

/**
 * The keys of an annotation's properties that changed, in the order they were first set.
 */
public final class KeyCollection<E> extends LinkedHashSet<E> {
}
