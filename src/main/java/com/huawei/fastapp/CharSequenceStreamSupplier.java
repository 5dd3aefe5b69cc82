/*
 * Wraps a CharSequenceInputStream.Builder as an IOSupplier. get passes the held builder to the
 * builder class's static b and returns the result, and asSupplier adapts this object through
 * SupplierAdapter.
 */
package com.huawei.fastapp;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.CharSequenceInputStream;

public final class CharSequenceStreamSupplier implements IOSupplier {

    public final CharSequenceInputStream.Builder builder;

    public CharSequenceStreamSupplier(final CharSequenceInputStream.Builder builder) {
        super();
        this.builder = builder;
    }

    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.asSupplier(this);
    }

    @Override
    public final Object get() {
        return CharSequenceInputStream.Builder.b(builder);
    }
}
