/*
 * Reads a table whose only slot is a long, defaulting to 0 when absent.
 */
package com.pspdfkit.framework;

public final class LongTable extends FlatBufferTable {
  public final long getLongField() {
    int offset = __offset(4);
    return offset != 0 ? bb.getLong(offset + tablePos) : 0;
  }
}
