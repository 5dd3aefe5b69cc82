package com.huawei.fastapp;

import java.util.LinkedHashMap;

/**
 * The event sink QuickAppInitializer registers when the host gives none: the events handed to
 * ServiceLocator's storage provider (WebEventReporter's "webError") are recorded as maintenance events.
 */
public class DefaultStorageProvider implements ParamsListener {
    @Override
    public void onParams(String accept, LinkedHashMap<String, String> stackParams) {
        HiAnalyticsHelper.onEventMaint(accept, stackParams);
    }
}
