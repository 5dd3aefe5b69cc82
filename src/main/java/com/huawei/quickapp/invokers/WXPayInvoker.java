/*
 * Dispatches bridge calls to a WXPay service object by matching the inherited methodInfo name. pay
 * and payScoreEnable take a String and a JSCallback, so their outcome arrives through the
 * callback. getType is the only call whose value is returned directly; the others, like a null or
 * mismatched target, yield null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.service.wxpay.WXPay;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class WXPayInvoker extends TypeModuleBaseInvoker {

    private static final String TAG = "WXPayInvoker";

    public WXPayInvoker(String typeName) {
        super(WXPay.class, typeName);
    }

    @Override
    public Object invoke(Object target, Object... args) throws InvocationTargetException,
            IllegalAccessException, ClassCastException {
        if (target == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        if (!(target instanceof WXPay)) {
            FastLogUtils.eF(TAG, "unmatch instance" + target.getClass());
            return null;
        }

        WXPay instance = (WXPay) target;

        if (methodInfo != null) {
            String name = methodInfo.getName();
            if ("pay".equals(name)) {
                instance.pay((String) args[0], (JSCallback) args[1]);
            }
            else if ("getType".equals(name)) {
                // getType reads no arguments, so it works even when args is null or empty.
                return instance.getType();
            }else if("payScoreEnable".equals(name)){
                // Both String-and-callback calls cast args[0] to String, so a non-String args[0]
                // throws ClassCastException.
                instance.payScoreEnable((String)args[0],(JSCallback)args[1]);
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
