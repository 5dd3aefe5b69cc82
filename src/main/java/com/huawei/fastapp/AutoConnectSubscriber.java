/*
 * Delays connecting a ConnectableObservable until a set number of subscribers have subscribed.
 * Each call subscribes the new subscriber directly to the source. The inherited AtomicInteger
 * counts the calls, and the call that reaches the target is the one that connects.
 */
package com.huawei.fastapp;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.observables.ConnectableObservable;
import rx.observers.Subscribers;

public final class AutoConnectSubscriber<T> extends AtomicInteger implements rx.Observable.OnSubscribe<T> {
  public final ConnectableObservable<? extends T> source;
  public final int subscriberCount;
  public final Action1<? super Subscription> connection;

  public AutoConnectSubscriber(ConnectableObservable<? extends T> source,
      int subscriberCount, Action1<? super Subscription> connection) {
    if (subscriberCount <= 0) {
      throw new IllegalArgumentException("numberOfSubscribers > 0 required");
    }
    this.source = source;
    this.subscriberCount = subscriberCount;
    this.connection = connection;
  }

  @Override public void call(Subscriber<? super T> s) {
    source.unsafeSubscribe(Subscribers.wrap(s));
    // Only the call whose count equals subscriberCount connects. Later calls go past the target
    // and only subscribe.
    if (incrementAndGet() == subscriberCount) {
      source.connect(connection);
    }
  }
}
