package com.huawei.fastapp;

/**
 *  The firstTimeoutSubscriber of firstTimeoutSelectorImpl.
 */
public class FirstTimeoutSubscriber extends rx.Subscriber {
    /**
     * Fires the timeout for its index on the first signal from the first-timeout observable,
     * whether item or completion.
     */
    private final FirstTimeoutSelectorImpl selector;

    private final TimeoutOperator.TimeoutSubscriber timeoutSubscriber;

    private final Long index;

    /**
     * sets FirstTimeoutSubscriber param.
     *
     * @param selector The selector.
     * @param timeoutSubscriber The timeoutSubscriber.
     * @param index The index.
     */
    public FirstTimeoutSubscriber(FirstTimeoutSelectorImpl selector,
            TimeoutOperator.TimeoutSubscriber timeoutSubscriber, Long index) {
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
        // Completion without an item counts as a timeout, the same as an emitted item.
        timeoutSubscriber.onTimeout(index);
    }

    /**
     * override onError.
     *
     * @param throwable The throwable.
     */
    @Override
    public void onError(Throwable throwable) {
        // Errors from the timeout observable pass to the main subscriber instead of being treated
        // as a timeout.
        timeoutSubscriber.onError(throwable);
    }

    /**
     * override onNext.
     *
     * @param item The item.
     */
    @Override
    public void onNext(Object item) {
        timeoutSubscriber.onTimeout(index);
    }
}
