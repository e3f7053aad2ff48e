package unnamed

/**
 * Returns the size of this iterable if it is known, or the specified [defaultValue] otherwise.
 */
fun <T> Iterable<T>.collectionSizeOrDefault(defaultValue: Int): Int = when (this) {
    is Collection -> this.size
    else -> defaultValue
}
