/*
 * Contract for a location view: it creates its view, follows activity lifecycle events, holds a JS
 * callback and receives location updates.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.quickapp.framework.bridge.JSCallback;

public interface LocationView {
    View doOnCreateView(Activity activity, Intent intent);

    void doAfterAddContent(Activity activity, Intent intent);

    void doOnDestroy();

    void doOnPause();

    void doOnResume();

    void setCallBack(JSCallback callBack);

    void onLocationChanged(LocationBean locationBean);
}
