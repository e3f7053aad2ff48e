package com.pspdfkit.framework;

import java.nio.ByteBuffer;

/**
 * Base of the flatbuffer structs the native engine hands over: where the struct starts in its
 * little-endian buffer.
 */
public abstract class BufferAccessor {
    /**
     * Where the struct starts, as an index into bb.
     */
    protected int offset;
    protected ByteBuffer bb;
    /**
     * The buffer, under the name some structs read it by.
     */
    protected ByteBuffer buffer;
}
