/*
 * Maps named method calls onto a ConfigurationModule. The parameterless getters, such as
 * getThemeMode, getLocale and getScreenOrientation, return the module's value straight to the
 * caller. The setters, formatters and listener methods take positional arguments and return null.
 * There is no field handling; a null or foreign instance, or an unknown name, also yields null.
 */
package com.huawei.quickapp.invokers;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.configuration.ConfigurationModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ConfigurationModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "ConfigurationModuleInvoker";

    public ConfigurationModuleInvoker(String beanName) {
        super(ConfigurationModule.class, beanName);
    }

    @Override
    public Object invoke(Object object, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(object instanceof ConfigurationModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + object.getClass());
            return null;
        }
        // With no fieldInfo branch, a lookup that sets only fieldInfo falls to the final return
        // and yields null.
        ConfigurationModule configurationModule = (ConfigurationModule) object;
        if(methodInfo != null) {
            String name = methodInfo.getName();
            // Getters read no arguments, so params may be null or empty for these names.
            if ("getWideScreenFitMode".equals(name)) {
                return configurationModule.getWideScreenFitMode();
            }
            if ("getThemeMode".equals(name)) {
                return configurationModule.getThemeMode();
            }
            if ("formatDateAndTime".equals(name)) {
                // formatDateAndTime and simpleFormatDate both need a String in params[0] and a
                // JSCallback in params[1]; a shorter array throws ArrayIndexOutOfBoundsException.
                configurationModule.formatDateAndTime((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("getFoldableState".equals(name)) {
                return configurationModule.getFoldableState();
            }
            if ("getScreenOrientation".equals(name)) {
                return configurationModule.getScreenOrientation();
            }
            if ("setGrayMode".equals(name)) {
                // setGrayMode takes a single JSONObject and no callback, so only params[0] is
                // read.
                configurationModule.setGrayMode((JSONObject) params[0]);
                return null;
            }
            if ("getEnhancedDisplayMode".equals(name)) {
                return configurationModule.getEnhancedDisplayMode();
            }
            if ("getLayoutDirection".equals(name)) {
                return configurationModule.getLayoutDirection();
            }
            if ("removeAllEventListeners".equals(name)) {
                configurationModule.removeAllEventListeners((String) params[0]);
                return null;
            }
            if ("setScreenOrientation".equals(name)) {
                // setScreenOrientation takes its value as a String, while setLocale below takes a
                // JSONObject; both need a JSCallback second.
                configurationModule.setScreenOrientation((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("getLocale".equals(name)) {
                return configurationModule.getLocale();
            }
            if ("simpleFormatDate".equals(name)) {
                configurationModule.simpleFormatDate((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("setLocale".equals(name)) {
                configurationModule.setLocale((JSONObject) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("addEventListener".equals(name)) {
                configurationModule.addEventListener((String) params[0], (String) params[1],
                (Map) params[2]);
                return null;
            }
        }
        return null;
    }

}
