package com.huawei.hms.mlkit.sdk.quick;

import com.huawei.fastapp.HmsModuleRegistry;
import com.huawei.quickapp.framework.common.QAException;

/**
 * MLKit工具类
 *
 */
public class MLKitRegister {

    /**
     * Each name is the module name quick apps call, matching the class headers. QAException
     * propagates to the caller.
     */
    public static void init() throws QAException {

        //register module
        HmsModuleRegistry.registerClass("service.ml.asr", MLKitQuickAsr.class);
        HmsModuleRegistry.registerClass("service.ml.translate", MLKitQuickTranslate.class);
        HmsModuleRegistry.registerClass("service.ml.tts", MLKitQuickTts.class);
        HmsModuleRegistry.registerClass("service.ml.livenessdetection", MLKitQuickLivenessDetection.class);
    }
}
