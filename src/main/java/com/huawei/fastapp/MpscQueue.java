/*
 * Unbounded linked queue where each producer appends by atomically swapping the producer node to a
 * new node and then linking the old node to it, while a single consumer walks next links from the
 * consumer node. Both ends start on one empty sentinel, so the queue is empty when the consumer
 * node is the producer node and has no next.
 */
package com.huawei.fastapp;

import rx.internal.util.SuppressAnimalSniffer;

/**
 * A multi-producer single consumer linked queue.
 *
 * @param <E> element type
 */
@SuppressAnimalSniffer
public final class MpscQueue<E> extends AbstractCountingQueue<E> {
    public MpscQueue() {
        LinkedQueueNode<E> node = new LinkedQueueNode<E>();
        // Producer and consumer must start on the same sentinel; the node the consumer stands on
        // never holds a live element.
        xchgProducerNode(node);
        consumerNode = node;
    }

    public LinkedQueueNode<E> xchgProducerNode(final LinkedQueueNode<E> node) {
        LinkedQueueNode<E> p;
        // Retries the compare-and-swap until this node replaces the value just read, then returns
        // the node it replaced.
        do {
            p = producerNode;
        } while (!UnsafeAccess.UNSAFE.compareAndSwapObject(this, ProducerNodeRef.P_NODE_OFFSET, p, node));
        return p;
    }

    @Override
    public boolean offer(final E e) {
        if (e == null) {
            throw new NullPointerException("null elements not allowed");
        }
        final LinkedQueueNode<E> nextNode = new LinkedQueueNode<E>(e);
        final LinkedQueueNode<E> prevProducerNode = xchgProducerNode(nextNode);
        // another producer came in here and is racing with the consumer, we might be crashing
        // before linking to the buffer.
        prevProducerNode.setNext(nextNode);
        return true;
    }

    @Override
    public E peek() {
        LinkedQueueNode<E> temp = consumerNode;
        LinkedQueueNode<E> next = temp.getNext();
        if (next != null) {
            return next.getValue();
        } else if (temp != getProducerNodeVolatile()) {
            do {
                next = temp.getNext();
            } while (next == null);
            return next.getValue();
        }
        return null;
    }

    @Override
    public E poll() {
        LinkedQueueNode<E> currConsumerNode = getConsumerNode();
        LinkedQueueNode<E> nextNode = currConsumerNode.getNext();
        if (nextNode != null) {
            E e = nextNode.takeValue();
            setConsumerNode(nextNode);
            return e;
        } else if (currConsumerNode != getProducerNodeVolatile()) {
            // there is a new node but has not been linked yet
            do {
                nextNode = currConsumerNode.getNext();
            } while (nextNode == null);
            E e = nextNode.takeValue();
            consumerNode = nextNode;
            return e;
        }
        return null;
    }
}
