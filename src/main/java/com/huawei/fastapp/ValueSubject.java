package com.huawei.fastapp;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * A Subject that keeps the latest value and emits it to its observers.
 * <p>
 * To construct an empty subject use {@link #createEmpty()}
 * To construct an subject with an initial value use {@link #createWithValue(Object)}
 *
 * @param <T> the type of the value
 */
public final class ValueSubject<T> extends BaseSubject<T, T> {
    public final SubjectState<T> state;


    public ValueSubject(ObservableBase.OnSubscribe<T> onSubscribe, SubjectState<T> state) {
        super(onSubscribe);
        this.state = state;
    }

    /**
     * Creates a ValueSubject without a current value.
     *
     * @param <T> the type to observe
     * @return the constructed ValueSubject
     */
    public static <T> ValueSubject<T> createEmpty() {
        // No initial value is recorded, so getLatest stays null until the first event.
        return create(null, false);
    }

    /**
     * Creates a ValueSubject with some initial {@code value}
     *
     * @param initialValue the initial value.
     * @param <T>          the type to observe
     * @return the constructed ValueSubject.
     */
    public static <T> ValueSubject<T> createWithValue(T initialValue) {
        return create(initialValue, true);
    }


    /**
     * Creates a ValueSubject
     *
     * @param initialValue        the initial value
     * @param withInitializeValue whether to use the initial value
     * @param <T>                 the type to handle
     * @return a new ValueSubject instance
     */
    public static <T> ValueSubject<T> create(T initialValue, boolean withInitializeValue) {
        final SubjectState<T> state = new SubjectState<T>();
        if (withInitializeValue) {
            state.setLatest(ValueWrapper.next(initialValue));
        }
        // onAdded and onStart share one callback. It sends the current latest entry to each new
        // observer, so late subscribers receive the last value or terminal event.
        state.onAdded = state.onStart = new Callback5<SubjectState.SubjectObserver<T>>() {
            @Override
            public void call(SubjectState.SubjectObserver<T> rc) {
                Object latest = state.getLatest();
                rc.emitFirst(latest);
            }
        };
        // The same state object serves as both the OnSubscribe and the stored state.
        return new ValueSubject<T>(state, state);
    }

    /**
     * Returns the {@link Throwable} if the Subject terminated with an error.
     *
     * @return the Throwable if a terminal error occurred, null otherwise
     */
    public Throwable getThrowable() {
        Object o = state.getLatest();
        if (ValueWrapper.isError(o)) {
            return ValueWrapper.getError(o);
        }
        return null;
    }


    /**
     * Returns the current value.
     *
     * @return the value, null if there is none.
     */
    public T getValue() {
        Object v = state.getLatest();
        if (ValueWrapper.isNext(v)) {
            return ValueWrapper.getValue(v);
        }
        return null;
    }

    /**
     * @return {@code true} if at least one Observer is subscribed to this Subject
     */
    @Override
    public boolean hasObservers() {
        return state.observers().length > 0;
    }

    /**
     * Return the current number of active observers of this Subject
     *
     * @return the number of active Observers
     */
    public int getObserverCount() {
        return state.observers().length;
    }

    /**
     * Returns the current value as an array.
     * <p>
     * If a value is present, the returned array has size 1, otherwise it is empty.
     *
     * @return the value array.
     */
    public Object[] getValues() {
        // copyValues allocates a size-1 array only when a value exists. The identity check against
        // EMPTY_ARRAY detects the no-value case and returns a fresh empty array, so the shared
        // constant is never handed out.
        Object[] empty = EMPTY_ARRAY;
        T[] values = copyValues((T[]) empty);
        if (values == EMPTY_ARRAY) {
            return new Object[0];
        }
        return values;
    }

    /**
     * Follows the toArray convention. With a value, a zero-length array is replaced by a new
     * size-1 array of the same component type, and longer arrays get null at index 1. For example,
     * length 3 holding [a,b,c] becomes [v,null,c]. Without a value, index 0 is set to null.
     */
    public T[] copyValues(T[] array) {
        Object o = state.getLatest();
        if (ValueWrapper.isNext(o)) {
            if (array.length == 0) {
                array = (T[]) Array.newInstance(array.getClass().getComponentType(), 1);
            }
            array[0] = ValueWrapper.getValue(o);
            if (array.length > 1) {
                array[1] = null;
            }
        } else if (array.length > 0) {
            array[0] = null;
        }
        return array;
    }

    /**
     * Check if the Subject was terminated without an error.
     *
     * @return true if the subject was terminated normally, false otherwise.
     */
    public boolean isCompleted() {
        return ValueWrapper.isCompleted(state.getLatest());
    }

    /**
     * Check if the Subject was terminated with an error.
     *
     * @return true if the subject was terminated with an error, false otherwise.
     */
    public boolean hasThrowable() {
        return ValueWrapper.isError(state.getLatest());
    }

    /**
     * @return {@code true} if the Subject received one value.
     */
    public boolean hasValue() {
        return ValueWrapper.isNext(state.getLatest());
    }


    @Override
    public void onCompleted() {
        // Events are handled only when nothing has been recorded yet or state.active is true.
        // terminate returns the observers to notify.
        if (state.getLatest() == null || state.active) {
            Object last = ValueWrapper.completed();
            SubjectState.SubjectObserver<T>[] as = state.terminate(last);
            for (SubjectState.SubjectObserver<T> ts : as) {
                ts.emitNext(last);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (state.getLatest() == null || state.active) {
            Object last = ValueWrapper.error(e);
            List<Throwable> errors = null;
            SubjectState.SubjectObserver<T>[] as = state.terminate(last);
            for (SubjectState.SubjectObserver<T> ts : as) {
                // A failing observer does not stop the others from being notified. Failures are
                // collected and reported together after the loop, and errors stays null when none
                // occurred.
                try {
                    ts.emitNext(last);
                } catch (Throwable ex) {
                    if (errors == null) {
                        errors = new ArrayList<>();
                    }
                    errors.add(ex);
                }
            }
            ErrorLogger.reportErrors(errors);
        }
    }

    @Override
    public void onNext(T value) {
        if (state.getLatest() == null || state.active) {
            Object o = ValueWrapper.next(value);
            // Unlike onError, an exception from one observer here ends the loop for the remaining
            // observers.
            SubjectState.SubjectObserver<T>[] as = state.next(o);
            for (SubjectState.SubjectObserver<T> ts : as) {
                ts.emitNext(o);
            }
        }
    }


    /**
     * Empty array used by {@link #getValues()}
     */
    public static final Object[] EMPTY_ARRAY = new Object[0];

}
