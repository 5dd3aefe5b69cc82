package com.huawei.fastapp.app.bi;

import com.huawei.fastapp.commons.bi.BiConfig;

/**
 * The parameters the host's BI reports go out with: the app's report configuration (upid, brand, report level).
 */
public final class BiReportParams {
    private BiReportParams() {
    }

    public static BiConfig getParams() {
        return BiHelper.getBiConfig();
    }
}
