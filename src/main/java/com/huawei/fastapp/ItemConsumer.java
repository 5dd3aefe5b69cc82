package com.huawei.fastapp;

/**
 * Consumes an item.
 * @param <T> model
 */
public interface ItemConsumer<T extends Model> {
    /**
     * consume
     *
     * @param item item
     */
    void accept(T item);
}
