/*
 * Supplies a non-null controller object, typed only as Object.
 */
package com.huawei.flexiblelayout.card.interation;

import androidx.annotation.NonNull;

public interface ControllerProvider {
    @NonNull
    Object getController();
}
