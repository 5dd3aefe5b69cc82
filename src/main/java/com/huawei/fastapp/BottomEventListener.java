package com.huawei.fastapp;

/**
 * Listener notified when a scroll edge is reached
 */
public interface BottomEventListener {

  /**
   * Value passed as position when the bottom edge is reached.
   */
  String POSITION_BOTTOM = "bottom";

  /**
   * Called when an edge is reached.
   *
   * @param position edge position, such as POSITION_BOTTOM
   * @param lastTotal last total index
   */
  void onEdgeReached(String position, int lastTotal);
}
