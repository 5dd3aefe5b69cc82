/*
 * Routes a bridge call onto a ServiceWXAccount object. invoke checks the target, then matches the
 * inherited methodInfo name against a fixed set of names and calls the method of the same name,
 * with args cast to that method's parameter types. Only getType hands back a value. The void
 * calls, an unknown name and a null methodInfo all return null, so the caller cannot tell these
 * outcomes apart.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.service.account.ServiceWXAccount;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ServiceWXAccountInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "ServiceWXAccountInvoker";

    public ServiceWXAccountInvoker(String name) {
        super(ServiceWXAccount.class, name);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(target instanceof ServiceWXAccount)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }
        ServiceWXAccount t = (ServiceWXAccount) target;

        if (methodInfo != null) {
            String n = methodInfo.getName();
            if ("getType".equals(n)) {
                return t.getType();
            }
            if ("authorize".equals(n)) {
                // args must hold at least two entries, a String (or null) and then a JSCallback; a
                // wrong type throws ClassCastException, and a shorter array throws
                // ArrayIndexOutOfBoundsException.
                t.authorize((String) args[0], (JSCallback) args[1]);
                return null;
            }
            if ("removeAllEventListeners".equals(n)) {
                t.removeAllEventListeners((String) args[0]);
                return null;
            }
            if ("addEventListener".equals(n)) {
                t.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
                return null;
            }
        }
        return null;
    }

}
