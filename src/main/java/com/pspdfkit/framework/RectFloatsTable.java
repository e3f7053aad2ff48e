/*
 * Reads and writes a 16-byte struct of four floats, left, top, right and bottom, at 4-byte steps
 * within a byte buffer.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public final class RectFloatsTable extends BufferAccessor {
    public final RectFloatsTable init(int offset, ByteBuffer buffer) {
        this.offset = offset;
        this.buffer = buffer;
        return this;
    }
    public final float getLeft() {
        return buffer.getFloat(offset + /* struct left; */ 0);
    }
    public final float getTop() {
        return buffer.getFloat(offset + /* struct top; */ 4);
    }
    public final float getRight() {
        return buffer.getFloat(offset + /* struct right; */ 8);
    }
    public final float getBottom() {
        return buffer.getFloat(offset + /* struct bottom; */ 12);
    }

    public static int createRect(BufferBuilder builder, float left, float top, float right, float bottom) {
        // The values are put from bottom to left, the reverse of their read offsets, so left,
        // which is put last, sits at offset 0 where getLeft reads it; prep aligns to 4 bytes and
        // makes room for 16.
        builder.prep(4, 16);
        builder.putFloat(bottom);
        builder.putFloat(right);
        builder.putFloat(top);
        builder.putFloat(left);
        return builder.endOffset();
    }
}
