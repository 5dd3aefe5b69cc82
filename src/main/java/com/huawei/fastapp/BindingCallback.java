package com.huawei.fastapp;

import androidx.databinding.ViewDataBinding;

/**
 * Callback for {@link ViewDataBinding} bind and unbind events.
 * <p>
 * The generic type selects the type of binding the callback receives.
 */
public abstract class BindingCallback<T extends ViewDataBinding> {
    /**
     * Whether the binding should be bound again.
     *
     * @param binding the binding
     * @return true by default
     */
    public boolean shouldRebind(T binding) {
        // Subclasses override this to skip rebinding. The default always rebinds.
        return true;
    }

    /**
     * Called when the binding is bound. Does nothing by default.
     *
     * @param binding the binding
     */
    public void onBind(T binding) {

    }

    /**
     * Called when the binding is unbound. Does nothing by default.
     *
     * @param binding the binding
     */
    public void onUnbind(T binding) {

    }
}
