package com.huawei.flexiblelayout.data.changed;

/**
 * A request, handed to DataChangedListener, to refresh the layout after its data changed.
 */
public class FLDataChangedRequest {
}
