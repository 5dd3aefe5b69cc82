package com.huawei.quickapp.framework.common;

/**
 * Destroyable mark a resources object.
 */
public interface Destroyable {
  /**
   * Releases the resources held by this object.
   */
  void destroy();
}
