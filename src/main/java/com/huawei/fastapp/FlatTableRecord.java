/*
 * Reads and builds a FlatBuffers-style table record with seven slots: an int, a bool, four shorts
 * and a vector of ints. Each reader passes a vtable byte offset to fieldOffset and reads from bb
 * at bbPos plus the returned offset, falling back to 0 or false when that offset is 0. Writers add
 * fields by slot index on a FlatBufferBuilder between startRecord and endRecord. getRootAs
 * switches the buffer to little-endian and follows the root offset stored at its position. Vector
 * wraps a vector of offsets that each lead to one record.
 */
package com.huawei.fastapp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class FlatTableRecord extends BaseTable {

  public int getIntField4() {
    int _o = fieldOffset(4);
    // A zero offset is taken to mean the field is absent, and 0 is returned without reading the
    // buffer.
    return _o != 0 ? bb.getInt(_o + bbPos) : 0;
  }

  public short getShortField8() {
    int _o = fieldOffset(8);
    return _o != 0 ? bb.getShort(_o + bbPos) : 0;
  }

  public short getShortField10() {
    int _o = fieldOffset(10);
    return _o != 0 ? bb.getShort(_o + bbPos) : 0;
  }

  public short getShortField12() {
    int _o = fieldOffset(12);
    return _o != 0 ? bb.getShort(_o + bbPos) : 0;
  }

  public short getShortField14() {
    int _o = fieldOffset(14);
    return _o != 0 ? bb.getShort(_o + bbPos) : 0;
  }

  public int getIntField16(final int j) {
    int _o = fieldOffset(16);
    // vectorStart gives the position of the first element, and element j lies 4*j bytes past it,
    // so j=3 reads at start+12. j is not checked against getIntField16Length.
    return _o != 0 ? bb.getInt(vectorStart(_o) + j * 4) : 0;
  }

  public ByteBuffer getIntField16AsByteBuffer() {
    // The 4 is the size of one element in bytes.
    return vectorAsByteBuffer(16, 4);
  }

  public ByteBuffer getIntField16InByteBuffer(ByteBuffer buffer) {
    return vectorInByteBuffer(buffer, 16, 4);
  }

  public int getIntField16Length() {
    int _o = fieldOffset(16);
    return _o != 0 ? vectorLength(_o) : 0;
  }

  public NestedTable getNestedTable() {
    return getNestedTable(new NestedTable());
  }

  public NestedTable getNestedTable(NestedTable obj) {
    int _o = fieldOffset(16);
    // Follows the offset stored at the start of the slot-16 vector's data and binds obj there.
    // Returns null when the slot is absent.
    return _o != 0 ? obj.assign(indirectOffset(vectorStart(_o), bb), bb) : null;
  }

  public boolean getBoolField6() {
    int _o = fieldOffset(6);
    // The bool is stored as one byte, and any nonzero byte reads as true.
    return _o != 0 ? 0!=bb.get(_o + bbPos) : false;
  }

  public FlatTableRecord initAt(int i, ByteBuffer bb) {
    initFrom(i, bb);
    return this;
  }

  public void initFrom(final int i, final ByteBuffer bb) {
    initTable(i, bb);
  }

  public static int indirectOffset(int offset, ByteBuffer bb) {
    return BaseTable.indirect(offset, bb);
  }

  public static FlatTableRecord getRootAs(ByteBuffer bb) {
    return getRootAs(bb, new FlatTableRecord());
  }

  public static FlatTableRecord getRootAs(ByteBuffer bb, FlatTableRecord obj) {
    bb.order(ByteOrder.LITTLE_ENDIAN);
    // The int at position is relative to position, so position 0 holding 12 places the root table
    // at byte 12. The order must be set first because getInt reads in the buffer's byte order.
    return obj.initAt(bb.getInt(bb.position()) + bb.position(), bb);
  }

  /**
   * Slot n has vtable offset 4+2n, so addShortField8 writes slot 2 and getShortField8 reads
   * fieldOffset(8).
   */
  public static void startRecord(FlatBufferBuilder builder) { builder.startTable(7); }
  public static void addIntField4(FlatBufferBuilder builder, int field4) { builder.addInt(0, field4, 0); }
  public static void addShortField8(FlatBufferBuilder builder, short field8) { builder.addShort(2, field8, 0); }
  public static void addShortField10(FlatBufferBuilder builder, short field10) { builder.addShort(3, field10, 0); }
  public static void addShortField12(FlatBufferBuilder builder, short field12) { builder.addShort(4, field12, 0); }
  public static void addShortField14(FlatBufferBuilder builder, short field14) { builder.addShort(5, field14, 0); }
  public static void addIntField16(FlatBufferBuilder builder, int intField16Offset) { builder.addOffset(6, intField16Offset, 0); }
  /**
   * The builder writes back to front, so elements are added from last to first, leaving data[0]
   * first in the finished vector.
   */
  public static int createIntField16Vector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt(data[i]); return builder.endVector(); }
  public static void startIntField16Vector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addBoolField6(FlatBufferBuilder builder, boolean field6) { builder.addBoolean(1, field6, false); }
  public static int endRecord(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  /**
   * The vector offset is passed in, so the vector must be finished before this call opens the
   * table.
   */
  public static int createRecord(FlatBufferBuilder builder,
      int field4,
      boolean field6,
      short field8,
      short field10,
      short field12,
      short field14,
      int field16Offset) {
    builder.startTable(7);
    // Fields are added from largest to smallest: the 4-byte offset and int first, then the shorts,
    // then the one-byte bool.
    addIntField16(builder, field16Offset);
    addIntField4(builder, field4);
    addShortField14(builder, field14);
    addShortField12(builder, field12);
    addShortField10(builder, field10);
    addShortField8(builder, field8);
    addBoolField6(builder, field6);
    return endRecord(builder);
  }

  public static void initLibrary() {
    LibraryLoader.load();
  }


  public static final class Vector extends BufferView {
    public Vector __assign(int vectorOffset, int elementSize, ByteBuffer bb) {
      reset(vectorOffset, elementSize, bb);
      return this;
    }

    public FlatTableRecord get(int j) { return get(new FlatTableRecord(), j); }
    /**
     * elementOffset(j) points at a stored offset, which indirectOffset follows to that record's
     * table.
     */
    public FlatTableRecord get(FlatTableRecord obj, int j) {  return obj.initAt(FlatTableRecord.indirectOffset(elementOffset(j), buffer), buffer); }
  }
}
