/*
 * Reads an optional text string from a buffer table and returns null when it is absent.
 */
package com.pspdfkit.framework;

public final class TextTable extends FlatBufferTable {
    public final String getText() {
        int offset = offset(4);
        return offset != 0 ? string(offset + position) : null;
    }
}
