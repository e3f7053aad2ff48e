/*
 * Reads a table of a string, null when absent, and a short, 0 when absent.
 */
package com.pspdfkit.framework;

public final class StringShortTable extends FlatBufferTable {
  public final String getStringField() {
    int offset = __offset(4);
    return offset != 0 ? __string(offset + tablePos) : null;
  }

  public final short getShortField() {
    int offset = __offset(6);
    return offset != 0 ? bb.getShort(offset + tablePos) : 0;
  }
}
