/*
 * Fixed-capacity LIFO object pool behind a small Pool interface. Released objects are pushed onto
 * an array stack, and acquire pops the most recently released one.
 */
package com.huawei.fastapp;

public final class ObjectPools {

    public static final boolean DEBUG = false;

    public static class SimplePool<T> implements com.huawei.fastapp.ObjectPools.Pool<T> {
        public final Object[] elements;

        /**
         * Number of pooled objects. Slots below size are filled, and slots at or above size are
         * null.
         */
        public int size;

        public SimplePool(int i) {
            if (i <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            this.elements = new Object[i];
        }

        /**
         * Returns null when the pool is empty, so the caller must create an object itself. The
         * popped slot is nulled so the pool keeps no reference to handed-out objects.
         */
        @Override
        public T acquire() {
            if (this.size > 0) {
                int i = this.size - 1;
                Object object = this.elements[i];
                this.elements[i] = null;
                this.size--;
                return (T) object;
            }
            return null;
        }

        /**
         * There is no duplicate check, so releasing one object twice stores it twice and two later
         * acquires return the same instance. When the pool is full, for example at size 2 with
         * capacity 2, it returns false and keeps nothing.
         */
        @Override
        public boolean release(T t) {
            int i = this.size;
            if (i < this.elements.length) {
                this.elements[i] = t;
                this.size++;
                return true;
            }
            return false;
        }

        /**
         * Copies at most count items, with count clamped to the array length, and silently drops
         * items beyond capacity. With capacity 4, size 3 and count 3, one item is stored and two
         * are dropped.
         */
        @Override
        public void releaseAll(T[] items, int count) {
            if (count > items.length) {
                count = items.length;
            }
            for (int i = 0; i < count; i++) {
                T t = items[i];

                if (this.size < this.elements.length) {
                    this.elements[this.size] = t;
                    this.size++;
                }
            }
        }

        /**
         * Compares by identity, not equals.
         */
        public final boolean contains(T t) {
            for (int i = 0; i < this.size; i++) {
                if (this.elements[i] == t) {
                    return true;
                }
            }
            return false;
        }
    }

    public interface Pool<T> {
        T acquire();

        void releaseAll(T[] tArr, int i);

        boolean release(T t);
    }
}
