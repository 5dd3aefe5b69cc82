/*
 * Declares one callback that receives a list of startup tab infos and a gray flag for refreshing
 * sub tabs.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.util.List;

public interface IRefreshSetGrayListener {
    void refreshSubTableInfo(List<StartupResponse.TabInfo> tabInfos, boolean tabGray);
}
