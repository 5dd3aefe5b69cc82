/*
 * Contract for finding views under a given root view by a selector string, each returned as a
 * ViewWrapper.
 */
package com.huawei.flexiblelayout;

import android.view.View;

import java.util.List;

public interface ViewFinder {
    List<ViewWrapper> queryViews(View at, String viewSelector);
}
