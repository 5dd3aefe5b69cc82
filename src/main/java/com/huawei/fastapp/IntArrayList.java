/*
 * Fixed-size List<Integer> over the given int array, which is kept uncopied, so set writes through
 * to it and to getValues.
 */
package com.huawei.fastapp;

import java.util.AbstractList;

public class IntArrayList extends AbstractList<Integer> {

  public final int[] values;

  public IntArrayList(int... values) {
    this.values = values;
  }

  @Override
  public Integer get(int i) {
    return values[i];
  }

  public int[] getValues() {
    return values;
  }

  @Override
  public Integer set(int i, Integer aInt) {
    int prev = values[i];
    values[i] = aInt;
    return prev;
  }

  @Override
  public int size() {
    return values.length;
  }
}
