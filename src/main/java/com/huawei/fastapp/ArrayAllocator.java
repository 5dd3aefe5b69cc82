package com.huawei.fastapp;

import java.util.Objects;

/**
 * This allocator provides arrays from the Java heap.
 * <p>
 * The singleton instance can be replaced.
 */
public class ArrayAllocator {

    public static final ArrayAllocator DEFAULT = new ArrayAllocator();

    /**
     * volatile, so an instance passed to setInstance is seen by other threads without extra
     * locking.
     */
    public static volatile ArrayAllocator instance = DEFAULT;

    /** @return the singleton instance */
    public static ArrayAllocator getInstance() {
        return instance;
    }

    /** @return the default allocator instance */
    public static ArrayAllocator getDefault() {
        return DEFAULT;
    }

    /**
     * Set the singleton instance for allocating and releasing arrays.
     * @param allocator non-null instance to be used
     */
    public static void setInstance(ArrayAllocator allocator) {
        // A null allocator throws NullPointerException, and the current instance is kept.
        instance = Objects.requireNonNull(allocator);
    }

    /**
     * Allocate a new byte array of the given size from the Java heap.
     *
     * @param size the array size in elements
     * @return the allocated array
     */
    public byte[] allocateBytes(int size, boolean reuse) {
        // reuse is ignored here. Every call returns a new zero-filled array, and a negative size
        // throws NegativeArraySizeException.
        return new byte[size];
    }

    /**
     * Allocate a new int array of the given size from the Java heap.
     *
     * @param size the array size in elements
     * @return the allocated array
     */
    public int[] allocateInts(int size, boolean reuse) {
        return new int[size];
    }

    /**
     * Release a previously allocated byte array.
     *
     * @param array the array to release
     */
    public void releaseBytes(byte[] array) {
        // nop
    }

    /**
     * Release a previously allocated int array.
     *
     * @param array the array to release
     */
    public void releaseInts(int[] array) {
        // nop
    }
}
