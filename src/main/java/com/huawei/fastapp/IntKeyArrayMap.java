package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Map of keys of primitive int and values of generic type
 *
 * @param <E> Object generic type
 */
public class IntKeyArrayMap<E> implements Cloneable {
    /**
     * Sentinel for removed slots, compared by identity. A marked key stays in keys until gc
     * compacts the arrays.
     */
    public static final Object DELETED = new Object();
    public boolean garbage = false;
    /**
     * The first size entries are sorted ascending and may include deleted slots. The binary
     * searches depend on this order.
     */
    public int[] keys;
    public Object[] values;
    public int size;

    /**
     * Constructor to create IntKeyArrayMap instance.
     *
     */
    public IntKeyArrayMap() {
        this(10);
    }

    /**
     * Constructor to create IntKeyArrayMap instance with initial capacity.
     * @param initialCapacity the initialCapacity to create HashMap
     */
    public IntKeyArrayMap(int initialCapacity) {
        // A capacity of 0 shares the empty arrays, and the first put grows them.
        if (initialCapacity == 0) {
            keys = ArrayHelpers.EMPTY_INTS;
            values = ArrayHelpers.EMPTY_OBJECTS;
        } else {
            initialCapacity = ArrayHelpers.idealSize(initialCapacity);
            keys = new int[initialCapacity];
            values = new Object[initialCapacity];
        }
    }

    /**
     * put the key and value.
     *
     * @param key the key.
     * @param value the value.
     */
    public void put(int key, E value) {
        // A key above the current last key is appended without a search. After gc, the last key
        // can only be smaller, so the append stays sorted.
        if (size == 0 || key > keys[size - 1]) {
            if (garbage && size >= keys.length) {
                gc();
            }

            int pos = size;
            if (pos >= keys.length) {
                // Grows to idealSize(size + 1) and copies both arrays whole.
                int n = ArrayHelpers.idealSize(pos + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            keys[pos] = key;
            values[pos] = value;
            size = pos + 1;
            return;
        }

        insert(key, value);
    }

    /**
     * Remove all mappings from this map.
     */
    public void clear() {
        // Nulls the values so they can be collected. The keys are left in place but are beyond
        // size.
        int n = size;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        size = 0;
        garbage = false;
    }

    @Override
    public IntKeyArrayMap<E> clone() {
        IntKeyArrayMap<E> clone = null;
        try {
            clone = (IntKeyArrayMap<E>) super.clone();
            // Only the arrays are copied. The value objects are shared with the original.
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }
        return clone;
    }

    /**
     * is containsKey.
     *
     * @param key the key.
     * @return is success.
     */
    public boolean containsKey(int key) {
        return indexOfKey(key) >= 0;
    }

    /**
     * is containsValue.
     *
     * @param value the value.
     * @return is success.
     */
    public boolean containsValue(E value) {
        return indexOfValue(value) >= 0;
    }

    /**
     * delete key.
     *
     * @param key the key.
     */
    @Deprecated
    public void delete(int key) {
        markDeleted(key);
    }

    /**
     * Compacts the arrays by dropping entries marked as deleted.
     */
    public final void gc() {
        int n = size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        // Moves live entries down in order and nulls the vacated slots. Keys stay sorted.
        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        garbage = false;
        size = o;
    }

    /**
     * get value.
     *
     * @param key the key.
     * @return the value.
     */
    @Nullable
    public E get(int key) {
        return get(key, null);
    }

    /**
     * get value.
     *
     * @param key the key.
     * @param valueIfKeyNotFound the valueIfKeyNotFound.
     * @return the value.
     */
    @SuppressWarnings("unchecked")
    public E get(int key, E valueIfKeyNotFound) {
        // Does not compact first. A slot marked DELETED reads as missing.
        int id = ArrayHelpers.binarySearch(keys, size, key);

        if (id < 0 || values[id] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[id];
        }
    }

    /**
     * get index by key.
     *
     * @param key the key.
     * @return the index.
     */
    public int indexOfKey(int key) {
        // Compacts first, so returned indices count only live entries. keyAt, valueAt, setValueAt
        // and size follow the same rule.
        if (garbage) {
            gc();
        }

        return ArrayHelpers.binarySearch(keys, size, key);
    }

    /**
     * get index by value.
     *
     * @param value the value.
     * @return the index.
     */
    public int indexOfValue(E value) {
        if (garbage) {
            gc();
        }

        for (int i = 0; i < size; i++) {
            // Compares by identity, not equals.
            if (values[i] == value) {
                return i;
            }
        }

        return -1;
    }

    /**
     * is empty.
     *
     * @return is empty.
     */
    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * get key by index.
     *
     * @param index the index.
     * @return the key.
     */
    public int keyAt(int index) {
        if (garbage) {
            gc();
        }

        return keys[index];
    }

    /**
     * insert key and value.
     *
     * @param key the key.
     * @param value the value.
     */
    public void insert(int key, E value) {
        int i = ArrayHelpers.binarySearch(keys, size, key);

        if (i >= 0) {
            values[i] = value;
        } else {
            i = ~i;

            // The insertion point holds a key greater than this one, and the key before it is
            // smaller. Reusing a deleted slot there keeps the order without shifting.
            if (i < size && values[i] == DELETED) {
                keys[i] = key;
                values[i] = value;
                return;
            }

            if (garbage && size >= keys.length) {
                gc();
                // Compaction moves entries, so the insertion point is searched again.
                i = ~ArrayHelpers.binarySearch(keys, size, key);
            }

            if (size >= keys.length) {
                int n = ArrayHelpers.idealSize(size + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail right by one to open slot i.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * put all mappings.
     *
     * @param map the map.
     */
    public void putAll(@NonNull IntKeyArrayMap<? extends E> map) {
        int size = map.size();
        for (int i = 0; i < size; i++) {
            // keyAt and valueAt compact the source map, so i counts live entries only.
            insert(map.keyAt(i), map.valueAt(i));
        }
    }

    /**
     * put if not present.
     *
     * @param key the key.
     * @param value the value.
     * @return the existing value, or null if the value was put.
     */
    @Nullable
    public E putIfAbsent(int key, E value) {
        E mapValue = get(key);
        // A key mapped to null counts as absent and is overwritten. The method then returns null.
        if (mapValue == null) {
            insert(key, value);
        }
        return mapValue;
    }

    /**
     * remove by key.
     *
     * @param key the key.
     */
    public void markDeleted(int key) {
        // Only marks the slot. size and indices stay unchanged until the next compaction.
        int id = ArrayHelpers.binarySearch(keys, size, key);

        if (id >= 0) {
            if (values[id] != DELETED) {
                values[id] = DELETED;
                garbage = true;
            }
        }
    }

    /**
     * remove by key and value.
     *
     * @param key the key.
     * @param value the value.
     * @return is success.
     */
    public boolean remove(int key, Object value) {
        final int index = indexOfKey(key);
        if (index >= 0) {
            E mapValue = valueAt(index);
            // Null matches only a null value. Otherwise equals decides.
            if (value == mapValue || (value != null && value.equals(mapValue))) {
                removeAt(index);
                return true;
            }
        }
        return false;
    }

    /**
     * remove with the index.
     *
     * @param index the index.
     */
    public void removeAt(int index) {
        // Does not compact, so the indices removeRange walks stay valid across the loop.
        if (values[index] != DELETED) {
            values[index] = DELETED;
            garbage = true;
        }
    }

    /**
     * removeRange.
     *
     * @param index the index.
     * @param size the size.
     */
    public void removeRange(int index, int size) {
        // The range is clamped to size.
        final int end = Math.min(this.size, index + size);
        for (int i = index; i < end; i++) {
            removeAt(i);
        }
    }

    @Override
    public String toString() {
        if (size() <= 0) {
            return "{}";
        }

        // The initial capacity assumes about 28 characters per entry.
        StringBuilder buffer = new StringBuilder(size * 28);
        buffer.append('{');
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            int key = keyAt(i);
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);
            // Printing itself as a value would recurse without end.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }
        buffer.append('}');
        return buffer.toString();
    }

    /**
     * replace value for the key.
     *
     * @param key the key.
     * @param value the value.
     * @return replaced old value if key exist.
     */
    @Nullable
    public E replaceValueAt(int key, E value) {
        // An absent key is not inserted. The result is null both then and when the old value was
        // null.
        int index = indexOfKey(key);
        if (index >= 0) {
            E oldValue = (E) values[index];
            values[index] = value;
            return oldValue;
        }

        return null;
    }

    /**
     * replace value if the key match the oldValue.
     *
     * @param key the key.
     * @param oldValue the old value.
     * @param newValue the new value.
     * @return is success.
     */
    public boolean replaceIfEqual(int key, E oldValue, E newValue) {
        int index = indexOfKey(key);
        if (index >= 0) {
            E oldValueActual = (E) values[index];
            if (oldValueActual == oldValue || (oldValue != null && oldValue.equals(oldValueActual))) {
                values[index] = newValue;
                return true;
            }
        }
        return false;
    }

    /**
     * setValueAt.
     *
     * @param index the index.
     * @param value the value.
     */
    public void setValueAt(int index, E value) {
        if (garbage) {
            gc();
        }

        values[index] = value;
    }

    /**
     * get size.
     *
     * @return the size.
     */
    public int size() {
        if (garbage) {
            gc();
        }

        return size;
    }

    /**
     * getValueAt.
     *
     * @param index the index.
     * @return the value.
     */
    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if (garbage) {
            gc();
        }

        return (E) values[index];
    }
}
