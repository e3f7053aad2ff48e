package unnamed

/**
 * Returns [Iterable] wrapper for [ReadyNotifier].
 */
public fun <T> ReadyNotifier<T>.asIterable(): Iterable<T> = Iterable { iterator() }
