package com.pspdfkit.framework;

import java.nio.ByteBuffer;

/**
 * A struct for storing two {@code float}s.
 */
public final class FloatPairTable extends BufferAccessor {
    public final void init(int offset, ByteBuffer buffer) {
        this.offset = offset;
        this.buffer = buffer;
    }
    /**
     * Reads the first float at the struct start; the second lies 4 bytes later, so the struct
     * spans 8 bytes.
     */
    public final float first() {
        return buffer.getFloat(offset + /* struct first; */ 0);
    }
    public final float second() {
        return buffer.getFloat(offset + /* struct second; */ 4);
    }
}
