/*
 * Wraps a plain Supplier as an IOSupplier. get calls the supplier, passes its value to the
 * IOFunction and returns the result, letting the function's IOException propagate. asSupplier
 * delegates to SupplierAdapter.
 */
package com.huawei.fastapp;

import java.io.IOException;
import java.util.function.Supplier;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;

public final class ChainedIOSupplier implements IOSupplier {

    public final Supplier supplier;

    public final IOFunction function;

    public ChainedIOSupplier(final IOFunction function, final Supplier supplier) {
        this.function = function;
        this.supplier = supplier;
    }

    @Override
    public final Object get() throws IOException {
        return function.apply(supplier.get());
    }

    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.asSupplier(this);
    }
}
