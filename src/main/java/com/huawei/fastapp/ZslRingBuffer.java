package com.huawei.fastapp;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayDeque;

/**
 * ZslRingBuffer is a class implements RingBuffer
 *
 * @param <T> Generic type of RingBuffer element
 */
@SuppressWarnings("ParameterName")
public class ZslRingBuffer<T> implements RingBuffer<T> {
    public static final String TAG = "ZslRingBuffer";

    @GuardedBy("mLock")
    public final ArrayDeque<T> buffer;
    public final int capacity;

    @Nullable
    public final OverflowListener<T> overflowListener;

    public final Object lock = new Object();

    /**
     * Creates a {@code ZslRingBuffer} with given capacity and no overflowListener.
     *
     * @param capacity maximum number of elements it can contain
     */
    public ZslRingBuffer(int capacity) {
        this(capacity, null);
    }

    /**
     * Creates a {@code ZslRingBuffer} with given capacity and overflowListener. If the {@code
     * overflowListener} is provided, the removed old element will passed into it when
     * push. If not, the removed element is dropped.
     */
    public ZslRingBuffer(int capacity, @Nullable OverflowListener<T> overflowListener) {
        this.capacity = capacity;
        // Only an initial size hint for the deque; push enforces the actual bound.
        this.buffer =  new ArrayDeque<T>(capacity);
        this.overflowListener = overflowListener;
    }

    /**
     * Gets the capacity of {@code RingBuffer}
     *
     * @return the number of elements which the {@code RingBuffer} can hold
     */
    @Override
    public int getCapacity() {
        return capacity;
    }
    /**
     * Returns the oldest element and removes it from RingBuffer. It throws if
     * RingBuffer is empty.
     */
    @Override
    @NonNull
    public T pollOldest() {
        synchronized (lock) {
            // ArrayDeque.removeLast throws NoSuchElementException when the buffer is empty.
            return buffer.removeLast();
        }
    }

    /**
     * Add new element at the head of the buffer. If buffer is full, oldest element is removed and
     * passed into {@code overflowListener}
     */
    @Override
    public void push(@NonNull T element) {
            T oldestElement = null;
            synchronized (lock) {
                // With capacity 3 and three elements, a fourth push evicts the oldest first.
                // Capacity must be positive: with 0, the first push polls an empty deque and
                // throws.
                if (buffer.size() >= capacity) {
                    // Reacquiring lock inside pollOldest is fine because Java monitors are
                    // reentrant.
                    oldestElement = pollOldest();
                }

                buffer.addFirst(element);
            }

            // The listener runs outside the lock, so a slow listener does not hold up other
            // threads using the buffer.
            if (overflowListener != null && oldestElement != null) {
                overflowListener.onOverflow(oldestElement);
            }
    }

    /**
     * Check if buffer empty
     *
     * @return {@code true} if the buffer contains no elements
     */
    @Override
    public boolean isEmpty() {
        synchronized (lock) {
            return buffer.isEmpty();
        }
    }
}
