package com.huawei.fastapp;

/**
 * The rest of the manifest metadata of AppInfo2 (its other members stand in AppInfo2.java): the
 * router, which waits on PageInfo.
 */
public class AppInfo2 {
    public PageConfig2 router;

    public void setRouter(PageConfig2 router) {
        this.router = router;
    }

    public PageConfig2 getRouter() {
        return router;
    }
}
