package com.huawei.appgallery.foundation.ui.framework.fragment.listener;

import com.huawei.appgallery.foundation.apikit.control.DefaultImpl;
import com.huawei.appgallery.foundation.apikit.method.module.IApi;

/**
 * IGetBgStayTimeListener is used to get background stay time in appList.
 *
 */
@DefaultImpl(DefaultGetBgStayTimeListener.class)
public interface IGetBgStayTimeListener extends IApi {

    /**
     * Get the time the app stayed in the background.
     *
     * @return time in background
     */
    long getBgStayDuration();
}
