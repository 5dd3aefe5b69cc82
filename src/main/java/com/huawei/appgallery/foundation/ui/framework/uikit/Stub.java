package com.huawei.appgallery.foundation.ui.framework.uikit;

/**
 * Class represents protocol stub.
 *
 */
public interface Stub {

    /**
     * The return type has no bound, so callers must check what class they get.
     */
    Class<?> get();

}
