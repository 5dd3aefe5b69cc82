// Stand-in for ML Kit's translator factory (HMS ML SDK): hands out the cloud translator for a setting.
package com.huawei.hms.mlsdk.translate;

import com.huawei.hms.mlsdk.translate.cloud.MLRemoteTranslateSetting;
import com.huawei.hms.mlsdk.translate.cloud.MLRemoteTranslator;

public class MLTranslatorFactory {
    private static final MLTranslatorFactory INSTANCE = new MLTranslatorFactory();

    private MLTranslatorFactory() {
    }

    public static MLTranslatorFactory getInstance() {
        return INSTANCE;
    }

    public MLRemoteTranslator getRemoteTranslator(MLRemoteTranslateSetting setting) {
        return new MLRemoteTranslator(setting);
    }
}
