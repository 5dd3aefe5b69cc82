// Stand-in for the map kit's binder callback of a camera animation: told when it finishes or is cancelled.
package com.huawei.hms.maps.internal;

public interface ICancelableCallback {
    void onFinish();

    void onCancel();

    abstract class Stub implements ICancelableCallback {
    }
}
