package com.huawei.fastapp.commons.adapter;

import com.taobao.weex.WXSDKInstance;

/**
 * <p>Resolves a path for a Weex instance.</p>
 */
public interface InstanceResolver {

    /**
     * Resolve the root path.
     * @param instance Weex instance
     * @return the root path
     */
    String resolveRootPath(WXSDKInstance instance);
}
