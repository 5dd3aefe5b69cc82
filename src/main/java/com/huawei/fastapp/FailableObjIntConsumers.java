/*
 * Gives access to the shared no-op FailableObjIntConsumer: accept does nothing, and nop returns
 * the same NOP instance cast to the caller's type parameters.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableObjIntConsumer;

public final class FailableObjIntConsumers {

    // Reads FailableObjIntConsumer.NOP when this class is initialized.
    static {
        FailableObjIntConsumer consumer = FailableObjIntConsumer.NOP;
    }

    /**
     * Does nothing.
     */
    public static void accept(final Object object, final int value) throws Throwable {
    }

    @SuppressWarnings("unchecked")
    public static <T, E extends Throwable> FailableObjIntConsumer<T, E> nop() {
        return FailableObjIntConsumer.NOP;
    }
}
