/*
 * Exposes Apache Commons Lang's shared FailableSupplier.NUL constant through a typed factory;
 * nullValue simply returns null.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableSupplier;

public final class FailableSuppliers {
    // Reads FailableSupplier.NUL when this class is initialized.
    static {
        FailableSupplier supplier = FailableSupplier.NUL;
    }

    public static Object nullValue() throws Throwable {
        return null;
    }

    /**
     * Through an unchecked generic conversion, the single raw constant serves any T and E.
     */
    public static <T, E extends Exception> FailableSupplier<T, E> nullSupplier() {
        return FailableSupplier.NUL;
    }
}
