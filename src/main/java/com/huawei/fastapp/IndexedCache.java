/*
 * Stores values under int keys in a synchronized map around an LruCache2 of the given size;
 * addEntry takes keys 0, 1, 2 onward from an atomic counter and returns key with value.
 */
package com.huawei.fastapp;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class IndexedCache<T> {

  public final Map<Integer, T> map;

  public final AtomicInteger counter = new AtomicInteger();

  public IndexedCache(int size) {
    map = Collections.synchronizedMap(new LruCache2<Integer, T>(size));
  }

  public T get(int index) {
    return map.get(index);
  }

  public boolean containsKey(int index) {
    return map.containsKey(index);
  }

  public Map.Entry<Integer, T> addEntry(T t) {
    int i = counter.getAndIncrement();
    map.put(i, t);

    return new AbstractMap.SimpleEntry<Integer, T>(i, t);
  }

  public T put(int index, T t) {
    // Does not advance the counter, so a later addEntry may overwrite this key.
    return map.put(index, t);
  }

  public T remove(int index) {
    return map.remove(index);
  }
}
