/*
 * Reads a table entry of a string and an int; __init repoints and returns the same instance, so
 * BoolTable.getEntryAt can place it at a vector element.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public final class StringIntTable extends FlatBufferTable {
  public final StringIntTable __init(int _i, ByteBuffer _bb) {
    this.tablePos = _i;
    this.bb = _bb;
    return this;
  }

  public final String getStringField() {
    int o = __offset(4);
    return o != 0 ? __string(o + tablePos) : null;
  }

  public final int getIntField() {
    int o = __offset(6);
    return o != 0 ? bb.getInt(o + tablePos) : 0;
  }
}
