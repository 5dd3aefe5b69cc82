// Stand-in for ML Kit's cloud translator (HMS ML SDK). The translation server can't be reached from here: every
// request fails with an MLException.
package com.huawei.hms.mlsdk.translate.cloud;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLException;

public class MLRemoteTranslator {
    public static final int ERR_SERVICE_UNAVAILABLE = -1;

    private final MLRemoteTranslateSetting setting;

    public MLRemoteTranslator(MLRemoteTranslateSetting setting) {
        this.setting = setting;
    }

    public Task<String> asyncTranslate(String sourceText) {
        return Tasks.fromException(new MLException("translation service not available", ERR_SERVICE_UNAVAILABLE));
    }
}
