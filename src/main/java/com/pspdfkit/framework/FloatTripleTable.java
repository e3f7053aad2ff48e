/*
 * Reads and builds a FlatBuffers table whose single slot holds a vector of 12-byte inline
 * elements, read through a FloatPairStruct the caller supplies. Building runs startTripleTable,
 * the add calls, then endTripleTable, which returns the table's offset.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public final class FloatTripleTable extends FlatBufferTable {
  /**
   * Returns nothing, unlike the other __init methods, so MainTable.floatTriple returns the object
   * itself.
   */
  public final void __init(int _i, ByteBuffer _bb) {
    this.tablePos = _i;
    this.bb = _bb;
  }

  public final FloatPairStruct getStructAt(FloatPairStruct result, int j) {
    int offset = __offset(4);
    // Elements lie inline 12 bytes apart from the vector start, e.g. j = 2 begins 24 bytes in;
    // callers keep j below getVectorLength().
    return offset != 0 ? result.__init(__vector(offset) + j * 12, bb) : null;
  }

  public final int getVectorLength() {
    int offset = __offset(4);
    return offset != 0 ? __vector_len(offset) : 0;
  }

  /**
   * Reserves one field slot, matching the single slot the readers use.
   */
  public static void startTripleTable(BufferBuilder builder) { builder.startObject(1); }
  public static void addField0(BufferBuilder builder, int field0Offset) { builder.addOffsetField(0, field0Offset); }
  public static void addAlignedField12(BufferBuilder builder, int alignedField12Offset) { builder.addAligned(12, alignedField12Offset, 4); }
  public static int endTripleTable(BufferBuilder builder) {
    return builder.endObject();
  }
}
