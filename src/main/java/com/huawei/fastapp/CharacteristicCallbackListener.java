/*
 * Forwards a page's characteristic data to a JavaScript callback when the lifecycle reports a
 * pause. The attach, resume, destroy and detach hooks do nothing.
 */
package com.huawei.fastapp;

import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.bridge.QAHashMap;
import com.huawei.quickapp.framework.common.Result;

import java.util.Map;

public class CharacteristicCallbackListener implements LifecycleCallback {
    public static final String TAG = "rr";
    public JSCallback callback;

    public CharacteristicCallbackListener(JSCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Object target) {

    }

    @Override
    public void onResume(Object target) {

    }

    @Override
    public void onPause(Object target) {
        if (target == null) {
            return;
        }
        // Only PageRoute targets produce a report, and null or any other type is ignored. The
        // "deviceId" entry is filled from the route's path, not from a separate device field.
        if (target instanceof PageRoute) {
            PageRoute pageRoute = (PageRoute) target;
            Map data = new QAHashMap();
            data.put("deviceId", pageRoute.getPath());
            data.put("serviceId", pageRoute.getServiceId());
            data.put("characteristicId", pageRoute.getCharacteristicId());
            data.put("value", pageRoute.getValue());
            // With a null callback the map is still built, but nothing is sent.
            if (callback != null) {
                callback.invokeAndKeepAlive(Result.builder().callback(data));
            }
        }
    }

    @Override
    public void onDestroy(Object target) {

    }

    @Override
    public void onDetach(Object target) {

    }
}
