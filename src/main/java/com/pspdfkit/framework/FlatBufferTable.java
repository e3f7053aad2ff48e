package com.pspdfkit.framework;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Base of the flatbuffer tables the native engine hands over, read from a little-endian buffer.
 * Tables use one of two name sets: __offset, __vector, ... relative to tablePos, or offset(),
 * vector(), ... relative to position. __union sets both.
 */
public abstract class FlatBufferTable {
    /**
     * tablePos is the base for the __ names and position is the base for the plain names; the two
     * can differ.
     */
    protected ByteBuffer bb;
    protected int tablePos;
    protected int position;

    /**
     * Offset of a field from the table start, looked up in the vtable; 0 when the field is absent.
     */
    protected int __offset(int vtableOffset) {
        return fieldOffset(tablePos, vtableOffset);
    }

    protected int offset(int vtableOffset) {
        return fieldOffset(position, vtableOffset);
    }

    private int fieldOffset(int table, int vtableOffset) {
        // The table's first int is the signed distance back to its vtable. The vtable's first
        // short is its own size in bytes, so a slot past that size is an absent field: a size of 8
        // and a vtableOffset of 10 give 0.
        int vtable = table - bb.getInt(table);
        return vtableOffset < bb.getShort(vtable) ? bb.getShort(vtable + vtableOffset) : 0;
    }

    /**
     * Follows the offset stored at an absolute buffer position.
     */
    protected int __indirect(int offset) {
        // A stored offset is relative to where it is stored, so an int 12 at position 40 points to
        // 52.
        return offset + bb.getInt(offset);
    }

    protected int indirect(int offset) {
        return __indirect(offset);
    }

    /**
     * The UTF-8 string whose offset is stored at an absolute buffer position.
     */
    protected String __string(int offset) {
        offset += bb.getInt(offset);
        // A string is a length int followed by its bytes. The bytes are read from a duplicate, so
        // bb's position stays unchanged.
        byte[] bytes = new byte[bb.getInt(offset)];
        ByteBuffer data = bb.duplicate();
        data.position(offset + 4);
        data.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    protected String string(int offset) {
        return __string(offset);
    }

    /**
     * Element count of the vector of a field (offset from __offset).
     */
    protected int __vector_len(int offset) {
        offset += tablePos;
        // The field holds an offset to the vector, and the vector's first int is its element
        // count.
        return bb.getInt(offset + bb.getInt(offset));
    }

    protected int vectorLength(int offset) {
        offset += position;
        return bb.getInt(offset + bb.getInt(offset));
    }

    /**
     * Absolute position of the first element of the vector of a field (offset from __offset).
     */
    protected int __vector(int offset) {
        offset += tablePos;
        // The +4 skips the count and lands on the first element.
        return offset + bb.getInt(offset) + 4;
    }

    protected int vector(int offset) {
        offset += position;
        return offset + bb.getInt(offset) + 4;
    }

    /**
     * Points the given table at the union member of a field (offset from __offset).
     */
    protected FlatBufferTable __union(FlatBufferTable table, int offset) {
        offset += tablePos;
        // Both bases point at the member, so it can be read with either name set.
        table.tablePos = table.position = offset + bb.getInt(offset);
        table.bb = bb;
        return table;
    }
}
