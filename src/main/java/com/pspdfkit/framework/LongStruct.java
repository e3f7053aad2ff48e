/*
 * Views one inline long at its position; __init repoints and returns the same instance for reuse.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public final class LongStruct extends BufferAccessor {
  public final LongStruct __init(int _i, ByteBuffer _bb) {
    this.offset = _i;
    this.bb = _bb;
    return this;
  }

  public final long longValue() {
    return bb.getLong(offset + 0);
  }
}
