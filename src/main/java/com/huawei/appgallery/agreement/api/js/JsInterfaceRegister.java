/*
 * Holds one class implementing IPrivacyJsInterface, set through register, and builds a new
 * instance of it on each getJsInterface call using its public no-argument constructor. Callers get
 * null when nothing has been registered and also when the reflective construction throws, so every
 * caller must handle null.
 */
package com.huawei.appgallery.agreement.api.js;

import com.huawei.appgallery.agreement.AgreementLog;

import java.lang.reflect.InvocationTargetException;

public class JsInterfaceRegister {
    private static final String TAG = "JsInterfaceRegister";
    /**
     * Only the most recently registered class is kept, because a later register call replaces it.
     * register(null) puts the lookup back in the unregistered state.
     */
    private static Class<? extends IPrivacyJsInterface> jsClass = null;

    public static IPrivacyJsInterface getJsInterface() {
        if (jsClass == null) {
            AgreementLog.LOG.i(TAG, "getJsInterface jsClass == null, return default");
            return null;
        }

        IPrivacyJsInterface jsInterface = null;
        try {
            // The registered class needs a public no-argument constructor. Each call returns a new
            // object and nothing is cached between calls.
            jsInterface = jsClass.getConstructor().newInstance();
        } catch (NoSuchMethodException e) {
            AgreementLog.LOG.e(TAG, "getTitle NoSuchMethodException, error.");
        } catch (InstantiationException e) {
            AgreementLog.LOG.e(TAG, "getTitle InstantiationException, error.");
        } catch (IllegalAccessException e) {
            AgreementLog.LOG.e(TAG, "getTitle IllegalAccessException, error.");
        } catch (IllegalArgumentException e) {
            AgreementLog.LOG.e(TAG, "getTitle IllegalArgumentException, error.");
        } catch (InvocationTargetException e) {
            AgreementLog.LOG.e(TAG, "getTitle InvocationTargetException, error.");
        }
        return jsInterface;
    }

    public static void register(Class<? extends IPrivacyJsInterface> clazz) {
        jsClass = clazz;
    }
}
