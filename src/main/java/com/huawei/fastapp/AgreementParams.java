package com.huawei.fastapp;

import com.huawei.quickapp.ipcapi.hooks.IAgreementParamBase;

/**
 * agreement params with an enabled flag
 *
 */
public interface AgreementParams extends IAgreementParamBase {
    /**
     * get whether enabled
     *
     * @return true if enabled <br/>false otherwise
     */
    boolean isEnabled();
}
