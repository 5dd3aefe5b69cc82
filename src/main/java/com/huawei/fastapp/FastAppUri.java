package com.huawei.fastapp;

/**
 * What a launch check (ActivityIntentHandler.checkLaunchable / dispatchIntent) is asked about: the app's
 * package name and the loader info of the open.
 */
public class FastAppUri {
    private String packageName;

    private LoaderInfo loaderInfo;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public LoaderInfo getLoaderInfo() {
        return loaderInfo;
    }

    public void setLoaderInfo(LoaderInfo loaderInfo) {
        this.loaderInfo = loaderInfo;
    }
}
