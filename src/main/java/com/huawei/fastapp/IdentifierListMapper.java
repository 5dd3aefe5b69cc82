/*
 * Camera info filter that passes its input through ListCompat.identityList and reports a default
 * identifier obtained from InstanceProvider.
 */
package com.huawei.fastapp;

import java.util.List;

public final class IdentifierListMapper implements CameraInfoFilter {
    @Override
    public final List filterCameraInfos(List list) {
        return ListCompat.identityList(list);
    }

    @Override
    public ObjectWrapper2 getIdentifier() {
        return InstanceProvider.getDefaultInstance(this);
    }
}
