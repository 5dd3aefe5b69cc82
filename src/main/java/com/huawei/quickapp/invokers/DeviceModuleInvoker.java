/*
 * Dispatches field reads and a long list of method calls onto a DeviceModule instance. The fields
 * allowTrackOAID and platform return the module's value on a read and null on a write. Methods
 * whose result the module returns, such as isCodecSupported, getInfoSync and the toLocale
 * formatters, pass it straight back, while the callback-style ones return null. The name chain
 * runs top to bottom and stops at the first match; an unmatched name, a null instance or one of
 * another class all end in null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.DeviceModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class DeviceModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "DeviceModuleInvoker";

    public DeviceModuleInvoker(String beanName) {
        super(DeviceModule.class, beanName);
    }

    @Override
    public Object invoke(Object object, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(object instanceof DeviceModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + object.getClass());
            return null;
        }
        DeviceModule deviceModule = (DeviceModule) object;
        if (fieldInfo != null) {
            // Only index 0 is checked. For example, params = {null, x} still counts as a read.
            boolean isGet = params == null || params.length <= 0 || params[0] == null;
            String fieldName = fieldInfo.getName();
            if ("__FIELD__allowTrackOAID".equals(fieldName)) {
                // A write to allowTrackOAID or platform returns null and calls nothing on the
                // module.
                return (isGet) ? deviceModule.getAllowTrackOAID() : null;
            }
            if ("__FIELD__platform".equals(fieldName)) {
                return (isGet) ? deviceModule.getPlatform() : null;
            }
        }
        // A field name outside these two falls through, and the method chain runs only if
        // methodInfo is also set.
        if(methodInfo != null) {
            String name = methodInfo.getName();
            if ("getOAID".equals(name)) {
                // Many queries share the shape (String, JSCallback): params[0] is a String and
                // params[1] the callback. Any value the module call returns is dropped here.
                deviceModule.getOAID((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("getUDID".equals(name)) {
                deviceModule.getUDID((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("getCpuInfo".equals(name)) {
                deviceModule.getCpuInfo((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("isCodecSupported".equals(name)) {
                // isCodecSupported and getResources take a single String and return the module's
                // answer directly, so the caller gets a value instead of null.
                return deviceModule.isCodecSupported((String) params[0]);
            }
            if ("getId".equals(name)) {
                deviceModule.getId((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("getResources".equals(name)) {
                return deviceModule.getResources((String) params[0]);
            }
            if ("host".equals(name)) {
                // host, getCountryCode, getTheme, getInfo, getSerial and getServiceCountryCode
                // read only a JSCallback from params[0].
                deviceModule.host((JSCallback) params[0]);
                return null;
            }
            if ("isFoldable".equals(name)) {
                return deviceModule.isFoldable();
            }
            if ("getAdvertisingId".equals(name)) {
                deviceModule.getAdvertisingId((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("getCountryCode".equals(name)) {
                deviceModule.getCountryCode((JSCallback) params[0]);
                return null;
            }
            if ("getTheme".equals(name)) {
                deviceModule.getTheme((JSCallback) params[0]);
                return null;
            }
            if ("getInfo".equals(name)) {
                deviceModule.getInfo((JSCallback) params[0]);
                return null;
            }
            if ("toLocaleDateString".equals(name)) {
                // toLocaleDateString takes a callback and also has its return value passed back.
                // The same holds for toLocaleTimeString and toLocaleDateTimeString.
                return deviceModule.toLocaleDateString((String) params[0], (JSCallback) params[1]);
            }
            if ("getInfoSync".equals(name)) {
                // getInfoSync, getThemeSync, getFoldDisp, isFoldable and getBrandCust read no
                // arguments, so params may be null or empty for these names.
                return deviceModule.getInfoSync();
            }
            if ("getFoldDisp".equals(name)) {
                return deviceModule.getFoldDisp();
            }
            if ("getDensityDpi".equals(name)) {
                deviceModule.getDensityDpi((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("getDeviceId".equals(name)) {
                deviceModule.getDeviceId((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("toLocaleTimeString".equals(name)) {
                return deviceModule.toLocaleTimeString((String) params[0], (JSCallback) params[1]);
            }
            if ("getSerial".equals(name)) {
                deviceModule.getSerial((JSCallback) params[0]);
                return null;
            }
            if ("getAvailableStorage".equals(name)) {
                deviceModule.getAvailableStorage((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("getTotalStorage".equals(name)) {
                deviceModule.getTotalStorage((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("removeAllEventListeners".equals(name)) {
                deviceModule.removeAllEventListeners((String) params[0]);
                return null;
            }
            if ("getThemeSync".equals(name)) {
                return deviceModule.getThemeSync();
            }
            if ("onFontScaleChange".equals(name)) {
                // onFontScaleChange reads only a callback from params[0].
                deviceModule.onFontScaleChange((JSCallback) params[0]);
                return null;
            }
            if ("getSupportedAbis".equals(name)) {
                deviceModule.getSupportedAbis((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("getBrandCust".equals(name)) {
                return deviceModule.getBrandCust();
            }
            if ("toLocaleDateTimeString".equals(name)) {
                return deviceModule.toLocaleDateTimeString((String) params[0],
                (JSCallback) params[1]);
            }
            if ("getUserId".equals(name)) {
                deviceModule.getUserId((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("getServiceCountryCode".equals(name)) {
                deviceModule.getServiceCountryCode((JSCallback) params[0]);
                return null;
            }
            if ("addEventListener".equals(name)) {
                // As in the other module invokers, listeners are registered with two Strings and a
                // raw Map, and a non-Map params[2] throws ClassCastException.
                deviceModule.addEventListener((String) params[0], (String) params[1],
                (Map) params[2]);
                return null;
            }
        }
        return null;
    }

}
