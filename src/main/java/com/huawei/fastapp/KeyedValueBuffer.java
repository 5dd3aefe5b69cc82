package com.huawei.fastapp;

import android.util.SparseArray;

/**
 * 一个类似** map 的(int，<V>)** 集合，但有一些额外的功能:
 *
 *<ul>
 * <li>值可能被丢弃</li>
 * <li>映射最有可能在单向顺序中被查询，一个“当前加载”视图可以反映这一点。</li>
 *</ul>
 */
public final class KeyedValueBuffer<V> {

  public final Consumer2<V> evictListener;
  public final SparseArray<V> values;

  /**
   * -1 means nothing has been added since construction or clear(). Otherwise it is the cursor used
   * by get.
   */
  public int currentIndex;

  /**
   * Creates an instance with the given {@code evictListener} which will be called with values that
   * are evicted.
   */
  public KeyedValueBuffer(Consumer2<V> evictListener) {
    this.evictListener = evictListener;
    values = new SparseArray<>();
    // -1 表示当前位置尚未确定
    currentIndex = -1;
  }

  /**
   * Creates an instance which drops all values when removed.
   */
  public KeyedValueBuffer() {
    this(value -> {
    });
  }

  /**
   * Adds a new value associated with the given {@code key}.
   *
   * <p>The input keys should be non-decreasing across successive calls. Supplying a {@code key}
   * equal to the previous key will replace its value.
   *
   */
  public void add(int key, V value) {
    // An unpositioned buffer must be empty. Anything else breaks the cursor invariant.
    if (currentIndex == -1) {
      Assertions2.checkState(values.size() == 0);
      currentIndex = 0;
    }

    if (values.size() > 0) {
      int largestKey = values.keyAt(values.size() - 1);
      // Keys must be non-decreasing. On an equal key the old value goes to evictListener and
      // append replaces it.
      Assertions2.checkArgument(key >= largestKey);
      if (largestKey == key) {
        evictListener.accept(values.valueAt(values.size() - 1));
      }
    }

    values.append(key, value);
  }

  /**
   * Removes all values in the buffer.
   */
  public void clear() {
    for (int i = 0; i < values.size(); i++) {
      evictListener.accept(values.valueAt(i));
    }
    currentIndex = -1;
    values.clear();
  }

  /**
   * Removes all values associated with keys that are strictly greater than the given {@code key}.
   *
   */
  public void removeAfter(int key) {
    for (int i = values.size() - 1; i >= 0; i--) {
      if (key >= values.keyAt(i)) {
        break;
      }
      evictListener.accept(values.valueAt(i));
      values.removeAt(i);
    }
    // With keys 0, 10, 20, removeAfter(10) evicts 20. The cursor is clamped to the remaining
    // entries, or -1 when none remain.
    currentIndex = values.size() > 0 ? Math.min(currentIndex, values.size() - 1) : -1;
  }

  /**
   * Removes all values that precede the value associated with the given {@code key}.
   */
  public void removeBefore(int key) {
    // Keeps the entry that covers key. With keys 0, 10, 20, removeBefore(15) drops only 0, so
    // get(15) still finds 10.
    int currentIndex = 0;

    while (currentIndex < values.size() - 1 && key >= values.keyAt(currentIndex + 1)) {
      evictListener.accept(values.valueAt(currentIndex));
      values.removeAt(currentIndex);

      if (this.currentIndex > 0) {
        this.currentIndex--;
      }
    }
  }

  /**
   * Returns the loaded value associated with {@code key}.
   *
   * <p>The returned value is always one associated with the greatest key less than or equal to
   * {@code key}, or the smallest one if no such value is available.
   */
  public V get(int key) {
    if (currentIndex == -1) {
      currentIndex = 0;
    }
    // The cursor moves from its last position, so increasing queries cost only the steps taken.
    while (currentIndex > 0 && key < values.keyAt(currentIndex)) {
      currentIndex--;
    }
    while (currentIndex < values.size() - 1
        && key >= values.keyAt(currentIndex + 1)) {
      currentIndex++;
    }
    return values.valueAt(currentIndex);
  }

  /**
   * Returns the last value in this sequence.
   */
  public V last() {
    return values.valueAt(values.size() - 1);
  }

  public boolean isEmpty() {
    return values.size() == 0;
  }

}
