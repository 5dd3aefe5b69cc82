package com.huawei.fastapp;

/**
 * Pools are a way to use already allocated objects instead of poking the GC.
 *
 */
public final class ObjectPool2 {
    public static final boolean DEBUG_ENABLED = false;

    /**
     * Interface for managing a pool of objects.
     *
     * @param <T> The pooled type.
     */
    public interface Pool<T> {

        /**
         * @return An instance from the pool if such, null otherwise.
         */
        T acquire();

        /**
         * Release an instance to the pool.
         *
         * @param instance The instance to release.
         * @return Whether the instance was put in the pool.
         */
        boolean release(T instance);

        /**
         * Releases up to {@code count2} instances to the pool while it has room.
         */
        void releaseAll(T[] instances, int count2);
    }

    /**
     * Fixed-capacity LIFO pool: acquire returns the most recently released instance, or null when
     * empty. It is not synchronized.
     */
    public static class SimplePool<T> implements Pool<T> {
        public final Object[] storage;

        public int size;

        public SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            storage = new Object[maxPoolSize];
        }

        @Override
        @SuppressWarnings("unchecked")
        public T acquire() {
            if (size > 0) {
                final int lastPooledIndex = (size - 1);
                T instance = (T)storage[lastPooledIndex];
                storage[lastPooledIndex] = null;
                size--;
                return instance;
            }
            return null;
        }

        @Override
        public boolean release(T instance) {
            // There is no duplicate check, so releasing the same instance twice stores it twice.
            // Callers can test contains first.
            if (size < storage.length) {
                storage[size] = instance;
                size++;
                return true;
            }
            return false;
        }

        @Override
        public void releaseAll(T[] instances, int count2) {
            final int count;
            // count2 is clamped to the array length. Instances beyond the free capacity are
            // dropped, and a count2 of zero or less releases nothing.
            if (count2 > instances.length) {
                count = instances.length;
            } else {
                count = count2;
            }
            for (int i = 0; i < count; i++) {
                T instance = instances[i];
                if (size < storage.length) {
                    storage[size] = instance;
                    size++;
                }
            }
        }

        public final boolean contains(T instance) {
            for (int i = 0; i < size; i++) {
                // Compares by identity, not by equals.
                if (storage[i] == instance) {
                    return true;
                }
            }
            return false;
        }
    }
}
