package unnamed

/**
 * Returns [Iterable] wrapper for [Sequence].
 */
public fun <T> Sequence<T>.asIterable(): Iterable<T> = Iterable { iterator() }
