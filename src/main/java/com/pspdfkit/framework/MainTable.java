/*
 * Reads the root table of a FlatBuffers buffer through typed getters and supplies static helpers
 * that build the same kind of table. Each getter asks __offset for its vtable slot; a zero result
 * means the field was not written, and the getter returns 0, false or null, or a length of 0 for
 * vectors. Scalars and inline structs sit at tablePos plus the offset, while strings, tables and
 * vectors are reached through a stored offset. Building runs startMainTable, the add helpers, then
 * endMainTable; vectors and strings it refers to have to be created before startMainTable, as the
 * builder does not nest them inside an open table.
 */
package com.pspdfkit.framework;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MainTable extends FlatBufferTable {
  /**
   * Sets the buffer to little-endian, the byte order FlatBuffers data uses, before any read; this
   * changes the byte order of the caller's buffer as well.
   */
  public static MainTable getRootAs(ByteBuffer _bb) {
    MainTable result = new MainTable();
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    // The root offset is relative to the buffer's position, e.g. position 8 with a stored 20 puts
    // the table at 28.
    result.tablePos = _bb.getInt(_bb.position()) + _bb.position();
    result.bb = _bb;
    return result;
  }

  /**
   * Vtable offsets follow 4 + 2 × field id, so offset 4 is field 0 and offset 6 is field 1.
   */
  public final short shortField() {
    int offset = __offset(4);
    return offset != 0 ? bb.getShort(offset + tablePos) : 0;
  }

  public final int intField() {
    int offset = __offset(6);
    return offset != 0 ? bb.getInt(offset + tablePos) : 0;
  }

  public final long longFieldA() {
    int offset = __offset(10);
    return offset != 0 ? bb.getLong(offset + tablePos) : 0;
  }

  /**
   * A struct is stored inline, so the object is pointed at tablePos plus the offset with no
   * indirection; the passed object is reused and returned.
   */
  public final RectFloatsTable rect(RectFloatsTable obj) {
    int offset = __offset(12);
    return offset != 0 ? obj.init(offset + tablePos, bb) : null;
  }

  /**
   * Reads slot 14, not slot 12 like the single rect: a vector of inline elements 16 bytes apart,
   * e.g. j = 3 starts 48 bytes into the vector.
   */
  public final RectFloatsTable rect(RectFloatsTable obj, int j) {
    int offset = __offset(14);
    return offset != 0 ? obj.init(__vector(offset) + j * 16, bb) : null;
  }

  /**
   * Returns 0 for an absent vector, so a loop up to rectLength() runs no times.
   */
  public final int rectLength() {
    int offset = __offset(14);
    return offset != 0 ? __vector_len(offset) : 0;
  }

  /**
   * Elements here are 8 bytes apart; the caller's object is filled and returned, or null comes
   * back when the slot is absent.
   */
  public final FloatPairTable eightByte(FloatPairTable obj, int j) {
    int offset = __offset(16);
    if (offset != 0) {
      obj.init(__vector(offset) + j * 8, bb);
    } else {
      obj = null;
    }
    return obj;
  }

  public final int eightByteLength() {
    int offset = __offset(16);
    return offset != 0 ? __vector_len(offset) : 0;
  }

  /**
   * Slot 18 holds a vector of 4-byte offsets to tables, so __indirect follows element j to its
   * table; FloatTripleTable.__init returns nothing, hence the separate return of obj.
   */
  public final FloatTripleTable floatTriple(FloatTripleTable obj, int j) {
    int offset = __offset(18);
    if (offset != 0) {
      obj.__init(__indirect(__vector(offset) + j * 4), bb);
    } else {
      obj = null;
    }
    return obj;
  }

  public final int floatTripleLength() {
    int offset = __offset(18);
    return offset != 0 ? __vector_len(offset) : 0;
  }

  /**
   * Allocates a new ShortByteTable on each call and follows the stored offset to the child table.
   */
  public final ShortByteTable table() {
    int offset = __offset(20);
    return offset != 0 ? new ShortByteTable().__init(__indirect(offset + tablePos), bb) : null;
  }

  /**
   * An absent string slot gives null rather than an empty string.
   */
  public final String nameField() {
    int offset = __offset(24);
    return offset != 0 ? __string(offset + tablePos) : null;
  }

  /**
   * uintA to uintD read inline UintStruct values at slots 26, 28, 30 and 34 into the caller's
   * object.
   */
  public final UintStruct uintA(UintStruct obj) {
    int offset = __offset(26);
    return offset != 0 ? obj.__init(offset + tablePos, bb) : null;
  }

  public final UintStruct uintB(UintStruct obj) {
    int offset = __offset(28);
    return offset != 0 ? obj.__init(offset + tablePos, bb) : null;
  }

  public final UintStruct uintC(UintStruct obj) {
    int offset = __offset(30);
    return offset != 0 ? obj.__init(offset + tablePos, bb) : null;
  }

  public final UintStruct uintD(UintStruct obj) {
    int offset = __offset(34);
    return offset != 0 ? obj.__init(offset + tablePos, bb) : null;
  }

  public final float floatFieldA() {
    int offset = __offset(36);
    return offset != 0 ? bb.getFloat(offset + tablePos) : 0.0f;
  }

  public final float floatFieldB() {
    int offset = __offset(38);
    return offset != 0 ? bb.getFloat(offset + tablePos) : 0.0f;
  }

  /**
   * Elements are 4 bytes apart from the vector start; callers keep j below intLength().
   */
  public final int intAt(int j) {
    int offset = __offset(40);
    return offset != 0 ? bb.getInt(__vector(offset) + j * 4) : 0;
  }

  public final int intLength() {
    int offset = __offset(40);
    return offset != 0 ? __vector_len(offset) : 0;
  }

  public final short shortFieldB() {
    int offset = __offset(42);
    return offset != 0 ? bb.getShort(offset + tablePos) : 0;
  }

  public final String stringFieldA() {
    int offset = __offset(52);
    return offset != 0 ? __string(offset + tablePos) : null;
  }

  public final float floatFieldC() {
    int offset = __offset(54);
    return offset != 0 ? bb.getFloat(offset + tablePos) : 0.0f;
  }

  /**
   * Shorts are 2 bytes apart, e.g. j = 5 reads 10 bytes into the vector.
   */
  public final short shortAt(int j) {
    int offset = __offset(66);
    return offset != 0 ? bb.getShort(__vector(offset) + j * 2) : 0;
  }

  public final int shortLength() {
    int offset = __offset(66);
    return offset != 0 ? __vector_len(offset) : 0;
  }

  public final String stringFieldB() {
    int offset = __offset(76);
    return offset != 0 ? __string(offset + tablePos) : null;
  }

  public final String stringFieldC() {
    int offset = __offset(78);
    return offset != 0 ? __string(offset + tablePos) : null;
  }

  public final String stringFieldD() {
    int offset = __offset(80);
    return offset != 0 ? __string(offset + tablePos) : null;
  }

  public final String stringFieldE() {
    int offset = __offset(82);
    return offset != 0 ? __string(offset + tablePos) : null;
  }

  public final String stringFieldF() {
    int offset = __offset(84);
    return offset != 0 ? __string(offset + tablePos) : null;
  }

  public final String stringFieldG() {
    int offset = __offset(86);
    return offset != 0 ? __string(offset + tablePos) : null;
  }

  /**
   * longA and longB read inline LongStruct values, reusing the object passed in like the other
   * struct getters.
   */
  public final LongStruct longA(LongStruct obj) {
    int offset = __offset(88);
    return offset != 0 ? obj.__init(offset + tablePos, bb) : null;
  }

  public final LongStruct longB(LongStruct obj) {
    int offset = __offset(90);
    return offset != 0 ? obj.__init(offset + tablePos, bb) : null;
  }

  public final long longFieldB() {
    int offset = __offset(92);
    return offset != 0 ? bb.getLong(offset + tablePos) : 0;
  }

  public final String stringFieldH() {
    int offset = __offset(94);
    return offset != 0 ? __string(offset + tablePos) : null;
  }

  /**
   * An absent boolean reads as false; any nonzero stored byte reads as true.
   */
  public final boolean flagA() {
    int offset = __offset(98);
    return offset != 0 && 0 != bb.get(offset + tablePos);
  }

  public final byte byteField() {
    int offset = __offset(100);
    return offset != 0 ? bb.get(offset + tablePos) : 0;
  }

  public final boolean flagB() {
    int offset = __offset(102);
    return offset != 0 && 0 != bb.get(offset + tablePos);
  }

  /**
   * Reserves 59 field slots, ids 0 to 58; every slot id passed to the add helpers has to fall in
   * that range.
   */
  public static void startMainTable(BufferBuilder builder) {
    builder.startObject(59);
  }
  /**
   * Each add helper writes into slot n, which readers find at vtable offset 4 + 2n, e.g. slot 4 at
   * offset 12.
   */
  public static void addField4(BufferBuilder builder, int field4Offset) {
    builder.addIntField(4, field4Offset);
  }
  public static void addField5(BufferBuilder builder, int field5Offset) {
    builder.addOffsetField(5, field5Offset);
  }
  public static void addField16(BufferBuilder builder, int field16Offset) {
    builder.addAligned(16, field16Offset, 4);
  }
  public static void addField6(BufferBuilder builder, int field6Offset) {
    builder.addOffsetField(6, field6Offset);
  }
  public static void addField8(BufferBuilder builder, int field8Offset) {
    builder.addAligned(8, field8Offset, 4);
  }
  public static void addField7(BufferBuilder builder, int field7Offset) {
    builder.addOffsetField(7, field7Offset);
  }
  /**
   * Elements are added last to first because the builder fills its buffer from the back, so the
   * finished vector reads in array order; endVector returns the vector's offset for an add helper.
   */
  public static int createIntVector(BufferBuilder builder, int[] data) {
    builder.addAligned(4, data.length, 4);
    for (int i = data.length - 1; i >= 0; i--) {
      builder.addInt(data[i]);
    }
    return builder.endVector();
  }
  public static void addField10(BufferBuilder builder, int field10Offset) {
    builder.addOffsetField(10, field10Offset);
  }
  public static void addField11(BufferBuilder builder, int field11Offset) {
    builder.addIntField(11, field11Offset);
  }
  public static void addField12(BufferBuilder builder, int field12Offset) {
    builder.addIntField(12, field12Offset);
  }
  public static void addField13(BufferBuilder builder, int field13Offset) {
    builder.addIntField(13, field13Offset);
  }
  public static void addField15(BufferBuilder builder, int field15Offset) {
    builder.addIntField(15, field15Offset);
  }
  public static void addFloatField16(BufferBuilder builder, float floatField16Offset) {
    builder.addFloat(16, floatField16Offset);
  }
  public static void addFloatField17(BufferBuilder builder, float floatField17Offset) {
    builder.addFloat(17, floatField17Offset);
  }
  public static void addField18(BufferBuilder builder, int triplesOffset) {
    builder.addOffsetField(18, triplesOffset);
  }
  /**
   * Same reverse order as createIntVector, but each entry is the offset of an object already built
   * in this builder.
   */
  public static int createOffsetVector(BufferBuilder builder, int[] data) {
    builder.addAligned(4, data.length, 4);
    for (int i = data.length - 1; i >= 0; i--) {
      builder.addOffset(data[i]);
    }
    return builder.endVector();
  }
  /**
   * A zero value is skipped unless forceDefaults is set, since a reader returns 0 for the absent
   * slot anyway; the value is added first and slot then records where it landed.
   */
  public static void addShortField19(BufferBuilder builder, short shortField19Offset) {
    if (builder.forceDefaults || shortField19Offset != 0) {
      builder.addShort(shortField19Offset);
      builder.slot(19);
    }
  }
  public static void addField24(BufferBuilder builder, int field24Offset) {
    builder.addOffsetField(24, field24Offset);
  }
  public static void addFloatField25(BufferBuilder builder, float floatField25Offset) {
    builder.addFloat(25, floatField25Offset);
  }
  public static void addField31(BufferBuilder builder, int field31Offset) {
    builder.addOffsetField(31, field31Offset);
  }
  /**
   * Uses 2-byte elements and alignment, matching the 2-byte stride shortAt reads with.
   */
  public static int createShortVector(BufferBuilder builder, short[] data) {
    builder.addAligned(2, data.length, 2);
    for (int i = data.length - 1; i >= 0; i--) {
      builder.addShort(data[i]);
    }
    return builder.endVector();
  }
  public static void addField36(BufferBuilder builder, int field36Offset) {
    builder.addOffsetField(36, field36Offset);
  }
  public static void addField37(BufferBuilder builder, int field37Offset) {
    builder.addOffsetField(37, field37Offset);
  }
  public static void addField38(BufferBuilder builder, int field38Offset) {
    builder.addOffsetField(38, field38Offset);
  }
  public static void addField39(BufferBuilder builder, int field39Offset) {
    builder.addOffsetField(39, field39Offset);
  }
  public static void addField40(BufferBuilder builder, int field40Offset) {
    builder.addOffsetField(40, field40Offset);
  }
  public static void addField41(BufferBuilder builder, int field41Offset) {
    builder.addOffsetField(41, field41Offset);
  }
  public static void addField42(BufferBuilder builder, int field42Offset) {
    builder.addIntField(42, field42Offset);
  }
  public static void addField43(BufferBuilder builder, int field43Offset) {
    builder.addIntField(43, field43Offset);
  }
  /**
   * prep(8, 0) aligns the builder to 8 bytes before the long is written; a zero long is skipped
   * like the other defaults.
   */
  public static void addLongField44(BufferBuilder builder, long longField44Offset) {
    if (builder.forceDefaults || longField44Offset != 0) {
      builder.prep(8, 0);
      builder.addLong(longField44Offset);
      builder.slot(44);
    }
  }
  public static void addField45(BufferBuilder builder, int field45Offset) {
    builder.addOffsetField(45, field45Offset);
  }
  public static void addBoolField47(BufferBuilder builder, boolean boolField47Offset) {
    builder.addBool(47, boolField47Offset);
  }
  /**
   * A zero byte is left out unless forceDefaults is set, as byteField returns 0 when absent.
   */
  public static void addByteField48(BufferBuilder builder, byte byteField48Offset) {
    if (builder.forceDefaults || byteField48Offset != 0) {
      builder.addByte(byteField48Offset);
      builder.slot(48);
    }
  }
  public static void addBoolField49(BufferBuilder builder, boolean boolField49Offset) {
    builder.addBool(49, boolField49Offset);
  }
  /**
   * Closes the table opened by startMainTable and returns its offset for use as a root or from
   * another object.
   */
  public static int endMainTable(BufferBuilder builder) {
    return builder.endObject();
  }
}
