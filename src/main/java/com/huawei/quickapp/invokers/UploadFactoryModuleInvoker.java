/*
 * Routes a bridge call onto an UploadFactoryModule by comparing the name in the inherited
 * methodInfo against fixed strings. Each positional argument is cast to the type the target method
 * takes. A null or wrongly typed target is logged and yields null. Only uploadFile hands back a
 * result; the listener methods and any unmatched name yield null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.request.upload.UploadFactoryModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class UploadFactoryModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "UploadFactoryModuleInvoker";

    public UploadFactoryModuleInvoker(String typeName) {
        super(UploadFactoryModule.class, typeName);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        if (!(target instanceof UploadFactoryModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }

        UploadFactoryModule instance = (UploadFactoryModule) target;

        if (methodInfo != null) {
            String name = methodInfo.getName();
            if ("uploadFile".equals(name)) {
                // args[0] is passed uncast, while args[1] must be a JSCallback or the cast throws
                // the ClassCastException that invoke declares.
                return instance.uploadFile(args[0], (JSCallback) args[1]);
            }
            else if ("removeAllEventListeners".equals(name)) {
                instance.removeAllEventListeners((String) args[0]);
            }
            else if ("addEventListener".equals(name)) {
                instance.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
        }

        return null;
    }
}
