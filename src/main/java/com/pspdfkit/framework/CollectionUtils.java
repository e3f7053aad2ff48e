package com.pspdfkit.framework;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.RandomAccess;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Collection helper class.
 */
public final class CollectionUtils {

    /**
     * Position comparator useful for comparing positions within structures.
     */
    public interface PositionComparator<T> {

        /**
         * Compares the object and position. Return negative number if object should be before position
         * and positive number if object should be after position.
         */
        int compare(T object, int position);

    }

    /**
     * Immutable pair whose components may be null.
     */
    public static final class Pair<K, V> {

        public static <K, V> Pair<K, V> of(final K first, final V second) {
            return new Pair<>(first, second);
        }

        public final K first;

        public final V second;

        private Pair(final K first, final V second) {
            this.first = first;
            this.second = second;
        }

    }

    /**
     * Gets an item from a list or returns null if the list is null or if the index is out of range.
     */
    public static <T> T getOrNull(final List<T> list, final int index) {
        // Negative indices are not checked and will still throw from list.get.
        if (list == null || list.size() <= index) {
            return null;
        }
        return list.get(index);
    }

    /**
     * Make a copy of a list as an {@link ArrayList} instance, or cast it if it already is an {@link ArrayList}.
     * Preserves nullability.
     */
    public static <T> ArrayList<T> toArrayList(final List<T> list) {
        if (list == null) {
            return null;
        } else if (list instanceof ArrayList) {
            // Returns the same instance rather than a copy, so changes made by the caller affect
            // the original list.
            return (ArrayList<T>)list;
        } else {
            return new ArrayList<>(list);
        }
    }

    /**
     * Create an {@link ArrayList} which consists of only the given item, or null if the item is null.
     */
    public static <T> ArrayList<T> singletonList(final T item) {
        if (item == null) {
            return null;
        } else {
            final ArrayList<T> list = new ArrayList<>(1);
            list.add(item);
            return list;
        }
    }

    /**
     * Return the empty collection if {@code list} is null, the list itself otherwise.
     */
    public static <T> List<T> emptyIfNull(final List<T> list) {
        if (list == null) {
            return Collections.emptyList();
        }
        return list;
    }

    /**
     * Return a copy of the given list.
     */
    public static <T> List<T> copyList(final List<T> list) {
        if (list == null) {
            return null;
        }
        return new ArrayList<>(list);
    }

    /**
     * Return a {@link java.util.HashMap} with the keys and values of the given map.
     */
    public static <K,V> HashMap<K, V> toHashMap(Map<K, V> map) {
        if (map == null) {
            return null;
        } else if (map instanceof HashMap) {
            // Returns the same instance rather than a copy, so changes made by the caller affect
            // the original map.
            return (HashMap<K, V>)map;
        } else {
            return new HashMap<>(map);
        }
    }

    /**
     * Finds item in the specified collection matching the specified position. This method
     * speeds up the search in the collection if it is lists instance of {@link java.util.RandomAccess}.
     * This method expects the collection to be sorted according the supplied {@code comparator} and
     * follows the semantics of {@link java.util.Collections#binarySearch(java.util.List, Object)}.
     *
     * @param list List to search in.
     * @param position Position to search for.
     * @param comparator Comparator.
     *
     * @return Position of the item in the search.
     */
    public static <T> int binarySearch(final List<T> list, final int position, final PositionComparator<T> comparator) {
        // An empty list returns -1, the same value as "insert at 0".
        if (list.isEmpty()) {
            return -1;
        }

        if (list instanceof RandomAccess) {
            int low = 0;
            int high = list.size() - 1;
            int comparison = 0;

            while (low <= high) {
                // The unsigned shift keeps the midpoint correct even if low + high overflows int.
                int mid = (low + high) >>> 1;
                T object = list.get(mid);
                comparison = comparator.compare(object, position);

                if (comparison < 0) {
                    low = mid + 1;
                } else if (comparison > 0) {
                    high = mid - 1;
                } else {
                    return mid; // key found
                }
            }
            // A miss is encoded as -(insertion point) - 1, so it is always negative. For example,
            // if the insertion point is 2, this returns -3.
            return -low - 1;  // key not found.
        } else {
            // On sequential lists this is a linear scan that stops at the first element ordered
            // after position.
            ListIterator<T> iterator = list.listIterator();
            while (iterator.hasNext()) {
                final T object = iterator.next();
                final int comparison = comparator.compare(object, position);
                if (comparison == 0) {
                    return iterator.previousIndex();
                }
                if (comparison > 0) {
                    return -iterator.previousIndex() - 1;
                }
            }
            return -list.size() - 1;
        }
    }

    /**
     * Compares strings for equality, treating null and empty strings as equal.
     */
    public static boolean stringsEqual(final String a, final String b) {
        // A null or empty a with a non-empty b is false. Two equal non-empty strings are true.
        return (TextUtils.isEmpty(a) && TextUtils.isEmpty(b)) || (a != null && a.equals(b));
    }

    private static AtomicBoolean testModeCache;

    /**
     * Check if Espresso is available within the application.
     */
    public static synchronized boolean isEspressoAvailable() {
        if (testModeCache == null) {
            boolean espressoAvailable = false;
            try {
                Class.forName("android.support.test.espresso.Espresso");
                espressoAvailable = true;
            }

            catch (final ClassNotFoundException ignored) {}
            testModeCache = new AtomicBoolean(espressoAvailable);
        }

        return testModeCache.get();
    }

}
