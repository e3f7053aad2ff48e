package com.pspdfkit.framework;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Writes a flatbuffer from its end towards its start: vectors and strings first, then each table
 * between startObject and endObject, whose fields are added by their slot. Offsets are counted from
 * the end of the buffer (endOffset). The tables' own writers (MainTable, RectFloatsTable, ...) call
 * these.
 */
public final class BufferBuilder {
    public ByteBuffer buffer;
    /**
     * Where the written data starts: it runs from space to the buffer's end.
     */
    public int space;
    public int minAlign = 1;
    public boolean finished;
    /**
     * Writes fields even when they hold their default value.
     */
    public boolean forceDefaults;
    private int[] vtable = new int[16];
    private int vtableInUse;
    private int objectStart;
    private int vectorLength;

    public BufferBuilder(int initialSize) {
        // At least one byte, since prep grows by doubling and a zero capacity would never grow.
        int size = Math.max(initialSize, 1);
        buffer = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        space = size;
    }

    /**
     * The offset of what was written last, counted from the buffer's end.
     */
    public int endOffset() {
        return buffer.capacity() - space;
    }

    /**
     * Makes room for size bytes aligned to size after additionalBytes more, growing the buffer.
     */
    public void prep(int size, int additionalBytes) {
        minAlign = Math.max(minAlign, size);
        // Padding that makes the bytes written, plus additionalBytes, a multiple of size (a power
        // of two): with 6 written, size 4 and none more, 2 zero bytes.
        int alignSize = (~(buffer.capacity() - space + additionalBytes) + 1) & (size - 1);
        while (space < alignSize + size + additionalBytes) {
            int oldCapacity = buffer.capacity();
            // Data lives at the end, so the old bytes are copied into the upper half. Space moves
            // by the old capacity, which keeps every end offset valid.
            ByteBuffer grown = ByteBuffer.allocate(oldCapacity * 2).order(ByteOrder.LITTLE_ENDIAN);
            grown.position(oldCapacity);
            buffer.position(0);
            grown.put(buffer);
            buffer = grown;
            space += oldCapacity;
        }
        for (int i = 0; i < alignSize; i++) {
            buffer.put(--space, (byte) 0);
        }
    }

    public void putFloat(float value) {
        // No prep: the caller must already have made aligned room.
        buffer.putFloat(space -= 4, value);
    }

    public void addByte(byte value) {
        prep(1, 0);
        buffer.put(--space, value);
    }

    public void addShort(short value) {
        prep(2, 0);
        buffer.putShort(space -= 2, value);
    }

    public void addInt(int value) {
        prep(4, 0);
        buffer.putInt(space -= 4, value);
    }

    public void addLong(long value) {
        prep(8, 0);
        buffer.putLong(space -= 8, value);
    }

    public void addFloat(float value) {
        prep(4, 0);
        putFloat(value);
    }

    /**
     * Writes a reference to what was written at the offset.
     */
    public void addOffset(int offset) {
        prep(4, 0);
        // The distance from where this int goes to the target, which must have been written
        // earlier: at end offset 20 with target 12, it stores 12.
        int relative = endOffset() - offset + 4;
        buffer.putInt(space -= 4, relative);
    }

    /**
     * Starts a vector of count elements of elementSize bytes; its elements are added last first.
     */
    public void addAligned(int elementSize, int count, int alignment) {
        vectorLength = count;
        // The first prep leaves the length int aligned to 4 once the elements are in; the second
        // aligns the elements themselves.
        prep(4, elementSize * count);
        prep(alignment, elementSize * count);
    }

    public int endVector() {
        // No prep: addAligned already left room and alignment for the length.
        buffer.putInt(space -= 4, vectorLength);
        return endOffset();
    }

    public int createString(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Written first, so with back-to-front writing the zero ends up just after the string's
        // bytes.
        addByte((byte) 0);
        // The count leaves out the terminating zero.
        addAligned(1, bytes.length, 1);
        space -= bytes.length;
        buffer.position(space);
        buffer.put(bytes);
        return endVector();
    }

    public void startObject(int fieldCount) {
        if (vtable.length < fieldCount) {
            // Grown only when too small; the fill below clears the slots in use.
            vtable = new int[fieldCount];
        }
        vtableInUse = fieldCount;
        Arrays.fill(vtable, 0, fieldCount, 0);
        objectStart = endOffset();
    }

    /**
     * Marks what was written last as the value of the slot.
     */
    public void slot(int slot) {
        // The slot must be below the fieldCount given to startObject.
        vtable[slot] = endOffset();
    }

    /**
     * A struct field: the struct must have been written just before.
     */
    public void addIntField(int slot, int structOffset) {
        // Zero means no struct, and the field is left out.
        if (structOffset != 0) {
            if (structOffset != endOffset()) {
                throw new IllegalStateException("A struct must be written inside its table.");
            }
            slot(slot);
        }
    }

    public void addOffsetField(int slot, int offset) {
        // Default values are left out unless forceDefaults is set, so readers see the default for
        // an absent field.
        if (forceDefaults || offset != 0) {
            addOffset(offset);
            slot(slot);
        }
    }

    public void addFloat(int slot, float value) {
        if (forceDefaults || value != 0f) {
            addFloat(value);
            slot(slot);
        }
    }

    public void addBool(int slot, boolean value) {
        if (forceDefaults || value) {
            addByte((byte) (value ? 1 : 0));
            slot(slot);
        }
    }

    /**
     * Writes the table's vtable (the offsets of its fields) before it; returns the table's offset.
     */
    public int endObject() {
        // Placeholder for the distance to the vtable, filled in below once the vtable is written.
        addInt(0);
        int table = endOffset();
        int used = vtableInUse;
        // Trailing unset fields are dropped, so the vtable only reaches the last field that is
        // present.
        while (used > 0 && vtable[used - 1] == 0) {
            used--;
        }
        for (int i = used - 1; i >= 0; i--) {
            // Each field's distance from the table's start; zero means absent.
            addShort((short) (vtable[i] != 0 ? table - vtable[i] : 0));
        }
        // The table's size in bytes, from where startObject began.
        addShort((short) (table - objectStart));
        // The vtable's size in bytes: two header shorts plus one per field, so 3 fields make 10.
        addShort((short) ((used + 2) * 2));
        // The vtable lies before the table in the buffer, so this distance is positive.
        buffer.putInt(buffer.capacity() - table, endOffset() - table);
        return table;
    }
}
