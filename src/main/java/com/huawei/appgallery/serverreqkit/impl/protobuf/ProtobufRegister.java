package com.huawei.appgallery.serverreqkit.impl.protobuf;

import com.google.protobuf.MessageLite;
import com.huawei.appgallery.serverreqkit.api.Transfer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Protobuf message classes and their JSON transfers, keyed by request method name. Request and
 * response sides are kept in separate maps.
 */
public class ProtobufRegister {
    private static final Map<String, Class<? extends MessageLite>> REQUEST_MAP = new ConcurrentHashMap<>();
    private static final Map<String, Transfer> REQUEST_TRANSFER_MAP = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends MessageLite>> RESPONSE_MAP = new ConcurrentHashMap<>();
    private static final Map<String, Transfer> RESPONSE_TRANSFER_MAP = new ConcurrentHashMap<>();

    public static synchronized Class<? extends MessageLite> getRequest(String str) {
        return REQUEST_MAP.get(str);
    }

    public static synchronized Transfer getRequestTransfer(String str) {
        return REQUEST_TRANSFER_MAP.get(str);
    }

    public static synchronized Class<? extends MessageLite> getResponse(String str) {
        return RESPONSE_MAP.get(str);
    }

    public static synchronized Transfer getResponseTransfer(String str) {
        return RESPONSE_TRANSFER_MAP.get(str);
    }

    /**
     * ConcurrentHashMap rejects nulls, so a null key, class or transfer throws
     * NullPointerException. The class is put first, so a null transfer leaves the class
     * registered. Registering the same key again replaces the entry.
     */
    public static void registerRequest(String str, Class<? extends MessageLite> cls, Transfer transfer) {
        REQUEST_MAP.put(str, cls);
        REQUEST_TRANSFER_MAP.put(str, transfer);
    }

    public static void registerResponse(String str, Class<? extends MessageLite> cls, Transfer transfer) {
        RESPONSE_MAP.put(str, cls);
        RESPONSE_TRANSFER_MAP.put(str, transfer);
    }

    /**
     * Removes the key from both request and response sides; keys that are absent are ignored.
     */
    public static void unregister(String str) {
        REQUEST_MAP.remove(str);
        REQUEST_TRANSFER_MAP.remove(str);
        RESPONSE_MAP.remove(str);
        RESPONSE_TRANSFER_MAP.remove(str);
    }
}
