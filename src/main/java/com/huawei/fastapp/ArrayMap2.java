package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Adds the java.util.Map view methods on top of MenuItemMap's arrays. The key, value and entry
 * views read and write those same arrays.
 */
public class ArrayMap2<K, V> extends MenuItemMap<K, V>
        implements Map<K, V> {

    // The collection view interfaces.

    @Nullable
    MapCollectionViews<K, V> mCollections;

    /**
     * Create a new empty ArrayMap.  The default capacity of an array map is 0, and
     * will grow once items are added to it.
     */
    public ArrayMap2() {
        super();
    }

    /**
     * Create a new ArrayMap with a given initial capacity.
     */
    public ArrayMap2(int capacity) {
        super(capacity);
    }

    /**
     * Create a new ArrayMap2 whose mappings are copied from the specified map.
     */
    public ArrayMap2(MenuItemMap map) {
        super(map);
    }

    private MapCollectionViews<K, V> getCollection() {
        // Created lazily, once per map, and then reused. Every view returned later is backed by
        // this single object.
        if (mCollections == null) {
            mCollections = new MapCollectionViews<K, V>() {
                @Override
                public int getEntryCount() {
                    return mSize;
                }

                @Override
                public Object getArrayElement(int index, int offset) {
                    // Keys and values share one interleaved array, with the key at 2*index and the
                    // value at 2*index+1. Example: index 3 with offset 1 reads mArray[7].
                    return mArray[(index << 1) + offset];
                }

                @Override
                public int findKeyIndex(Object key) {
                    return indexOfKey(key);
                }

                @Override
                public int findValueIndex(Object value) {
                    return indexOfValue(value);
                }

                @Override
                public Map<K, V> getBackingMap() {
                    return ArrayMap2.this;
                }

                @Override
                public void putEntry(K key, V value) {
                    // Changes made through the views go straight into this map.
                    put(key, value);
                }

                @Override
                public V replaceValue(int index, V value) {
                    return setValueAt(index, value);
                }

                @Override
                public void removeEntry(int index) {
                    removeAt(index);
                }

                @Override
                public void clearAll() {
                    clear();
                }

            };
        }
        return mCollections;
    }

    /**
     * Determine if the array map contains all of the keys in the given collection.
     *
     * @param collection The collection whose contents are to be checked against.
     * @return Returns true if this array map contains a key for every entry
     * in <var>collection</var>, else returns false.
     */
    public boolean containsAll(@NonNull Collection<?> collection) {
        // Checks keys only. Values in the collection are not compared.
        return MapCollectionViews.containsAllKeys(this, collection);
    }

    /**
     * Perform a {@link #put(Object, Object)} of all key/value pairs in <var>map</var>
     *
     * @param map The map whose contents are to be retrieved.
     */
    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Grows the arrays once for the largest possible size. Keys already present are replaced,
        // so the final size can be smaller than mSize + map.size().
        ensureCapacity(mSize + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Remove all keys in the array map that exist in the given collection.
     *
     * @param collection The collection whose contents are to be used to remove keys.
     * @return Returns true if any keys were removed from the array map, else false.
     */
    public boolean removeAll(@NonNull Collection<?> collection) {
        // Matches on keys. An entry is removed when its key is in the collection.
        return MapCollectionViews.removeAllKeys(this, collection);
    }

    /**
     * Remove all keys in the array map that do <b>not</b> exist in the given collection.
     *
     * @param collection The collection whose contents are to be checked against.
     * @return Returns true if any keys were removed from the array map, else false.
     */
    public boolean retainAll(@NonNull Collection<?> collection) {
        // Removes every entry whose key is not in the collection. An empty collection clears the
        // map.
        return MapCollectionViews.retainAllKeys(this, collection);
    }

    /**
     * Return a {@link Set} for iterating over and interacting with all mappings
     * in the array map.
     *
     * <p><b>Note:</b> this is a very inefficient way to access the array contents, it
     * requires generating a number of temporary objects and allocates additional state
     * information associated with the container that will remain for the life of the container.</p>
     *
     * <p><b>Note:</b></p> the semantics of this
     * Set are subtly different than that of a {@link HashMap}: most important,
     * the {@link Entry Map.Entry} object returned by its iterator is a single
     * object that exists for the entire iterator, so you can <b>not</b> hold on
     * to it after calling {@link Iterator#next() Iterator.next}.
     */
    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return getCollection().getEntrySetView();
    }

    /**
     * Return a {@link Set} for iterating over and interacting with all keys
     * in the array map.
     *
     * <p><b>Note:</b> this is a fairly inefficient way to access the array contents, it
     * requires generating a number of temporary objects.</p>
     */
    @Override
    public Set<K> keySet() {
        return getCollection().getKeySetView();
    }

    /**
     * Return a {@link Collection} for iterating over and interacting with all values
     * in the array map.
     *
     * <p><b>Note:</b> this is a fairly inefficient way to access the array contents, it
     * requires generating a number of temporary objects.</p>
     */
    @Override
    public Collection<V> values() {
        return getCollection().getValuesView();
    }


}
