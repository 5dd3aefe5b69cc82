package com.huawei.flexiblelayout.card;

/**
 * A link of the chain of parents that a card's data is attached under: the parent's own value,
 * and the next link up (null at the top).
 */
public interface FLParent<T> {
    FLParent<T> getParent();

    T get();
}
