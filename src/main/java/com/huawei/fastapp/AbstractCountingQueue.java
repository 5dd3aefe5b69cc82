package com.huawei.fastapp;

import java.util.Iterator;

import rx.internal.util.SuppressAnimalSniffer;

/**
 * A linked queue base with padding fields whose size is counted by walking the nodes
 * from the head node to the tail node.
 */
@SuppressAnimalSniffer
public abstract class AbstractCountingQueue<E> extends LinkedQueueBase<E> {
	// padding fields
	public long paddingSlot1;
	/**
	 * Sixteen longs add 16 × 8 = 128 bytes of padding fields between the inherited state and any
	 * subclass fields.
	 */
	public long paddingSlot2;
	public long paddingSlot3;
	public long paddingSlot4;
	public long paddingSlot5;
	public long paddingSlot6;
	public long paddingSlot7;
	public long paddingSlot8;
	public long paddingSlot9;
	public long paddingSlot10;
	public long paddingSlot11;
	public long paddingSlot12;
	public long paddingSlot13;
	public long paddingSlot14;
	public long paddingSlot15;
	public long paddingSlot16;

	@Override
	public final Iterator<E> iterator() {
		// Iteration is never supported on this queue.
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean isEmpty() {
		// Empty when the head and tail node references are the same node.
		return getHeadNode() == getTailNode();
	}

	@Override
	public final int size() {
		// Takes O(n) to walk the list, and the count can be stale by the time it returns.
		LinkedQueueNode cIndex = getHeadNode();

		int i = 0;
		LinkedQueueNode<E> pIndex = getTailNode();
		// walk to the tail node, waiting on links that are not yet visible; capped at Integer.MAX_VALUE
		while (cIndex != pIndex && i < Integer.MAX_VALUE) {
			LinkedQueueNode next;
			do {
				// Spins until a link that the tail's position implies becomes visible.
				next = cIndex.getNext();
			} while (next == null);

			cIndex = next;
			i++;
		}
		return i;
	}
}
