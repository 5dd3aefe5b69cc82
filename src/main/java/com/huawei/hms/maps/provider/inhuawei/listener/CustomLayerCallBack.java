package com.huawei.hms.maps.provider.inhuawei.listener;

/** Told whether a custom layer was added (the layer id) or failed (the error code). */
public interface CustomLayerCallBack {
    void onSuccess(int layerId);

    void onFailure(int errorCode);
}
