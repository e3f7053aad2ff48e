/*
 * Views two consecutive floats, at byte 0 and byte 4 from its position; __init repoints the same
 * instance and returns it, so one object can be reused across vector elements.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public final class FloatPairStruct extends BufferAccessor {
  public final FloatPairStruct __init(int _i, ByteBuffer _bb) {
    this.offset = _i;
    this.bb = _bb;
    return this;
  }

  public final float firstValue() {
    return bb.getFloat(offset + 0);
  }
  public final float secondValue() {
    return bb.getFloat(offset + 4);
  }
}
