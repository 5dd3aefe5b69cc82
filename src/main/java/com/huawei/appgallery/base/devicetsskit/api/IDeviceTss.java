/*
 * Contract for starting a vudid fetch that returns nothing to the caller.
 */
package com.huawei.appgallery.base.devicetsskit.api;

import android.content.Context;

public interface IDeviceTss {


    /**
     * 获取vudid接口
     * @param context ctx
     */
    void getVudidAsync(final Context context);
}
