package com.huawei.fastapp;

import androidx.annotation.IdRes;

/**
 * A {@link ConditionGate} that holds a resource ID hint for its expanded component.
 */
public interface ExpandedComponentIdHolder extends ConditionGate {
    /**
     * Set the expanded component resource ID that was set as a hint
     * @param id - The resource ID of the expanded component
     */
    void setExpandedComponentIdHint(@IdRes int id);

    /**
     * Gets the expanded component resource ID that was set as a hint. This will not
     * return what components are currently expanded
     *
     * @return The resource ID of the expanded component
     */
    @IdRes
    int getExpandedComponentIdHint();
}
