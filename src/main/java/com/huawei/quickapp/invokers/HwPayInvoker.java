/*
 * Routes named calls to 20 methods on an HwPay instance by exact comparison with the name from the
 * inherited methodInfo. invoke first returns null for a null instance or one of another class,
 * then casts args to the chosen method's parameters and calls it. Almost every target takes a
 * String followed by a JSCallback; removeAllEventListeners takes only a String, addEventListener
 * takes two Strings and a Map, and getProvider takes nothing. Only getProvider passes a result
 * back; all other paths return null.
 */
package com.huawei.quickapp.invokers;

import com.huawei.fastapp.api.service.hmspay.HwPay;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.bridge.JSCallback;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

/**
 * HwPayInvoker
 *
 */
public class HwPayInvoker extends TypeModuleBaseInvoker {
    private static final String TAG = "HwPayInvoker";

    /**
     * Passes HwPay.class and the names string to the base class; this subclass adds no fields
     * beyond its tag.
     */
    public HwPayInvoker(String names) {
        super(HwPay.class, names);
    }

    @Override
    public Object invoke(Object instance, Object... args)
            throws InvocationTargetException, IllegalAccessException, ClassCastException {
         if(instance == null) {
            FastLogUtils.eF(TAG, "instance is null");
            return null;
        }

        // The instanceof check protects the HwPay cast; a foreign object produces null along with
        // its class name.
        if(!(instance instanceof HwPay)) {
            FastLogUtils.eF(TAG, "unmatch instance" + instance.getClass());
            return null;
        }
        HwPay block = (HwPay)instance;
        // A null methodInfo bypasses all name checks and reaches the null return at the end.
        if(methodInfo != null) {
            String method = methodInfo.getName();
            if("consumeOwnedPurchase".equals(method)) {
                // In this shape args needs at least two elements, a String and a JSCallback; null
                // elements are forwarded as null, but a wrong type throws ClassCastException.
                block.consumeOwnedPurchase((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("getWalletStatus".equals(method)) {
                block.getWalletStatus((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("productPay".equals(method)) {
                block.productPay((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("getPurchaseInfo".equals(method)) {
                block.getPurchaseInfo((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("createPurchaseIntent".equals(method)) {
                // Matching is on whole names, so createPurchaseIntent and
                // createPurchaseIntentWithPrice reach different methods even though one name
                // begins with the other.
                block.createPurchaseIntent((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("pay".equals(method)) {
                block.pay((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("obtainOwnedPurchases".equals(method)) {
                block.obtainOwnedPurchases((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("isEnvReady".equals(method)) {
                block.isEnvReady((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("startIapActivity".equals(method)) {
                block.startIapActivity((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("obtainOwnedPurchaseRecord".equals(method)) {
                block.obtainOwnedPurchaseRecord((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("getOrderDetail".equals(method)) {
                block.getOrderDetail((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("isSandboxActivated".equals(method)) {
                block.isSandboxActivated((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("createPurchaseIntentWithPrice".equals(method)) {
                block.createPurchaseIntentWithPrice((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("removeAllEventListeners".equals(method)) {
                // This branch reads only args[0] as a String and takes no callback.
                block.removeAllEventListeners((String)args[0]);
                return null;
            }
            if("getProvider".equals(method)) {
                // Ignores args entirely, so an empty array is acceptable, and hands back the
                // module's value.
                return block.getProvider();
            }
            if("startWalletPay".equals(method)) {
                block.startWalletPay((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("obtainProductInfo".equals(method)) {
                block.obtainProductInfo((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("addWithholdingPlan".equals(method)) {
                block.addWithholdingPlan((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("getProductDetails".equals(method)) {
                block.getProductDetails((String)args[0], (JSCallback)args[1]);
                return null;
            }
            if("addEventListener".equals(method)) {
                // Requires three elements cast to String, String and raw Map; the Map's entry
                // types are not checked.
                block.addEventListener((String)args[0], (String)args[1], (Map)args[2]);
                return null;
            }
        }
        // Reached when no name matches, without touching the HwPay instance.
        return null;
    }
}
