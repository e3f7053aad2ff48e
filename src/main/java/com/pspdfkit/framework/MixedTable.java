/*
 * Reads three fields of a buffer-backed table: a name string, a vector of StringIntTable items and
 * a long timestamp, each read only when its field offset is non-zero.
 */
package com.pspdfkit.framework;

public final class MixedTable extends FlatBufferTable {
    public final String getName() {
        int offset = offset(4);
        return offset != 0 ? string(offset + position) : null;
    }

    public final StringIntTable getItem(int index) {
        StringIntTable item = new StringIntTable();
        int offset = offset(6);
        // Vector entries are 4-byte references, so item 2 is resolved through the reference at
        // vector start plus 8.
        return offset != 0 ?
               item.__init(indirect(vector(offset) + index * 4), bb) :
               null;
    }

    public final int getCount() {
        int offset = offset(6);
        return offset != 0 ? vectorLength(offset) : 0;
    }

    public final long getTimestamp() {
        int offset = offset(8);
        return offset != 0 ? bb.getLong(offset + position) : 0;
    }
}
