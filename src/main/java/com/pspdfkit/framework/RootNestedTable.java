/*
 * Reads a root FlatBuffers table that can hold a vector of child tables of the same type, so a
 * tree is walked by calling getChildAt on each node. Every getter that returns a table or struct
 * allocates a new accessor.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class RootNestedTable extends FlatBufferTable {
  public static RootNestedTable getRootAs(ByteBuffer _bb) {
    RootNestedTable result = new RootNestedTable();
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    // The root offset at the buffer's position plus that position gives the table start; the
    // buffer is switched to little-endian first.
    return result.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb);
  }

  private RootNestedTable __init(int _i, ByteBuffer _bb) {
    this.tablePos = _i;
    this.bb = _bb;
    return this;
  }

  public final String getStringField() {
    int offset = __offset(8);
    return offset != 0 ? __string(offset + tablePos) : null;
  }

  public final RootNestedTable getChildAt(int j) {
    RootNestedTable result = new RootNestedTable();
    // Slot 10 holds 4-byte offsets, and __indirect follows element j to the child; callers keep j
    // below getVectorLength().
    int offset = __offset(10);
    return offset != 0 ? result.__init(__indirect(__vector(offset) + j * 4), bb) : null;
  }

  public final int getVectorLength() {
    int offset = __offset(10);
    return offset != 0 ? __vector_len(offset) : 0;
  }

  public final UintStruct getUintField() {
    UintStruct result = new UintStruct();
    int offset = __offset(12);
    // The struct is inline, so no indirection is followed.
    return offset != 0 ? result.__init(offset + tablePos, bb) : null;
  }

  public final boolean isFlagA() {
    int offset = __offset(14);
    // Absent flags read as false, here and in isFlagB and isFlagC.
    return offset != 0 && 0 != bb.get(offset + tablePos);
  }

  public final boolean isFlagB() {
    int offset = __offset(16);
    return offset != 0 && 0 != bb.get(offset + tablePos);
  }

  public final ShortByteTable getShortByteTable() {
    ShortByteTable result = new ShortByteTable();
    int offset = __offset(18);
    return offset != 0 ? result.__init(__indirect(offset + tablePos), bb) : null;
  }

  public final boolean isFlagC() {
    int offset = __offset(20);
    return offset != 0 && 0 != bb.get(offset + tablePos);
  }
}
