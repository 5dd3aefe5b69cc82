/*
 * Subject that keeps one latest notification (a value, an error or a completion) in a SubjectState
 * and replays it. onNext, onError and onCompleted wrap their input with NotificationUtils, hand it
 * to the state, and emit it to each subscriber entry the state returns. Value, error and
 * completion share that single slot, so getValue, getThrowable, isCompleted and the has-methods
 * can each report only whatever the slot currently holds.
 */
package com.huawei.fastapp;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class BehaviorSubject<T> extends Observable<T, T> {
    public static final Object[] EMPTY_ARRAY = new Object[0];
    public final SubjectState<T> state;

    public BehaviorSubject(Observable2.OnSubscribe<T> onSubscribe, SubjectState<T> subjectState) {
        super(onSubscribe);
        this.state = subjectState;
    }

    public Throwable getThrowable() {
        Object latest = this.state.getLatest();
        if (NotificationUtils.isError(latest)) {
            return NotificationUtils.getError(latest);
        }
        return null;
    }

    /**
     * Returns null both when no value is stored and when the stored value is itself null; hasValue
     * tells the two apart.
     */
    public T getValue() {
        Object latest = this.state.getLatest();
        if (NotificationUtils.isNext(latest)) {
            return NotificationUtils.getValue(latest);
        }
        return null;
    }

    @Override
    public boolean hasObservers() {
        return this.state.observers().length > 0;
    }

    public Object[] toArray() {
        Object[] empty = EMPTY_ARRAY;
        // Getting the shared EMPTY_ARRAY back means no value; a fresh empty array is then returned
        // so callers never receive the shared constant.
        Object[] values = toArray((T[]) empty);
        return values == empty ? new Object[0] : values;
    }

    public T[] toArray(T[] array) {
        Object latest = this.state.getLatest();
        if (NotificationUtils.isNext(latest)) {
            // Follows the Collection.toArray convention: a zero-length array is replaced by a
            // one-element array of the same component type, and a longer one gets the value at 0
            // and null at 1, so length 3 gives [v, null, old].
            if (array.length == 0) {
                array = (T[]) Array.newInstance(array.getClass().getComponentType(), 1);
            }
            array[0] = NotificationUtils.getValue(latest);
            if (array.length > 1) {
                array[1] = null;
            }
        } else if (array.length > 0) {
            array[0] = null;
        }
        return array;
    }

    public static <T> BehaviorSubject<T> empty() {
        return create(null, false);
    }

    public static <T> BehaviorSubject<T> createWithValue(T t) {
        return create(t, true);
    }

    /**
     * create(null, true) stores a null value that hasValue counts as present, unlike empty(),
     * which stores nothing.
     */
    public static <T> BehaviorSubject<T> create(T t, boolean hasDefault) {
        SubjectState subjectState = new SubjectState<>();
        if (hasDefault) {
            subjectState.setLatest(NotificationUtils.next(t));
        }
        // New subscribers immediately receive the latest notification
        Action1<SubjectState.SubscriberEntry<T>> emitLatest = new Action1<SubjectState.SubscriberEntry<T>>() {
            @Override
            public void call(SubjectState.SubscriberEntry<T> subscriberEntry) {
                subscriberEntry.emitFirst(subjectState.getLatest());
            }
        };
        subjectState.onStart = emitLatest;
        subjectState.onAdded = emitLatest;
        // The same SubjectState serves as both subscribe handler and state, so subscribing and
        // emitting work on one object.
        return new BehaviorSubject<>(subjectState, subjectState);
    }

    public boolean isCompleted() {
        return NotificationUtils.isCompleted(this.state.getLatest());
    }

    public boolean hasThrowable() {
        return NotificationUtils.isError(this.state.getLatest());
    }

    @Override
    public void onCompleted() {
        // Acts only while no notification is stored or the state is active; otherwise the call is
        // dropped.
        if (this.state.getLatest() == null || this.state.active) {
            Object completed = NotificationUtils.completed();
            for (SubjectState.SubscriberEntry<T> subscriberEntry : this.state.terminate(completed)) {
                subscriberEntry.emitNext(completed);
            }
        }
    }

    @Override
    public void onError(Throwable th) {
        if (this.state.getLatest() == null || this.state.active) {
            Object error = NotificationUtils.error(th);
            // Every entry is sent the error even if earlier ones throw; their exceptions are
            // gathered and passed to throwIfAny once at the end, with null when none occurred.
            List<Throwable> errors = null;
            for (SubjectState.SubscriberEntry<T> subscriberEntry : this.state.terminate(error)) {
                try {
                    subscriberEntry.emitNext(error);
                } catch (Throwable th2) {
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(th2);
                }
            }
            ErrorReporter2.throwIfAny(errors);
        }
    }

    @Override
    public void onNext(T t) {
        if (this.state.getLatest() == null || this.state.active) {
            Object notification = NotificationUtils.next(t);
            for (SubjectState.SubscriberEntry<T> subscriberEntry : this.state.next(notification)) {
                subscriberEntry.emitNext(notification);
            }
        }
    }

    public boolean hasValue() {
        return NotificationUtils.isNext(this.state.getLatest());
    }

    public int numberOfObservers() {
        return this.state.observers().length;
    }
}
