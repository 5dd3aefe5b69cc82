/*
 * Static registry that binds request method names to response bean classes and target servers, and
 * passes the other registrations on to their own registries. Registration has to happen before
 * lookup: createResponseBean throws for a method with no class, and getTargetServer returns null
 * for a method with no server. Both maps are ConcurrentHashMap instances, so registration and
 * lookup can run on different threads without extra locking.
 */
package com.huawei.appgallery.serverreqkit.api;

import com.google.protobuf.MessageLite;
import com.huawei.appgallery.serverreqkit.api.bean.ModifyRequestBeanRegister;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.impl.protobuf.ProtobufRegister;
import com.huawei.appgallery.serverreqkit.impl.trial.WhiteListManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerReqRegister {
    /**
     * Keyed by method name; the capacity of 128 only sizes the table up front and does not limit
     * how many methods can be registered.
     */
    private static final Map<String, Class> RESPONSE_BEAN_MAP = new ConcurrentHashMap<>(128);

    private static final Map<String, String> TARGET_SERVER_MAP = new ConcurrentHashMap<>(128);

    /**
     * A null method skips the map lookup, because ConcurrentHashMap.get throws
     * NullPointerException on a null key; both a null method and an unregistered one end in
     * InstantiationException. Each call builds a new bean, so the class needs an accessible
     * no-argument constructor.
     */
    public static ResponseBean createResponseBean(String method) throws InstantiationException, IllegalAccessException {
        Class cls = null;
        if (method != null) {
            cls = RESPONSE_BEAN_MAP.get(method);
        }
        if (cls != null) {
            return (ResponseBean) cls.newInstance();
        }
        throw new InstantiationException("ResponseBean class not found, method:" + method);
    }

    /**
     * Returns null for an unregistered method; a null method throws NullPointerException from
     * ConcurrentHashMap.
     */
    public static String getTargetServer(String method) {
        return TARGET_SERVER_MAP.get(method);
    }

    public static void registerAddRequestBean(String method, Class<? extends RequestBean> cls) {
        ModifyRequestBeanRegister.registerAddRequestBean(method, cls);
    }

    public static void registerCommonRequestBean(Class<? extends RequestBean> cls) {
        ModifyRequestBeanRegister.setCommonRequestBean(cls);
    }

    public static void registerProtoRequest(String method, Class<? extends MessageLite> beanCls, Transfer transfer) {
        ProtobufRegister.registerRequest(method, beanCls, transfer);
    }

    public static void registerProtoResponse(String method, Class<? extends MessageLite> beanCls, Transfer transfer) {
        ProtobufRegister.registerResponse(method, beanCls, transfer);
    }

    /**
     * A second registration for the same method replaces the first class; the class is only cast
     * to ResponseBean in createResponseBean, so a wrong class fails there with ClassCastException.
     */
    public static void registerResponse(String method, Class cls) {
        RESPONSE_BEAN_MAP.put(method, cls);
    }

    /**
     * Binds every listed method to the one server; with no methods nothing changes, and a method
     * already bound moves to this server.
     */
    public static void registerTargetServer(String server, String... args) {
        for (String method : args) {
            TARGET_SERVER_MAP.put(method, server);
        }
    }

    public static void registerWhiteList(String method) {
        WhiteListManager.register(method);
    }

    public static void unregisterProto(String method) {
        ProtobufRegister.unregister(method);
    }
}
