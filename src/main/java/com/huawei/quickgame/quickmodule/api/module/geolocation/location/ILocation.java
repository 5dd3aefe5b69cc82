/*
 * Declares the lifecycle hooks, search entry point and JS callback setter of a location view
 * hosted in an Activity.
 */
package com.huawei.quickgame.quickmodule.api.module.geolocation.location;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.huawei.quickapp.framework.bridge.JSCallback;

public interface ILocation {

    void startSearch(LocationBean locationBean);

    void doOnPause();
    void doOnResume();
    void doOnDestroy();
    View doOnCreateView(Activity activity, Intent intent);
    void doAfterAddContent(Activity activity, Intent intent);
    void setCallBack(JSCallback callBack);

}
