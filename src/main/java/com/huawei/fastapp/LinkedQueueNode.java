package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Node with next pointer only.
 *
 */
public final class LinkedQueueNode<E> extends AtomicReference<LinkedQueueNode<E>> {

    private static final long serialVersionUID = 2404266111789071508L;

    /**
     * The value held by this node, or null.
     */
    public E value;

    /**
     * Creates a node without a value.
     */
    public LinkedQueueNode() {
    }

    /**
     * Takes value and nulls out to help GC.
     *
     * @return the value held by this node
     */
    public E takeValue() {
        // The read and the clear are two plain steps, not one atomic step, so only one consumer
        // may take from a node.
        final E v = getValue();
        setValue(null);
        return v;
    }

    /**
     * @return the value held by this node, or null
     */
    public E getValue() {
        return value;
    }

    /**
     * @return the next node, or null if there is none
     */
    public LinkedQueueNode<E> getNext() {
        return get();
    }

    /**
     * Sets the next node.
     *
     * @param n the node or null, not checked.
     */
    public void setNext(LinkedQueueNode<E> n) {
        // lazySet is an ordered store without a full fence. Writes made before it, such as the
        // value, are visible to a thread that reads this link.
        lazySet(n);
    }

    /**
     * Sets the value on the node.
     *
     * @param value the value set on this node, not checked.
     */
    public void setValue(E value) {
        this.value = value;
    }

    /**
     * Creates a node with a value.
     *
     * @param value the value, not checked.
     */
    public LinkedQueueNode(E value) {
        setValue(value);
    }
}
