package com.huawei.fastapp;

/**
 * The value arrives as a plain Object of any type.
 */
public interface ValueCallback4 {
  /**
   * Invoked when the value is available.
   */
  public void accept(Object value);
}
