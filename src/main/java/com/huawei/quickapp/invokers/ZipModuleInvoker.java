/*
 * Routes a bridge call onto a ZipModule by comparing the inherited methodInfo name with
 * decompress, removeAllEventListeners and addEventListener. decompress gets args[0] uncast and a
 * JSCallback in args[1], so its outcome reaches the caller through the callback. Every path
 * returns null, including names matching no branch and the logged cases where the target is null
 * or not a ZipModule.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.zip.ZipModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ZipModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "ZipModuleInvoker";

    public ZipModuleInvoker(String typeName) {
        super(ZipModule.class, typeName);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        if (!(target instanceof ZipModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }

        ZipModule instance = (ZipModule) target;

        if (methodInfo != null) {
            String name = methodInfo.getName();
            if ("decompress".equals(name)) {
                instance.decompress(args[0], (JSCallback) args[1]);
            }
            else if ("removeAllEventListeners".equals(name)) {
                instance.removeAllEventListeners((String) args[0]);
            }
            else if ("addEventListener".equals(name)) {
                // Needs args[0] to args[2] as String, String and Map; a shorter array throws
                // ArrayIndexOutOfBoundsException.
                instance.addEventListener((String) args[0], (String) args[1], (Map) args[2]);
            }
        }

        return null;
    }
}
