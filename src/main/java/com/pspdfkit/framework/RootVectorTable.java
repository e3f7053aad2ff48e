/*
 * Reads a root table holding one vector of inline LongShortStruct elements into a caller-supplied
 * accessor.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class RootVectorTable extends FlatBufferTable {
  public static RootVectorTable getRootAs(ByteBuffer _bb) {
    RootVectorTable result = new RootVectorTable();
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    result.tablePos = _bb.getInt(_bb.position()) + _bb.position();
    result.bb = _bb;
    return result;
  }

  public final LongShortStruct getStructAt(LongShortStruct struct, int j) {
    int offset = __offset(4);
    // Elements are 16 bytes apart, e.g. j = 2 begins 32 bytes in; the long and short occupy only
    // the first 10 bytes of each.
    return offset != 0 ? struct.__init(__vector(offset) + j * 16, bb) : null;
  }

  public final int getVectorLength() {
    int offset = __offset(4);
    return offset != 0 ? __vector_len(offset) : 0;
  }
}
