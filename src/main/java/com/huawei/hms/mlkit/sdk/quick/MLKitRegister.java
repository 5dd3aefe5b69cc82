package com.huawei.hms.mlkit.sdk.quick;

import com.huawei.fastapp.HmsModuleRegistry;
import com.taobao.weex.common.WXException;

/**
 * MLKit工具类
 *
 */
public class MLKitRegister {

    /**
     * Each name is the module name quick apps call, matching the class headers. WXException
     * propagates to the caller.
     */
    public static void init() throws WXException {

        //register module
        HmsModuleRegistry.register("service.ml.asr", MLKitQuickAsr.class);
        HmsModuleRegistry.register("service.ml.translate", MLKitQuickTranslate.class);
        HmsModuleRegistry.register("service.ml.tts", MLKitQuickTts.class);
        HmsModuleRegistry.register("service.ml.livenessdetection", MLKitQuickLivenessDetection.class);
    }
}
