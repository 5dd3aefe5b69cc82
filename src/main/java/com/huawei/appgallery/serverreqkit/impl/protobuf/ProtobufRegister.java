/*
 * Keeps process-wide tables, keyed by method name, of the protobuf message class and the Transfer
 * used to encode requests and decode responses. ProtobufUtils reads these tables, and
 * ConcurrentHashMap lets registration run from any thread.
 */
package com.huawei.appgallery.serverreqkit.impl.protobuf;

import com.google.protobuf.MessageLite;
import com.huawei.appgallery.serverreqkit.api.Transfer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProtobufRegister {
    private static final Map<String, Class<? extends MessageLite>> REQUEST_MAP = new ConcurrentHashMap<>();
    private static final Map<String, Transfer> REQUEST_TRANSFER_MAP = new ConcurrentHashMap<>();
    private static final Map<String, Class<? extends MessageLite>> RESPONSE_MAP = new ConcurrentHashMap<>();
    private static final Map<String, Transfer> RESPONSE_TRANSFER_MAP = new ConcurrentHashMap<>();

    public static synchronized Class<? extends MessageLite> getRequest(String method) {
        return REQUEST_MAP.get(method);
    }

    public static synchronized Transfer getRequestTransfer(String method) {
        return REQUEST_TRANSFER_MAP.get(method);
    }

    public static synchronized Class<? extends MessageLite> getResponse(String method) {
        return RESPONSE_MAP.get(method);
    }

    public static synchronized Transfer getResponseTransfer(String method) {
        return RESPONSE_TRANSFER_MAP.get(method);
    }

    /**
     * Stores class and transfer under the same key and replaces earlier entries. ConcurrentHashMap
     * rejects null keys and values, so method, class and transfer must all be non-null.
     */
    public static void registerRequest(String method, Class<? extends MessageLite> cls, Transfer transfer) {
        REQUEST_MAP.put(method, cls);
        REQUEST_TRANSFER_MAP.put(method, transfer);
    }

    public static void registerResponse(String method, Class<? extends MessageLite> cls, Transfer transfer) {
        RESPONSE_MAP.put(method, cls);
        RESPONSE_TRANSFER_MAP.put(method, transfer);
    }

    /**
     * Clears both directions for the method together; keys that are absent are ignored.
     */
    public static void unregister(String method) {
        REQUEST_MAP.remove(method);
        REQUEST_TRANSFER_MAP.remove(method);
        RESPONSE_MAP.remove(method);
        RESPONSE_TRANSFER_MAP.remove(method);
    }
}
