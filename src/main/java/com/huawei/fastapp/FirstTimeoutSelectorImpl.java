package com.huawei.fastapp;

/**
 * implements the first timeoutSelector of timeout operator.
 */
public class FirstTimeoutSelectorImpl implements TimeoutOperator.FirstTimeoutSelector<Object> {
    /**
     * Selector for the window before the first item.
     */
    private final ResultCallable timeoutFactory;

    /**
     * sets the timeout factory.
     *
     * @param timeoutFactory The timeout timeoutFactory.
     */
    public FirstTimeoutSelectorImpl(ResultCallable timeoutFactory) {
        this.timeoutFactory = timeoutFactory;
    }

    /**
     * override start first.
     *
     * @param timeoutSubscriber Timeout subscriber
     * @param index Id
     * @param worker Worker
     * @return Subscription
     */
    @Override
    public rx.Subscription apply(TimeoutOperator.TimeoutSubscriber timeoutSubscriber, Long index,
            Scheduler.Worker3 worker) {
        // A null factory means no first-item timeout, and an already unsubscribed subscription is
        // returned.
        if (timeoutFactory != null) {
            rx.Observable first = null;
            try {
                // A factory failure is reported to the subscriber, and no timeout window is
                // started.
                first = (rx.Observable) timeoutFactory.call();
            } catch (Throwable error) {
                ErrorLogger.report(error, timeoutSubscriber);
                return Subscriptions.unsubscribed();
            }
            return first.unsafeSubscribe(new FirstTimeoutSubscriber(this, timeoutSubscriber, index));
        } else {
            return Subscriptions.unsubscribed();
        }
    }
}
