/*
 * Forwards the list, pick and listener calls named by methodInfo to a ContactModule instance,
 * casting arguments by position. Every path returns null: matched calls, unmatched names, and a
 * null or foreign instance, which is also logged.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.contact.ContactModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ContactModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "ContactModuleInvoker";

    public ContactModuleInvoker(String beanName) {
        super(ContactModule.class, beanName);
    }

    @Override
    public Object invoke(Object object, Object... params)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (object == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(object instanceof ContactModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + object.getClass());
            return null;
        }
        ContactModule contactModule = (ContactModule) object;
        if(methodInfo != null) {
            String name = methodInfo.getName();
            if ("list".equals(name)) {
                // list and pick read only a JSCallback from params[0], so params must hold at
                // least one entry.
                contactModule.list((JSCallback) params[0]);
                return null;
            }
            if ("pick".equals(name)) {
                contactModule.pick((JSCallback) params[0]);
                return null;
            }
            if ("removeAllEventListeners".equals(name)) {
                contactModule.removeAllEventListeners((String) params[0]);
                return null;
            }
            if ("addEventListener".equals(name)) {
                // The Map in params[2] is cast raw, so its key and value types are not checked
                // here.
                contactModule.addEventListener((String) params[0], (String) params[1],
                (Map) params[2]);
                return null;
            }
        }
        return null;
    }

}
