/*
 * Implements CameraInfoFilter by handing the list to ListCompat.emptyList and the identifier
 * request to InstanceProvider.getDefaultInstance.
 */
package com.huawei.fastapp;

import java.util.List;

public final class ListProcessorImpl implements CameraInfoFilter {

    @Override
    public final List filterCameraInfos(List list) {
        return ListCompat.emptyList(list);
    }

    @Override
    public ObjectWrapper2 getIdentifier() {
        return InstanceProvider.getDefaultInstance(this);
    }
}
