/*
 * Reaches a GRS URL lookup service only through reflection. It picks the Honor class set when
 * HihonorGrsClient can be loaded and the HMS class set otherwise. A caller builds a base-info
 * object with getBaseInfo and passes it to getClient. It then queries either synchronously with
 * the three-argument invoke or asynchronously with the four-argument invoke. Asynchronous results
 * come back through a dynamic proxy whose handler forwards them to a GrsInterface. No state is
 * kept between calls, and reflective failures are logged and turned into a null result or a silent
 * return.
 */
package com.huawei.phoneservice.faq.base;

import android.content.Context;

import com.huawei.phoneservice.faq.base.util.FaqLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public class GrsInvoker {

    private static final String TAG = "GrsInvoker";

    private static Class<?> GrsBaseInfo() throws ClassNotFoundException {
        return Class.forName("com.huawei.hms.framework.network.grs.GrsBaseInfo");
    }


    private static Class<?> GrsCallback() throws ClassNotFoundException {
        return Class.forName("com.huawei.hms.framework.network.grs.IQueryUrlsCallBack");
    }


    private static Class<?> GrsClient() throws ClassNotFoundException {
        return Class.forName("com.huawei.hms.framework.network.grs.GrsClient");
    }


    private static Class<?> GrsHonorBaseInfo() throws ClassNotFoundException {
        return Class.forName("com.hihonor.common.grs.HihonorGrsBaseInfo");
    }


    private static Class<?> GrsHonorCallback() throws ClassNotFoundException {
        return Class.forName("com.hihonor.common.grs.IHihonorQueryUrlsCallBack");
    }


    private static Class<?> GrsHonorClient() throws ClassNotFoundException {
        return Class.forName("com.hihonor.common.grs.HihonorGrsClient");
    }


    public static Object getBaseInfo(String countryCode) {
        // Stays null if the class cannot be loaded or instantiated. An outer catch absorbs any
        // other Throwable and still returns the current value.
        Object baseInfo = null;
        try {
            Class<?> clazz;
            try {
                if (isHonor()) {
                    clazz = GrsHonorBaseInfo();
                } else {
                    clazz = GrsBaseInfo();
                }
                // baseInfo is assigned before setSerCountry is looked up and invoked, so if that
                // step fails the constructed object is returned without a country set.
                baseInfo = clazz.getConstructor().newInstance();
                Method setSerCountryMethod = clazz.getMethod("setSerCountry", String.class);
                setSerCountryMethod.invoke(baseInfo, countryCode);
            } catch (InvocationTargetException | NoSuchMethodException
                | IllegalAccessException | ClassNotFoundException | InstantiationException
                e) {
                FaqLogger.e(TAG, e.getMessage());
            }
        } catch (Throwable e) {
        }
        return baseInfo;
    }


    private static Class<?> getCallback() throws ClassNotFoundException {
        return isHonor() ? GrsHonorCallback() : GrsCallback();
    }


    /**
     * The constructor is looked up by baseInfo's exact runtime class, so baseInfo should come from
     * getBaseInfo. A null baseInfo ends in the outer catch and returns null.
     */
    public static Object getClient(Context context, Object baseInfo) {
        try {
            try {
                Class<?> grsClient =
                    isHonor() ? GrsHonorClient() : GrsClient();
                // Example: with the HMS classes present, this looks up GrsClient(Context,
                // GrsBaseInfo). A baseInfo of any other runtime class fails with
                // NoSuchMethodException and yields null.
                Constructor<?> constructor = grsClient.getConstructor(
                    Context.class, baseInfo.getClass());
                return constructor.newInstance(context, baseInfo);
            } catch (InvocationTargetException | NoSuchMethodException
                | IllegalAccessException | ClassNotFoundException | InstantiationException
                e) {
                FaqLogger.e(TAG, e.getMessage());
                return null;
            }
        } catch (Throwable e) {
            return null;
        }
    }


    public static String invoke(Object grsClient, String grsName, String serviceName) {
        try {
            Method method = grsClient.getClass()
                .getMethod("synGetGrsUrl", String.class, String.class);
            // synGetGrsUrl is looked up on the client's runtime class. Any reflective failure
            // returns null instead of a URL.
            return (String) method.invoke(grsClient, grsName, serviceName);
        } catch (NoSuchMethodException | IllegalAccessException
            | InvocationTargetException e) {
            FaqLogger.e(TAG, e.getMessage());
            return null;
        }
    }


    public static void invoke(Context context, Object grsClient, String grsName,
        GrsInterface grsInterface) {
        try {
            // The callback interface must come from the same Honor or HMS family as the client,
            // because ayncGetGrsUrls is looked up with that interface as its second parameter
            // type.
            Class<?> grsCallback = getCallback();
            QueryUrlsCallBackHandle queryUrlsCallBackHandle =
                new QueryUrlsCallBackHandle(grsInterface);
            // The proxy implements only the callback interface and is defined in the context's
            // class loader, so that loader must be able to see the interface.
            Object object = Proxy.newProxyInstance(context.getClassLoader(),
                new Class[]{grsCallback}, queryUrlsCallBackHandle);
            Method method = grsClient.getClass().getMethod("ayncGetGrsUrls", String.class,
                grsCallback);
            method.invoke(grsClient, grsName, object);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
            | InvocationTargetException e) {
            // On failure the GrsInterface is never called, so the caller gets neither a success
            // nor a failure callback.
            FaqLogger.e(TAG, e.getMessage());
        }
    }


    public static boolean isHonor() {
        try {
            GrsHonorClient();
            return true;
        } catch (ClassNotFoundException e) {
            FaqLogger.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Routes proxy calls to GrsInterface by method name. Any other method called on the proxy,
     * including those inherited from Object, returns null without forwarding.
     */
    static class QueryUrlsCallBackHandle implements InvocationHandler {

        private GrsInterface interfacce;

        public QueryUrlsCallBackHandle(GrsInterface grsInterface) {
            this.interfacce = grsInterface;
        }


        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (name.equals("onCallBackSuccess")) {
                // The first argument is cast to a raw Map with its contents unchecked, while
                // onCallBackFail's argument is unboxed from Integer.
                this.interfacce.onCallBackSuccess((Map) args[0]);
            } else if (name.equals("onCallBackFail")) {
                this.interfacce.onCallBackFail(((Integer) args[0]).intValue());
            }
            return null;
        }
    }

}
