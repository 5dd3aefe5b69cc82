package com.huawei.fastapp;

/**
 * What a process lookup reports: the rpk path of a package, the process chosen for it (and whether
 * that process is new), and the loader info stored for a process. ProcessNameTask and
 * ProcessInfoQueryTask call it on the thread that runs them.
 */
public interface ProcessCallback {
    void onGetRpkPath(String path, String pkgName);

    void onGetProcessName(String processName, boolean isNewProcess);

    void onGetLoaderInfo(LoaderInfo info);
}
