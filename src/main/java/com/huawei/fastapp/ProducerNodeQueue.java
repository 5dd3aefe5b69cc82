package com.huawei.fastapp;

import rx.internal.util.SuppressAnimalSniffer;

@SuppressAnimalSniffer
public abstract class ProducerNodeQueue<E> extends sy<E> {
    /**
     * Renaming this field breaks producerNodeOffset, which is resolved from the literal name.
     */
    protected ex4<E> producerNode;
    
    
    /** Offset of the producerNode field, looked up by its name. */
    public static final long producerNodeOffset =
            i49.a(ProducerNodeQueue.class, "producerNode");

    /**
     * Plain read with no cross-thread visibility guarantee.
     */
    public final ex4<E> getProducerNode() {
        return producerNode;
    }
    
    /**
     * Reads the producer node with volatile semantics.
     *
     * @return the producer node
     */
    public final ex4<E> getProducerNodeVolatile() {
        return (ex4<E>) i49.a.getObjectVolatile(this, producerNodeOffset);
    }

    public final void setProducerNode(ex4<E> producerNode) {
        this.producerNode = producerNode;
    }
}
