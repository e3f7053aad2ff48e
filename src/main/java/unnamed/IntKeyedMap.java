package unnamed;

import android.util.SparseArray;

/**
 * Values by int key, in key order.
 */
public final class IntKeyedMap<V> extends SparseArray<V> {

    public IntKeyedMap<V> copy() {
        IntKeyedMap<V> copy = new IntKeyedMap<>();
        for (int i = 0; i < size(); i++) {
            copy.put(keyAt(i), valueAt(i));
        }
        return copy;
    }
}
