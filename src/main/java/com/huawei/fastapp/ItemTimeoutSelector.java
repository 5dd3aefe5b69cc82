package com.huawei.fastapp;

/**
 * implements the item timeoutSelector of timeout operator.
 */
public class ItemTimeoutSelector implements TimeoutOperator.TimeoutSelector<Object> {
    /**
     * Builds a fresh timeout observable for every item, using that item as input.
     */
    private final rx.functions.Func1 itemTimeoutFactory;

    /**
     * sets the item timeout factory.
     *
     * @param itemTimeoutFactory The itemtTimeoutFactory.
     */
    public ItemTimeoutSelector(rx.functions.Func1 itemTimeoutFactory) {
        this.itemTimeoutFactory = itemTimeoutFactory;
    }

    /**
     * override startItem.
     *
     * @param timeoutSubscriber The timeout subscriber.
     * @param index Id.
     * @param item Item.
     * @param worker Worker3.
     * @return Subscription.
     */
    @Override
    public rx.Subscription apply(TimeoutOperator.TimeoutSubscriber timeoutSubscriber, Long index, Object item,
            Scheduler.Worker3 worker) {
        rx.Observable itemTimeout = null;
        try {
            // A factory failure is reported to the subscriber, and no timeout window is started
            // for this item.
            itemTimeout = (rx.Observable) itemTimeoutFactory.call(item);
        } catch (Throwable error) {
            ErrorLogger.report(error, timeoutSubscriber);
            return Subscriptions.unsubscribed();
        }
        // The index passes through unchanged, so the timeout belongs to the item that started it.
        return itemTimeout.unsafeSubscribe(new ItemTimeoutSubscriber(this, timeoutSubscriber, index));
    }
}
