/*
 * Shared subscription that always reports unsubscribed; unsubscribing does nothing.
 */
package com.huawei.fastapp;

public enum EmptySubscription
  implements rx.Subscription {
  INSTANCE;

  @Override
  public boolean isUnsubscribed() {
    return true;
  }

  @Override
  public void unsubscribe() {
  }
}
