/*
 * Views an inline struct with a long at byte 0 and a short at byte 8 of its position; __init
 * repoints and returns the same instance for reuse.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public final class LongShortStruct extends BufferAccessor {
  public final LongShortStruct __init(int _i, ByteBuffer _bb) {
    this.offset = _i;
    this.bb = _bb;
    return this;
  }

  public final long longField() {
    return bb.getLong(offset + 0);
  }
  public final short shortField() {
    return bb.getShort(offset + 8);
  }
}
