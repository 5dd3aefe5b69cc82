/*
 * Stores a byte array with an offset and a length; each get call passes those three values to a
 * static helper on UnsynchronizedByteArrayOutputStream and returns its result, and asSupplier
 * wraps this object through SupplierAdapter.
 */
package com.huawei.fastapp;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;

public final class ByteArraySupplier implements IOSupplier {
    public final byte[] data;
    public final int length;
    public final int offset;

    public ByteArraySupplier(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get() {
        return UnsynchronizedByteArrayOutputStream.b(this.data, this.offset, this.length);
    }

    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.asSupplier(this);
    }
}
