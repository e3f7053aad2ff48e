package unnamed

/**
 * Returns a fixed-size list backed by a specified array.
 *
 * The returned list is backed by the original array, so changes in the returned list "write through" to the array,
 * and vice versa.
 */
fun <T> Array<out T>.asList(): List<T> = ArraysUtilJVM.asList(this)
