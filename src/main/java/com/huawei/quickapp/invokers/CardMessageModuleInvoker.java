/*
 * Dispatches a named field access or method call onto a CardMessageModule instance. The onmessage
 * field can only be written through this path: a non-null first argument is stored with
 * setOnmessage, and a read returns null. Method names are matched one by one against fixed
 * strings, arguments are cast by position, and every match returns null, as does any name that
 * matches nothing.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.cardmessage.CardMessageModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class CardMessageModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "CardMessageModuleInvoker";

    public CardMessageModuleInvoker(String beanName) {
        super(CardMessageModule.class, beanName);
    }

    @Override
    public Object invoke(Object object, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(object instanceof CardMessageModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + object.getClass());
            return null;
        }
        CardMessageModule cardMessModule = (CardMessageModule) object;
        if (fieldInfo != null) {
            // params that are null, empty or null at index 0 mean a read; anything else in index 0
            // is treated as the value to set.
            boolean isGet = params == null || params.length <= 0 || params[0] == null;
            if ("__FIELD__onmessage".equals(fieldInfo.getName())) {
                if (isGet) {
                    return null;
                } else {
                    // params[0] must be a JSCallback here; a non-null value of another type throws
                    // ClassCastException before setOnmessage is reached.
                    cardMessModule.setOnmessage((JSCallback) params[0]);
                    return null;
                }
            }
        }
        if(methodInfo != null) {
            String name = methodInfo.getName();
            if ("sendMessage".equals(name)) {
                cardMessModule.sendMessage((String) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("setStorageValueToQuickApp".equals(name)) {
                // The storage value is passed as a plain Object, so params[0] cannot fail its
                // cast; params[1] must still be a JSCallback.
                cardMessModule.setStorageValueToQuickApp((Object) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("getStorageValueFromQuickApp".equals(name)) {
                cardMessModule.getStorageValueFromQuickApp((Object) params[0], (JSCallback) params[1]);
                return null;
            }
            if ("removeAllEventListeners".equals(name)) {
                cardMessModule.removeAllEventListeners((String) params[0]);
                return null;
            }
            if ("addEventListener".equals(name)) {
                // Module listeners take three positional arguments, two Strings and a raw Map,
                // unlike the two-argument form used by components.
                cardMessModule.addEventListener((String) params[0], (String) params[1],
                (Map) params[2]);
                return null;
            }
        }
        return null;
    }

}
