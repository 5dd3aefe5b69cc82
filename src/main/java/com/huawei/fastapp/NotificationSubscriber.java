/*
 * Turns the three DataObserver callbacks into Notification2 values for one Callback5 consumer. A
 * single callback thus receives next, error and completion events, each wrapped as a notification,
 * in the order the observer is called.
 */
package com.huawei.fastapp;

public final class NotificationSubscriber<T> implements DataObserver<T> {
    public final Callback5<Notification2<? super T>> consumer;

    public NotificationSubscriber(Callback5<Notification2<? super T>> callback5) {
        this.consumer = callback5;
    }

    @Override // com.huawei.fastapp.DataObserver
    public void onNext(T t) {
        Callback5<Notification2<? super T>> callback5 = this.consumer;
        // Every event makes a new notification and passes it straight to the consumer, on the
        // calling thread.
        callback5.call(Notification2.createOnNext(t));
    }

    @Override // com.huawei.fastapp.DataObserver
    public void onError(Throwable th) {
        Callback5<Notification2<? super T>> callback5 = this.consumer;
        callback5.call(Notification2.createOnError(th));
    }

    @Override // com.huawei.fastapp.DataObserver
    public void onCompleted() {
        Callback5<Notification2<? super T>> callback5 = this.consumer;
        callback5.call(Notification2.createOnCompleted());
    }
}
