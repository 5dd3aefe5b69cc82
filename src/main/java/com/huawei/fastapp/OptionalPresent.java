/*
 * The present case of OptionalValue, wrapping one value. Every accessor returns that value. The or
 * overloads check their fallback for null and then ignore it, so a supplier is never called.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

@RequiresApi(21)
public final class OptionalPresent<T> extends OptionalValue<T> {
    private static final long serialVersionUID = 0;
    public final T value;

    /**
     * The value is not checked here; equals and hashCode call methods on it, so they need a
     * non-null value.
     */
    public OptionalPresent(T t) {
        this.value = t;
    }

    @Override // com.huawei.fastapp.OptionalValue
    public boolean isPresent() {
        return true;
    }

    @Override // com.huawei.fastapp.OptionalValue
    public T orNull() {
        return this.value;
    }

    @Override // com.huawei.fastapp.OptionalValue
    @NonNull
    public T get() {
        return this.value;
    }

    @Override // com.huawei.fastapp.OptionalValue
    @NonNull
    public T or(@NonNull ValueSupplier<? extends T> supplier) {
        // The supplier is checked for null but never called.
        Preconditions3.checkNotNull(supplier);
        return this.value;
    }

    @Override // com.huawei.fastapp.OptionalValue
    @NonNull
    public T or(@NonNull T t) {
        // or(null) is rejected, and the message points to orNull instead.
        Preconditions3.checkNotNull(t, "use Optional.orNull() instead of Optional.or(null)");
        return this.value;
    }

    @Override // com.huawei.fastapp.OptionalValue
    @NonNull
    public OptionalValue<T> or(@NonNull OptionalValue<? extends T> other) {
        Preconditions3.checkNotNull(other);
        // Returns this object itself; other is never used.
        return this;
    }

    @Override // com.huawei.fastapp.OptionalValue
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof OptionalPresent) {
            // Equal only to another OptionalPresent whose value is equal; an object of any other
            // OptionalValue subclass is never equal.
            return this.value.equals(((OptionalPresent) obj).value);
        }
        return false;
    }

    @Override // com.huawei.fastapp.OptionalValue
    public int hashCode() {
        // The value's hash is offset by a fixed constant.
        return this.value.hashCode() + 1502476572;
    }

    @Override // com.huawei.fastapp.OptionalValue
    @NonNull
    public String toString() {
        return "Optional.of(" + this.value + ")";
    }
}
