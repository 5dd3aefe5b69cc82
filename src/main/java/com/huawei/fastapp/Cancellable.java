package com.huawei.fastapp;

import rx.annotations.Experimental;

/**
 * Represents a resource that can be cancelled.
 *
 */
@Experimental
public interface Cancellable {
    /**
     * Cancels the resource.
     * @throws Exception on error
     */
    void cancel() throws Exception;
}
