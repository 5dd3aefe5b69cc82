/*
 * Adds nothing to ResultWrapper; it only forwards the consumer to that constructor.
 */
package com.huawei.fastapp;

public class DeferredResultWrapper extends ResultWrapper {
    /**
     * Constructor
     *
     * @param consumer ResultConsumer
     */
    public DeferredResultWrapper(ResultConsumer<?> consumer) {
        super(consumer);
    }
}
