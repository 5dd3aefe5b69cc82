package com.huawei.fastapp;

/**
 * A minimal queue contract: offer adds, poll removes, peek reads, plus size and emptiness checks.
 */
public interface Queue2<E> {
    int size();

    boolean isEmpty();

    boolean offer(E e);

    E poll();

    E peek();
}
