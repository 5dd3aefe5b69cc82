package com.taobao.weex.ui.component;

/**
 * Component that can be checked or unchecked.
 */
public interface SingleChoice {
  /**
   * Applies the given state; true checks the choice and false unchecks it.
   */
  void setChecked(boolean checked);
}
