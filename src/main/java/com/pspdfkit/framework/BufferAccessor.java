package com.pspdfkit.framework;

import java.nio.ByteBuffer;

/**
 * Base of the flatbuffer structs: a struct at an absolute offset of a little-endian buffer. Structs
 * read their buffer under one of two names, bb or buffer.
 */
public abstract class BufferAccessor {
    protected int offset;
    protected ByteBuffer bb;
    protected ByteBuffer buffer;
}
