/*
 * Style load callback that receives an int style state.
 */
package com.huawei.hms.maps.provider.listener;

public interface IOnMapStyleListener {
    void onLoad(int styleState);
}
