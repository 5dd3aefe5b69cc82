/*
 * Marks the app service as a bridge, adding nothing beyond IBridge.
 */
package com.huawei.ascf.framework.runtime;

import com.huawei.ascf.framework.runtime.bridge.IBridge;

public interface IAppService extends IBridge {
}
