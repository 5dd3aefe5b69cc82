package com.huawei.fastapp;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Table read from a little endian flat buffer
 */
public final class FlatBufferTable extends BaseTable {
    /**
     * Makes sure the library is loaded
     */
    public static void ensureLibraryLoaded() {
        LibraryLoader.ensureLoaded();
    }

    /**
     * Rules to instantiate sub table and ensure the byte buffer ByteOrder is little endian
     *
     * @param bb byte buffer
     * @param obj flat buffer table
     * @return flat buffer table
     */
    public static FlatBufferTable initRoot(ByteBuffer bb, FlatBufferTable obj) {
        // Changes the byte order of the caller's buffer as a side effect.
        bb.order(ByteOrder.LITTLE_ENDIAN);
        // The root int is relative to the current position; for example, position 8 with stored
        // value 12 places the table at 20.
        return obj.wrapAt(bb.getInt(bb.position()) + bb.position(), bb);
    }

    public static FlatBufferTable getRootAsTable(ByteBuffer bb) {
        return initRoot(bb, new FlatBufferTable());
    }

    /**
     * Wrap to ensure wrapping up instance return by indirect offset
     *
     * @param offset indirect offset
     * @param bb byte buffer
     * @return flat buffer table instance
     */
    public FlatBufferTable wrapAt(int offset, ByteBuffer bb) {
        initAt(offset, bb);
        return this;
    }

    /**
     * Init table at desired offset
     *
     * @param offset indirect offset
     * @param bb byte buffer
     */
    public void initAt(int offset, ByteBuffer bb) {
        resetTable(offset, bb);
    }

    /**
     * Field index i sits at vtable offset 4 + 2*i: field 0 at 4 (getCount), field 1 at 6
     * (positions) and field 2 at 8 (name). beginTable(3) reserves these three slots, and fields
     * are added from 2 down to 0.
     */
    public static int createTable(TableBuilder flatBufferBuilder, int fieldInt0, int fieldInt1, int fieldInt2) {
        flatBufferBuilder.beginTable(3);
        addFieldInt2(flatBufferBuilder, fieldInt2);
        addFieldInt1(flatBufferBuilder, fieldInt1);
        addFieldInt0(flatBufferBuilder, fieldInt0);
        return endTable(flatBufferBuilder);
    }

    /**
     * Init flat buffer builder that use to created a table
     *
     * @param flatBufferBuilder flat buffer builder
     */
    public static void startTable(TableBuilder flatBufferBuilder) {
        flatBufferBuilder.beginTable(3);
    }

    public static void addFieldInt0(TableBuilder flatBufferBuilder, int value) {
        // The third argument is the default value given to the builder.
        flatBufferBuilder.addIntField(0, value, 0);
    }

    public static void addFieldInt1(TableBuilder flatBufferBuilder, int value) {
        flatBufferBuilder.addOffsetField(1, value, 0);
    }

    public static void addFieldInt2(TableBuilder flatBufferBuilder, int value) {
        flatBufferBuilder.addOffsetField(2, value, 0);
    }

    public static int endTable(TableBuilder flatBufferBuilder) {
        return flatBufferBuilder.closeTable();
    }

    public static void addOffset(TableBuilder flatBufferBuilder, int value) {
        flatBufferBuilder.commitOffset(value);
    }

    public static void addRootOffset(TableBuilder flatBufferBuilder, int value) {
        flatBufferBuilder.commitRootOffset(value);
    }

    /**
     * Starts a vector of 4-byte elements
     *
     * @param flatBufferBuilder flat buffer builder
     * @param length number of elements
     */
    public static void startVector(TableBuilder flatBufferBuilder, int length) {
        // Arguments are element size 4, element count, and alignment 4.
        flatBufferBuilder.beginVector(4, length, 4);
    }

    public static int createIntVector(TableBuilder flatBufferBuilder, int[] input) {
        flatBufferBuilder.beginVector(4, input.length, 4);
        // Pushed from last to first, so the vector reads back in input order.
        for (int i = input.length - 1; i >= 0; i--) {
            flatBufferBuilder.pushInt(input[i]);
        }
        return flatBufferBuilder.closeVector();
    }

    public static int getIndirectOffset(int offset, ByteBuffer bb) {
        return BaseTable.indirectOffset(offset, bb);
    }

    public FlatTableRecord getItem(int position) {
        return getItemInto(new FlatTableRecord(), position);
    }

    public FlatTableRecord getItemInto(FlatTableRecord obj, int position) {
        // A zero field offset means the vector is absent, and null is returned. Elements are 4
        // bytes apart, so position 3 is 12 bytes past the vector start. position should stay below
        // getLength().
        int off = fieldOffset(6);
        return off != 0 ? obj.initAt(indirect(vectorStart(off) + position * 4), tableBuffer) : null;
    }

    public int getLength() {
        int off = fieldOffset(6);
        // An absent vector reads as length 0.
        return off != 0 ? vectorLength(off) : 0;

    }

    public FlatTableRecord.VectorAccessor getPositions() {
        return getPositionsInto(new FlatTableRecord.VectorAccessor());
    }

    public FlatTableRecord.VectorAccessor getPositionsInto(FlatTableRecord.VectorAccessor obj) {
        int off = fieldOffset(6);
        return off != 0 ? obj.init(vectorStart(off), 4, tableBuffer) : null;
    }

    public String getName() {
        int off = fieldOffset(8);
        // The string is reached from the field slot relative to tablePosition; an absent field
        // gives null.
        return off != 0 ? readString(off + tablePosition) : null;
    }

    public ByteBuffer getNameBytes() {
        return vectorAsByteBuffer(8,1);
    }

    public ByteBuffer getNameBytesInto(ByteBuffer byteBuffer) {
        return vectorInByteBuffer(byteBuffer,8,1);
    }

    public int getCount() {
        int off = fieldOffset(4);
        // The count is stored inline in the table, and an absent field reads as 0.
        return off != 0 ? tableBuffer.getInt(off + tablePosition) : 0;
    }

    /**
     * Vector of tables
     */
    public final static class StructVector extends BufferView {
        public StructVector init(int offset, int size, ByteBuffer bb) {
            reset(offset, size, bb);
            return this;
        }

        public FlatBufferTable get(int index) {
            return getInto(new FlatBufferTable(), index);
        }

        public FlatBufferTable getInto(FlatBufferTable obj, int index) {
            // Each element holds a relative offset to its table, which is resolved before
            // wrapping.
            return obj.wrapAt(getIndirectOffset(elementOffset(index), buffer), buffer);
        }
    }
}
