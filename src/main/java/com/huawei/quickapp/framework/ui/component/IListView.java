package com.huawei.quickapp.framework.ui.component;

/**
 * Interface for list views
 *
 * list view interface.
 */
public interface IListView {

  /**
   * Called when the list's data changes.
   */
  void notifyDataSetChanged(int what);
}
