package com.taobao.weex;

/**
 * Implemented by objects that want to be told when their visibility changes.
 */

public interface IUserVisibleHint {
  /**
   * Callback when current this component(Activity) become visible or not.
   *
   * @param isVisible current visible hint
   */
  void onUserVisibleHint(boolean isVisible);
}
