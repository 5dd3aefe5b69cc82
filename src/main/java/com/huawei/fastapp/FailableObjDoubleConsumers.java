/*
 * Supplies the do-nothing FailableObjDoubleConsumer: nop returns the shared NOP instance typed to
 * the caller's parameters, and accept ignores both of its arguments.
 */
package com.huawei.fastapp;

import org.apache.commons.lang3.function.FailableObjDoubleConsumer;

public final class FailableObjDoubleConsumers {
    static {
        FailableObjDoubleConsumer consumer = FailableObjDoubleConsumer.NOP;
    }

    public static void accept(Object dummy1, double dummy2) throws Throwable {
    }

    public static <T, E extends Throwable> FailableObjDoubleConsumer<T, E> nop() {
        return FailableObjDoubleConsumer.NOP;
    }
}
