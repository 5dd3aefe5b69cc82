package com.huawei.quickapp.framework.adapter;

import com.huawei.quickapp.framework.common.QAException;

/**
 * Registers the host's modules and components with the engine when it starts.
 */
public interface IApiRegistryAdapter {
    void register() throws QAException;
}
