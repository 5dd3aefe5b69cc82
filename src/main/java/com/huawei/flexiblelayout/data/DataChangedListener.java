/*
 * Callback that takes a single FLDataChangedRequest describing a data change.
 */
package com.huawei.flexiblelayout.data;

import com.huawei.flexiblelayout.data.changed.FLDataChangedRequest;

public interface DataChangedListener {
    void requestDataChanged(FLDataChangedRequest request);
}
