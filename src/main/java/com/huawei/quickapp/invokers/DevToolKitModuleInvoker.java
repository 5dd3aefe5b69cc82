/*
 * Forwards named method calls to a DevToolKitModule instance. getAppFingerPrint and install each
 * take a String and a JSCallback and return null here, as do the listener methods. A null instance
 * or an instance of another class is logged and yields null, and an unknown name yields null
 * without logging.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.service.apptoolkit.DevToolKitModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class DevToolKitModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "DevToolKitModuleInvoker";

    public DevToolKitModuleInvoker(String beanName) {
        super(DevToolKitModule.class, beanName);
    }

    @Override
    public Object invoke(Object object, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(object instanceof DevToolKitModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + object.getClass());
            return null;
        }
        DevToolKitModule devToolKitModule = (DevToolKitModule) object;
        if(methodInfo != null) {
            String name = methodInfo.getName();
            if ("getAppFingerPrint".equals(name)) {
                // The String in params[0] and the JSCallback in params[1] are passed on as they
                // are. A params array shorter than two entries throws
                // ArrayIndexOutOfBoundsException before the module is called.
                devToolKitModule.getAppFingerPrint((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("install".equals(name)) {
                devToolKitModule.install((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("removeAllEventListeners".equals(name)) {
                // removeAllEventListeners reads only params[0], which must be a String.
                devToolKitModule.removeAllEventListeners((String) params[0]);
                return null;
            }
            if ("addEventListener".equals(name)) {
                devToolKitModule.addEventListener((String) params[0], (String) params[1],
                (Map) params[2]);
                return null;
            }
        }
        return null;
    }

}
