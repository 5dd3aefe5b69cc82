package com.huawei.fastapp;

/**
 * The timeoutOperator2 to set timeout operator of observable3.
 *
 * @param <T> Timeout operator type
 * @param <U> FirstTimeout type
 * @param <V> Take items type
 */
public class TimeoutOperator2<T, U, V> extends TimeoutOperator<T> {
    /**
     * Creates the operator with selectors built from the given factories.
     * <p>
     * calls super.
     * </p>
     *
     * @param timeoutFactory The timeout timeoutFactory.
     * @param itemTimeoutFactory The item timeout timeoutFactory.
     * @param other The other observable.
     */
    public TimeoutOperator2(ResultCallable<? extends rx.Observable<U>> timeoutFactory,
            rx.functions.Func1<? super T, ? extends rx.Observable<V>> itemTimeoutFactory,
            rx.Observable<? extends T> other) {
        // Wraps the factories in selectors and runs them on the trampoline scheduler. A null
        // timeoutFactory means no timeout before the first item.
        super(new FirstTimeoutSelectorImpl(timeoutFactory), new ItemTimeoutSelector(itemTimeoutFactory), other,
                RxSchedulers.trampoline());
    }
}
