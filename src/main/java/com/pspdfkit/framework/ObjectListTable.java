/*
 * Reads a table holding a vector of StringIntTable items and an unsigned 32-bit tag, where a
 * missing field yields null, a zero count or a zero tag.
 */
package com.pspdfkit.framework;

public final class ObjectListTable extends FlatBufferTable {
    public final StringIntTable getItem(int index) {
        StringIntTable item = new StringIntTable();
        int offset = offset(4);
        return offset != 0 ?
                item.__init(indirect(vector(offset) + index * 4), bb) :
                null;
    }

    public final int getCount() {
        int offset = offset(4);
        return offset != 0 ? vectorLength(offset) : 0;
    }

    public final long getTag() {
        int offset = offset(6);
        // Masking with 0xFFFFFFFFL widens the stored int as unsigned, so a stored -1 reads as
        // 4294967295.
        return offset != 0 ? bb.getInt(offset + position) & 0xFFFFFFFFL : 0;
    }
}
