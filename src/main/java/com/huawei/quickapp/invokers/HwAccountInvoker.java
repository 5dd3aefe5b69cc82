/*
 * Routes named calls to eleven methods on an HwAccount instance, choosing the branch by exact
 * comparison of the name held in the inherited methodInfo. After the null and type checks, each
 * branch casts args to the target's parameter types. getProvider is the only branch that returns
 * the module's result; every other path returns null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.service.hmsaccount.HwAccount;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * HwAccountInvoker
 *
 */
public class HwAccountInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "HwAccountInvoker";

    /**
     * Supplies HwAccount.class and the names string to the base class unchanged.
     */
    public HwAccountInvoker(String names) {
        super(HwAccount.class, names);
    }

    @Override
    public Object invoke(Object instance, Object... args)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
         if(instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        // Rejects any instance that is not an HwAccount, returning null so the cast below cannot
        // fail.
        if(!(instance instanceof HwAccount)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        HwAccount block = (HwAccount)instance;
        if(methodInfo != null) {
            String method = methodInfo.getName();
            if("isLogin".equals(method)) {
                // isLogin and verifyPassword read only args[0], which must be a JSCallback or
                // null.
                block.isLogin((JSCallback)args[0]);
                return null;
            }
            if("verifyPassword".equals(method)) {
                block.verifyPassword((JSCallback)args[0]);
                return null;
            }
            if("realNameFaceVerify".equals(method)) {
                block.realNameFaceVerify((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("checkUserSession".equals(method)) {
                block.checkUserSession((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("removeAllEventListeners".equals(method)) {
                // Only args[0] is read here, as a String, and no callback is involved.
                block.removeAllEventListeners((String)args[0]);
                return null;
            }
            if("getProfile".equals(method)) {
                block.getProfile((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("getProvider".equals(method)) {
                // getProvider reads no arguments, so even an empty args array works, and its
                // result is returned to the caller unchanged.
                return block.getProvider();
            }
            if("getPhoneNumber".equals(method)) {
                block.getPhoneNumber((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("authorize".equals(method)) {
                block.authorize((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("checkMobile".equals(method)) {
                block.checkMobile((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("addEventListener".equals(method)) {
                // Needs three elements, two Strings then a Map; a shorter array throws
                // ArrayIndexOutOfBoundsException.
                block.addEventListener((String)args[0], (String)args[1], (Map)args[2]);
                return null;
            }
        }
        // An unmatched name or a null methodInfo ends here with null.
        return null;
    }
}
