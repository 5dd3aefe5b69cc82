/*
 * Single-thread executor that owns one library instance, created by reflection from the given
 * class. Tasks run one at a time from an unbounded queue. cancelLibrary queues the library's
 * cancel behind pending work and then drops the reference, after which getLibrary returns null.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class LivenessLibraryExecutor<T extends AbstractLivenessLibrary> extends ThreadPoolExecutor {

    private T mLibrary;

    LivenessLibraryExecutor(ThreadFactory threadFactory, Class<T> clazz) throws IllegalAccessException, InstantiationException {
        super(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(), threadFactory);
        mLibrary = clazz.newInstance();
    }

    final void cancelLibrary() {
        execute(new Runnable() {
            @Override
            public void run() {
                mLibrary.cancel();
                mLibrary = null;
            }
        });
    }

    final T getLibrary() {
        return mLibrary;
    }
}
