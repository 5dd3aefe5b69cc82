package com.huawei.fastapp;

/**
 * An unbounded First in First Out (FIFO) queue built from linked nodes. This implementation is NOT thread safe if
 * multiple consumers are used.
 *
 */
public final class NodeQueue<E> extends AbstractCountingQueue<E> {
    /**
     * Constructor.
     */
    public NodeQueue() {
        // Producer and consumer start on one shared empty sentinel node. The queue is empty
        // whenever the consumer's next node is null.
        setProducerNode(new LinkedQueueNode<E>());
        setConsumerNode(producerNode);
        consumerNode.setNext(null);
    }

    @Override
    public boolean offer(final E e) {
        if (null == e) {
            // Nulls are rejected because peek and poll return null to mean empty.
            throw new NullPointerException("null elements not allowed");
        }

        final LinkedQueueNode<E> nextNode = new LinkedQueueNode<E>(e);
        producerNode.setNext(nextNode);
        producerNode = nextNode;
        return true;
    }

    @Override
    public E peek() {
        final LinkedQueueNode<E> nextNode = consumerNode.getNext();
        if (nextNode != null) {
            return nextNode.getValue();
        }

        return null;
    }

    @Override
    public E poll() {
        final LinkedQueueNode<E> nextNode = consumerNode.getNext();

        if (nextNode != null) {
            final E nextValue = nextNode.takeValue();
            // The polled node becomes the new sentinel, leaving the old one unreferenced.
            consumerNode = nextNode;
            return nextValue;
        }

        return null;
    }
}
