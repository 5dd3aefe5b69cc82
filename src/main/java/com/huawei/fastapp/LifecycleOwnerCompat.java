package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

/**
 * An extension of {@link LifecycleOwner}.
 *
 * @deprecated This interface has been deprecated.
 */
@Deprecated
public interface LifecycleOwnerCompat extends LifecycleOwner {

    /**
     * Returns the Lifecycle of the provider.
     *
     * @return The lifecycle of the provider.
     */
    @Override
    @NonNull
    androidx.lifecycle.Lifecycle getLifecycle();

    /**
     * Returns the Lifecycle of the provider.
     */
    @NonNull
    androidx.lifecycle.LifecycleRegistry getTypedLifecycle();
}
