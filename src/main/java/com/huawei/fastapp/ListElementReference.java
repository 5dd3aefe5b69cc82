/*
 * Reads and writes the single element of a ListValue at an index fixed at construction; the index
 * is not checked here, so range handling is left to ListValue.get and set.
 */
package com.huawei.fastapp;

import com.huawei.bohr.api.exception.EvalException;

/**
 * A reference to a list element at a fixed index.
 */
public class ListElementReference implements ValueReference {
  public final ListValue target;
  public final int index;

  public ListElementReference(ListValue target, int index) {
    this.target = target;
    this.index = index;
  }

  @Override public Object getValue(EvalContext context) throws EvalException {
    return target.get(index);
  }

  @Override public void setValue(Object newValue, EvalContext context)
      throws EvalException {
    target.set(index, newValue);
  }
}
