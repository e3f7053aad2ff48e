/*
 * Views one inline unsigned 32-bit value.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public final class UintStruct extends BufferAccessor {
  public final UintStruct __init(int _i, ByteBuffer _bb) {
    this.offset = _i;
    this.bb = _bb;
    return this;
  }

  public final long uintValue() {
    // Masking widens without sign, e.g. a stored -1 reads as 4294967295.
    return bb.getInt(offset + 0) & 0xFFFFFFFFL;
  }
}
