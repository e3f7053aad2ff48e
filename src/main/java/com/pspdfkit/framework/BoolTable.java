/*
 * Reads a FlatBuffers table holding a vector of StringIntTable entries and one boolean; each
 * getter looks up its vtable slot and falls back to a default when that slot is zero (absent).
 */
package com.pspdfkit.framework;

public final class BoolTable extends FlatBufferTable {
  /**
   * Allocates a new StringIntTable on every call and follows the 4-byte offset stored for element
   * index to reach it.
   */
  public final StringIntTable getEntryAt(int index) {
    StringIntTable result = new StringIntTable();
    int offset = __offset(4);
    return offset != 0 ? result.__init(__indirect(__vector(offset) + index * 4), bb) : null;
  }

  public final int getVectorLength() {
    int offset = __offset(4);
    return offset != 0 ? __vector_len(offset) : 0;
  }

  public final boolean isEnabled() {
    int offset = __offset(6);
    // An absent slot yields true, so this flag defaults to enabled.
    return offset == 0 || 0 != bb.get(offset + tablePos);
  }
}
