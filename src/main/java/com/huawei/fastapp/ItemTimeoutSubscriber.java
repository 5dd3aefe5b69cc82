package com.huawei.fastapp;

/**
 * implements the ItemTimeoutSubscriber of itemTimeoutSelector.
 */
public class ItemTimeoutSubscriber extends rx.Subscriber {
    /**
     * Same as FirstTimeoutSubscriber, but for the window after each item. Any signal fires the
     * timeout for this index.
     */
    private final ItemTimeoutSelector selector;

    private final TimeoutOperator.TimeoutSubscriber timeoutSubscriber;

    private final Long index;

    /**
     * sets the param of itemTimeoutSubscriber.
     *
     * @param selector The selector of itemTimeoutSelector.
     * @param timeoutSubscriber The timeoutSubscriber of itemTimeoutSelector.
     * @param index The index of itemTimeoutSelector.
     */
    public ItemTimeoutSubscriber(ItemTimeoutSelector selector, TimeoutOperator.TimeoutSubscriber timeoutSubscriber,
                                 Long index) {
        super();
        this.selector = selector;
        this.timeoutSubscriber = timeoutSubscriber;
        this.index = index;
    }

    /**
     * override onCompleted.
     */
    @Override
    public void onCompleted() {
        // Completion without an item counts as a timeout.
        timeoutSubscriber.onTimeout(index);
    }

    /**
     * override onError.
     *
     * @param throwable The throwable of onError.
     */
    @Override
    public void onError(Throwable throwable) {
        // Errors go to the main subscriber instead of firing the timeout.
        timeoutSubscriber.onError(throwable);
    }

    /**
     * override onNext.
     *
     * @param item The item of onNext.
     */
    @Override
    public void onNext(Object item) {
        timeoutSubscriber.onTimeout(index);
    }
}
