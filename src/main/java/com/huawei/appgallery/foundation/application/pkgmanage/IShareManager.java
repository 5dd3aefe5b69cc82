/*
 * Defines a sharing service that other modules can look up as an API module. Its one method takes
 * an Activity and the share info from a detail response, and returns a boolean.
 */
package com.huawei.appgallery.foundation.application.pkgmanage;

import android.app.Activity;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;

public interface IShareManager extends IApi {
    /**
     * 分享应用
     *
     * @param activity  Activity
     * @param shareInfo ShareInfo
     * @return boolean
     */
    boolean share(Activity activity, final BaseDetailResponse.ShareInfo shareInfo);
}
