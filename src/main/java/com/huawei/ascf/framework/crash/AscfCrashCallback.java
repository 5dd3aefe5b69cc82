package com.huawei.ascf.framework.crash;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * ascf crash callback
 */
@KeepNotProguard
public interface AscfCrashCallback {
    /**
     * notify crash event
     *
     * @param crash crash exception
     */
    void onCrash(Throwable crash);
}
