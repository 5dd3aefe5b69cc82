package com.huawei.fastapp;

import java.util.function.Supplier;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedFilterInputStream;

/**
 * 基于 {@link UncheckedFilterInputStream.Builder} 的 {@link IOSupplier} 实现
 */
public final class UncheckedStreamSupplier implements IOSupplier {
    /**
     * Held as given, not copied. Later changes to the builder affect every get() call.
     */
    public final UncheckedFilterInputStream.Builder builder;

    /**
     * 构造器
     *
     * @param builder 原始构建器
     */
    public UncheckedStreamSupplier(UncheckedFilterInputStream.Builder builder) {
        this.builder = builder;
    }

    /**
     * 此方法等同于 {@link IOSupplier#asSupplier()}
     *
     * @return 此方法等同于 {@link IOSupplier#asSupplier()}
     */
    @Override
    public Supplier asSupplier() {
        return SupplierAdapter.asSupplier(this);
    }

    /**
     * 获取构建结果
     *
     * @return 构建结果
     */
    @Override
    public final Object get() {
        // Each call builds a new result from the same builder through the static helper.
        return UncheckedFilterInputStream.Builder.b(builder);
    }
}
