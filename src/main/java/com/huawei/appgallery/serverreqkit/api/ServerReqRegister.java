package com.huawei.appgallery.serverreqkit.api;

import com.google.protobuf.MessageLite;
import com.huawei.appgallery.serverreqkit.api.bean.ModifyRequestBeanRegister;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.impl.protobuf.ProtobufRegister;
import com.huawei.appgallery.serverreqkit.impl.trial.WhiteListManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registries keyed by request method name. ConcurrentHashMap lets registration and lookup run on
 * different threads, but it rejects null keys and values.
 */
public class ServerReqRegister {
    private static final Map<String, Class> RESPONSE_BEAN_MAP = new ConcurrentHashMap<>(128);

    private static final Map<String, String> TARGET_SERVER_MAP = new ConcurrentHashMap<>(128);

    /**
     * Builds a new response bean for a method through the registered class's no-arg constructor. A
     * null or unregistered method throws InstantiationException naming that method.
     */
    public static ResponseBean createResponseBean(String str) throws InstantiationException, IllegalAccessException {
        Class cls = null;
        if (str != null) {
            cls = RESPONSE_BEAN_MAP.get(str);
        }
        if (cls != null) {
            return (ResponseBean) cls.newInstance();
        }
        throw new InstantiationException("ResponseBean class not found, method:" + str);
    }

    /**
     * Returns null for an unregistered method. A null method throws NullPointerException, because
     * ConcurrentHashMap does not accept null keys.
     */
    public static String getTargetServer(String str) {
        return TARGET_SERVER_MAP.get(str);
    }

    public static void registerAddRequestBean(String str, Class<? extends RequestBean> cls) {
        ModifyRequestBeanRegister.registerAddRequestBean(str, cls);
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
     * A later registration for the same method replaces the earlier class.
     */
    public static void registerResponse(String str, Class cls) {
        RESPONSE_BEAN_MAP.put(str, cls);
    }

    /**
     * Maps every method in args to the same server. Re-registering a method moves it to the new
     * server, and an empty args list registers nothing.
     */
    public static void registerTargetServer(String str, String... args) {
        for (String str2 : args) {
            TARGET_SERVER_MAP.put(str2, str);
        }
    }

    public static void registerWhiteList(String str) {
        WhiteListManager.register(str);
    }

    public static void unregisterProto(String str) {
        ProtobufRegister.unregister(str);
    }
}
