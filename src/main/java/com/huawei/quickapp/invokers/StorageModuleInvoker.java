/*
 * Adapts bridge calls to a StorageModule: a length property with read and write forms through the
 * inherited fieldInfo, and five storage methods through the inherited methodInfo. Each method
 * except clear forwards args[0] uncast along with a JSCallback from args[1]; clear takes only the
 * callback. Results therefore return through the callback rather than from invoke.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.storage.StorageModule;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;

public class StorageModuleInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "StorageModuleInvoker";

    public StorageModuleInvoker(String name) {
        super(StorageModule.class, name);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException, IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }
        if (!(target instanceof StorageModule)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }
        StorageModule t = (StorageModule) target;

        if(fieldInfo != null){
            //判断是set还是get
            boolean isGetMethod = args == null || args.length <=0 || args[0] == null;
            String n = fieldInfo.getName();
            if ("__FIELD__length".equals(n)) {
                if(isGetMethod){
                    return t.getLength();
                } else {
                    // A write needs a Long object: an Integer such as 5 fails the cast with
                    // ClassCastException, while 5L is passed through. A null value never arrives
                    // here, because it is treated as a read.
                    t.setLength((Long) args[0]);
                    return null;
                }
            }
        }
        if (methodInfo != null) {
            String n = methodInfo.getName();
            // clear reads only args[0], so a single callback argument is enough.
            if ("clear".equals(n)) {
                t.clear((JSCallback) args[0]);
                return null;
            }
            if ("set".equals(n)) {
                t.set(args[0], (JSCallback) args[1]);
                return null;
            }
            if ("delete".equals(n)) {
                t.delete(args[0], (JSCallback) args[1]);
                return null;
            }
            if ("key".equals(n)) {
                t.key(args[0], (JSCallback) args[1]);
                return null;
            }
            if ("get".equals(n)) {
                t.get(args[0], (JSCallback) args[1]);
                return null;
            }
        }
        return null;
    }

}
