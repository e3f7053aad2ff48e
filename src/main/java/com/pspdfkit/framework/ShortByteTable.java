/*
 * Reads a table with a short, a byte, a union member and a vector of child ShortByteTable entries,
 * returning 0 or null for absent slots.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public final class ShortByteTable extends FlatBufferTable {
  public final ShortByteTable __init(int _i, ByteBuffer _bb) {
    this.tablePos = _i;
    this.bb = _bb;
    return this;
  }

  public final short getShortField() {
    int offset = __offset(4);
    return offset != 0 ? bb.getShort(offset + tablePos) : 0;
  }

  public final byte getByteField() {
    int offset = __offset(8);
    return offset != 0 ? bb.get(offset + tablePos) : 0;
  }

  public final FlatBufferTable getTable(FlatBufferTable obj) {
    int offset = __offset(10);
    // __union fills the given object with the table this slot refers to; the caller picks the
    // object's type.
    return offset != 0 ? __union(obj, offset) : null;
  }

  public final ShortByteTable getTableAt(int j) {
    ShortByteTable result = new ShortByteTable();
    int offset = __offset(12);
    // Slot 12 stores offsets to child tables; each call allocates a new accessor.
    return offset != 0 ? result.__init(__indirect(__vector(offset) + j * 4), bb) : null;
  }

  public final int getVectorLength() {
    int offset = __offset(12);
    return offset != 0 ? __vector_len(offset) : 0;
  }
}
