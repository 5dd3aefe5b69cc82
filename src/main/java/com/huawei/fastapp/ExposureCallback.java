/*
 * Receives exposure results for a view, either as a list of named resources or as a single name
 * with its slot id.
 */
package com.huawei.fastapp;

import android.view.View;

import java.util.List;

public interface ExposureCallback {

    void onItemsExposed(View view, List<NamedResId> exposureRange);

    void onItemExposed(View view, String name, int slotId);

}
