/*
 * Fills a plugin's row from the local plugin database on an executor thread, after its server
 * request failed with code 1. The plugin is marked loaded before the query, so a later bind does
 * not request again, whatever the query finds. When an entry exists, the first one supplies the
 * stored original name, icon and associate icons. The plugin then gets service status 1 and a
 * stopped-service description, and an ItemRefreshRunnable is posted to redraw the row.
 */
package com.huawei.fastapp.app.management.ui.adapter;

import com.huawei.fastapp.R;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.app.databasemanager.PluginInfoDbLogic;
import com.huawei.fastapp.app.management.bean.PluginInfo;
import com.huawei.fastapp.app.utils.CollectionUtils;
import com.huawei.fastapp.utils.Logger2;

import java.util.List;

class LocalPluginLoader implements Runnable {

    final FindManagerAdapter adapter;

    final PluginInfo pluginInfo;

    LocalPluginLoader(FindManagerAdapter adapter,
                      PluginInfo pluginInfo) {
        this.adapter = adapter;
        this.pluginInfo = pluginInfo;
    }

    @Override
    public void run() {

        this.pluginInfo.setLoaded(true);

        PluginInfoDbLogic PluginInfoDbLogic = new PluginInfoDbLogic(adapter.context);

        List<PluginInfo> localInfos
                = PluginInfoDbLogic.queryByPackageName(pluginInfo.getPackageName());
        if (!CollectionUtils.isEmpty(localInfos)) {
            PluginInfo localBean = localInfos.get(0);
            Logger2.debug("FindManagerAdapter",
                    "local bean : " + localBean);
            // Status 1 makes the row show its warning icon once redrawn.
            this.pluginInfo.setServiceStatus(1);
            this.pluginInfo.setAppName(localBean.getOriginalAppName());
            this.pluginInfo.setIconUrl(localBean.getOriginalIconUrl());
            this.pluginInfo.setDescription(adapter.getString(R.string.service_stopped));
            this.pluginInfo.setAssociateIcons(localBean.getAssociateIcons());
            MainThreadPoster.post(new ItemRefreshRunnable(this));
        }


    }
}
