package com.huawei.quickapp.framework.ui;

/**
 * Cache sizes per view type: refill below base, fill up to limit.
 */
public interface ViewPoolStrategy {

  /**
   * Base count of cache.
   *
   * @return base count
   */
  int base();

  /**
   * Maximum count of cache.
   *
   * @return maximum count
   */
  int limit();
}
