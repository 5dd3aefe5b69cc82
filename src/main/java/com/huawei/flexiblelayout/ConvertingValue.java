/*
 * Defers conversion: holds a raw value and a ValueConverter and runs the conversion again on every
 * get call, caching nothing.
 */
package com.huawei.flexiblelayout;

import com.huawei.flexiblelayout.common.ValueSupplier;

public class ConvertingValue<T> implements ValueSupplier<T> {
    private final Object value;
    private final ValueConverter<T> getter;

    public ConvertingValue(Object value, ValueConverter<T> getter) {
        this.value = value;
        this.getter = getter;
    }

    @Override
    public T get() {
        return getter.convert(value);
    }
}
