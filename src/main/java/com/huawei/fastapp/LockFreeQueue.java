/*
 * A linked queue that keeps an empty head node. Producers append by swapping a new tail in through
 * swapProducerNode, and consumers advance the consumer node along next links. The constructor
 * points both ends at one empty node, so the queue is empty when the consumer node has no next
 * node and is also the producer node.
 */
package com.huawei.fastapp;

/**
 * 无锁队列
 */
public final class LockFreeQueue<E> extends LinkedQueueBase<E> {
    /**
     * 创建空的 {@code LockFreeQueue}
     */
    public LockFreeQueue() {
        LinkedQueueNode<E> node = new LinkedQueueNode<>();
        setConsumerNode(node);
        swapProducerNode(node);
    }

    @Override
    public boolean offer(E e) {
        if (null == e) {
            throw new NullPointerException("null elements not allowed");
        }

        LinkedQueueNode<E> nextNode = new LinkedQueueNode<>(e);
        // swapProducerNode returns the previous tail, which is linked to the new node only after
        // the new node is already the tail. Between those two steps a reader can see the tail
        // moved before the link exists.
        this.swapProducerNode(nextNode).setNext(nextNode);

        return true;
    }

    @Override
    public E poll() {
        final LinkedQueueNode<E> nextNode = getConsumerNode();
        LinkedQueueNode<E> currConsumerNode = nextNode.getNext();

        if (null != currConsumerNode) {
            final E value = currConsumerNode.takeValue();
            // The node whose value was just taken becomes the new consumer node, serving as the
            // empty head for the next poll.
            this.setConsumerNode(currConsumerNode);

            return value;
        } else if (nextNode != getProducerNode()) {
            do {
                currConsumerNode = nextNode.getNext();
            } while (currConsumerNode == null);

            final E value = currConsumerNode.takeValue();
            this.setConsumerNode(currConsumerNode);

            return value;
        }
        // null always means empty, because offer rejects null elements.
        return null;
    }

    @Override
    public E peek() {
        // Follows the same steps as poll but leaves the consumer node unchanged.
        final LinkedQueueNode<E> nextNode = getConsumerNode();
        LinkedQueueNode<E> currConsumerNode = nextNode.getNext();
        if (null != currConsumerNode) {
            return currConsumerNode.getValue();
        } else if (nextNode != getProducerNode()) {
            do {
                currConsumerNode = nextNode.getNext();
            } while (currConsumerNode == null);

            return currConsumerNode.getValue();
        }

        return null;
    }
}
