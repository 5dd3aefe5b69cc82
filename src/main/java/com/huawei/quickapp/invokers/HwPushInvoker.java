/*
 * Routes named calls to eight methods on an HwPush instance, picking the branch by exact
 * comparison with the inherited methodInfo name after the instance passes the null and type
 * checks. Argument counts differ by method, from none for off to three for addEventListener.
 * getProvider returns the module's value; other paths return null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.module.hwpush.HwPush;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * HwPushInvoker
 *
 */
public class HwPushInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "HwPushInvoker";

    public HwPushInvoker(String names) {
        // Supplies HwPush.class and the names string to the base class unchanged.
        super(HwPush.class, names);
    }

    @Override
    public Object invoke(Object instance, Object... args)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
         if(instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        if(!(instance instanceof HwPush)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        HwPush block = (HwPush)instance;
        if(methodInfo != null) {
            String method = methodInfo.getName();
            if("subscribe".equals(method)) {
                // subscribe, unsubscribe and on read only args[0], cast to JSCallback.
                block.subscribe((JSCallback)args[0]);
                return null;
            }
            if("unsubscribe".equals(method)) {
                block.unsubscribe((JSCallback)args[0]);
                return null;
            }
            if("requestSubscribeMessage".equals(method)) {
                // args[0] is passed on as an Object without a cast; only args[1] is cast, to
                // JSCallback.
                block.requestSubscribeMessage(args[0], (JSCallback)args[1]);
                return null;
            }
            if("removeAllEventListeners".equals(method)) {
                block.removeAllEventListeners((String)args[0]);
                return null;
            }
            if("getProvider".equals(method)) {
                // Reads no arguments and returns the module's provider value to the caller.
                return block.getProvider();
            }
            if("off".equals(method)) {
                // off reads nothing from args, so it works with any argument array.
                block.off();
                return null;
            }
            if("on".equals(method)) {
                block.on((JSCallback)args[0]);
                return null;
            }
            if("addEventListener".equals(method)) {
                block.addEventListener((String)args[0], (String)args[1], (Map)args[2]);
                // Expects exactly the shape String, String, Map in the first three slots.
                return null;
            }
        }
        return null;
    }
}
