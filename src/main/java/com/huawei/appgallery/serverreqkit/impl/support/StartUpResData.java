/*
 * Keeps one shared, process-wide list of backup IP entries from a startup response; callers obtain
 * the single instance through getInstance, then store and read the list.
 */
package com.huawei.appgallery.serverreqkit.impl.support;

import com.huawei.appgallery.serverreqkit.api.bean.startup.StartupResponse;

import java.util.List;

public class StartUpResData {

    private static StartUpResData instance;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized StartUpResData getInstance() {
        if (instance == null) {
            instance = new StartUpResData();
        }
        return instance;
    }

    private List<StartupResponse.IPInfo> backUpIps;

    private StartUpResData(){}

    /**
     * Returns null until setBackUpIps is called.
     */
    public List<StartupResponse.IPInfo> getBackUpIps() {
        return backUpIps;
    }

    public void setBackUpIps(List<StartupResponse.IPInfo> backUpIps) {
        this.backUpIps = backUpIps;
    }
}
