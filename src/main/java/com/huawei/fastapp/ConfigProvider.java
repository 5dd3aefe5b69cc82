package com.huawei.fastapp;

import com.huawei.location.lite.common.http.exception.OnErrorException;

import java.util.List;

public interface ConfigProvider {

    void init();

    /**
     * Declares OnErrorException, so callers must handle a failed config fetch.
     */
    ConfigData getConfig() throws OnErrorException;

    void reset();

    List<ConfigItem2> getItems();
}
