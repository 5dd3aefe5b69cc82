package com.huawei.fastapp;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedFilterReader;

/**
 * Supplier backed by an {@link UncheckedFilterReader.Builder}.
 */
public final class ReaderBuilderSupplier implements IOSupplier {

    /**
     * The target reader builder.
     */
    public final UncheckedFilterReader.Builder builder;

    /**
     * Constructs a new instance for the given builder.
     *
     * @param builder the target reader builder
     */
    public ReaderBuilderSupplier(final UncheckedFilterReader.Builder builder) {
        this.builder = builder;
    }

    @Override
    public Supplier asSupplier() {
        // Adapts this to java.util.function.Supplier through IOSupplierSupport.
        return IOSupplierSupport.asSupplier(this);
    }

    @Override
    public final Object get() {
        // Hands the stored builder to UncheckedFilterReader.Builder.b and returns its result as
        // is.
        return UncheckedFilterReader.Builder.b(builder);
    }

}
