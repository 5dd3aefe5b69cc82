/*
 * Adapts an UncheckedFilterInputStream to the commons-io IOSupplier interface: get passes the held
 * stream to UncheckedFilterInputStream.g and returns that result, while asSupplier converts this
 * object through SupplierConverter.
 */
package com.huawei.fastapp;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedFilterInputStream;

public final class StreamSupplier implements IOSupplier {

    public StreamSupplier(UncheckedFilterInputStream stream) {
        this.stream = stream;
    }

    @Override
    public Supplier asSupplier() {
        return SupplierConverter.toSupplier(this);
    }

    @Override
    public final Object get() {
        return UncheckedFilterInputStream.g(this.stream);
    }

    /**
     * Set once by the constructor and read on every get call.
     */
    public final UncheckedFilterInputStream stream;
}
