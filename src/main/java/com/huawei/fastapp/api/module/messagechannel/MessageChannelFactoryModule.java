/*
 * Turns script options into a factory that builds MessageChannelModule instances. create reads the
 * target package name, signatures given as one string or an array, and the intercept flag, which
 * defaults to true. These become the module's constructor arguments. Options that are null or not
 * a JSONObject give a null factory.
 */
package com.huawei.fastapp.api.module.messagechannel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.PayBiReporter;
import com.huawei.fastapp.TargetType;
import com.huawei.quickapp.annotations.JSField;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.annotations.Module;
import com.huawei.quickapp.framework.common.DynaTypeModuleFactory;
import com.huawei.quickapp.framework.common.QAModule;

/**
 * message channels factory class
 *
 */
@Module(name = "hap.io.MessageChannel", registerType = BatchMode.BATCH)
public class MessageChannelFactoryModule extends QAModule {
    /** tag */
    private static final String TAG = "MessageChannelFactoryModule";

    /** app package */
    private static final String PACKAGE_KEY = "package";

    /** app sign */
    private static final String SIGNALTURE_KEY = "sign";

    /** WHETHER INTERCEPTION */
    private static final String INTERCEPT_KEY = "intercept";

    /**
     * export function
     */
    @JSField(readonly = true, target = "hap.io.MessageChannel", targetType = TargetType.MODULE, uiThread = false)
    private int exportAsFunc;

    /**
     * create message channel factory
     * 
     * @param options params
     * @return DynaTypeModuleFactory
     */
    @JSMethod(uiThread = false, promise = false, target = "hap.io.MessageChannel", targetType = TargetType.MODULE)
    public DynaTypeModuleFactory create(Object options) {
        if (options != null && options instanceof JSONObject) {
            if (mQASDKInstance != null) {
                // Usage is reported only when a module instance is attached; the factory is built
                // either way.
                PayBiReporter.reportUsage(mQASDKInstance.getContext(), "MessageChannelFactoryModule", "create");
            }

            JSONObject params = (JSONObject) options;
            JSONArray signs = new JSONArray();
            // Stays true when the options have no intercept key.
            Boolean isNeedTransparentActivity = true;
            String packageName = "";

            if (params.containsKey(PACKAGE_KEY)) {
                packageName = params.getString(PACKAGE_KEY);
            }
            if (params.containsKey(SIGNALTURE_KEY)) {
                Object rpkSign = params.getObject(SIGNALTURE_KEY, Object.class);
                // A single string becomes a one-element array and an array is used as it is. Any
                // other type leaves the array empty, which the channel module turns into a null
                // signature list.
                if (rpkSign instanceof String) {
                    signs.add(params.getString(SIGNALTURE_KEY));
                } else if (rpkSign instanceof JSONArray) {
                    signs = params.getJSONArray(SIGNALTURE_KEY);
                }
            }
            if (params.containsKey(INTERCEPT_KEY)) {
                isNeedTransparentActivity = params.getBoolean(INTERCEPT_KEY);
            }
            // The array order must match the MessageChannelModule constructor: package name,
            // signatures, intercept flag.
            return new DynaTypeModuleFactory<>(MessageChannelModule.class,
                new Object[] {packageName, signs, isNeedTransparentActivity});
        }
        return null;
    }
}
