/*
 * Binds bridge calls to a ShareModule. After rejecting a null or mismatched target with a log
 * line, invoke picks share, removeAllEventListeners or addEventListener by the inherited
 * methodInfo name and forwards args with casts. Each path returns null, so outcomes travel back
 * through the JSCallback given to share.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.share.ShareModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ShareModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "ShareModuleInvoker";

    public ShareModuleInvoker(String name) {
        super(ShareModule.class, name);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        // A target of another class is never cast; it is logged with its runtime class and the
        // call returns null.
        if (!(target instanceof ShareModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }
        ShareModule t = (ShareModule) target;

        if (methodInfo != null) {
            String n = methodInfo.getName();
            if ("share".equals(n)) {
                t.share((String) args[0], (JSCallback) args[1]);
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
