/*
 * Adapts an UncheckedFilterInputStream to the Commons IO IOSupplier interface: get passes the
 * stored stream to that class's static g, and asSupplier wraps this object through
 * SupplierAdapter.
 */
package com.huawei.fastapp;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedFilterInputStream;

public final class InputStreamSupplier implements IOSupplier {

    public final UncheckedFilterInputStream inputstream;

    public InputStreamSupplier(UncheckedFilterInputStream inputstream) {
        this.inputstream = inputstream;
    }

    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.asSupplier(this);
    }

    @Override
    public final Object get(){
        return UncheckedFilterInputStream.g(inputstream);
    }
}
