/*
 * Holds routing data for a page: a launch type that defaults to LAUNCH_MAIN, a path, a JSON params
 * object and an extras map that starts empty. Only params can be read back here; Page adds it to
 * the PageLoadFinish message.
 */
package com.huawei.ascf.framework.app.page;

import com.huawei.ascf.common.constant.LaunchType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PageRouterParam {
    private LaunchType launchType;
    private String path;
    private JSONObject params;
    private Map extras;

    public PageRouterParam() {
        this.launchType = LaunchType.LAUNCH_MAIN;
        this.extras = new HashMap();
    }

    public void setLaunchType(LaunchType launchType) {
        this.launchType = launchType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public JSONObject getParams() {
        return params;
    }

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
