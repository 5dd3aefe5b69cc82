package com.huawei.fastapp;

import com.huawei.fastapp.utils.HostUtil;

/**
 * Names of the app's processes.
 */
public final class ProcessNames {
    /**
     * The rpk loader processes are named this prefix plus their index (".app.launcher0" ...).
     */
    public static final String LOADER_PROCESS_PREFIX = HostUtil.getPackageName() + ".app.launcher";

    private ProcessNames() {
    }
}
