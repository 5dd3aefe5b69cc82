/*
 * Keeps two static registries: one maps a JSON method name to a factory for
 * ArrayBufferTransferMapCommand objects, the other maps a request URL alias to such a method name.
 * beginIntercept parses a JSON call and, when its method has a factory, stores a new command for
 * the calling thread. dispatchIntercept later passes JSON to that thread's command. createCommand
 * and hasAlias resolve a URL through the alias map, and createCommand builds a fresh command each
 * time.
 */
package com.huawei.ascf.framework.app.page.web;

import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.JsonUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ArrayBuffer转换辅助类
 */
public class ArrayBufferTransferHelper {
    private static final String TAG = "ArrayBufferTransferHelper";

    private static final Map<String, Supplier<ArrayBufferTransferMapCommand>> commandFactories = new HashMap<>();
    /**
     * Per thread, so dispatchIntercept only sees a command that beginIntercept created on the same
     * thread; each matching beginIntercept replaces it.
     */
    private static final ThreadLocal<ArrayBufferTransferMapCommand> currentCommand = new ThreadLocal<>();
    private static final Map<String, String> methodAliases = new HashMap<>();

    static {
        commandFactories.put("webAudioContext", WebAudioContextCommand::new);
    }

    public static void registerAlias(String shortName, String fullName) {
        methodAliases.put(shortName, fullName);
    }

    /**
     * Two lookups, URL to alias and alias to factory; null if either misses, so an alias whose
     * name has no factory also yields null.
     */
    public static ArrayBufferTransferMapCommand createCommand(String url) {
        String alias = methodAliases.get(url);
        if (alias != null) {
            Supplier<ArrayBufferTransferMapCommand> factory = commandFactories.get(alias);
            if (factory != null) {
                return factory.get();
            }
        }
        return null;
    }

    /**
     * Returns false for unparseable JSON or a method with no factory, and leaves any earlier
     * command for this thread in place.
     */
    public static boolean beginIntercept(String jsonString) {
        JSONObject json = JsonUtil.parseJsonSafe(jsonString, null);
        if (json == null) {
            return false;
        }
        String method = JsonUtil.getObjectString(json, "method", null);
        Supplier<ArrayBufferTransferMapCommand> factory = commandFactories.get(method);
        if (factory != null) {
            currentCommand.set(factory.get());
            AscfTrace.i(TAG, "is need intercept function: " + method);
            return true;
        }
        return false;
    }

    public static boolean hasAlias(String url) {
        return methodAliases.get(url) != null;
    }

    /**
     * Does nothing when this thread has no command; malformed JSON becomes an AscfException
     * carrying the parser message.
     */
    public static void dispatchIntercept(String jsonStr) {
        ArrayBufferTransferMapCommand command = currentCommand.get();
        if (command != null) {
            try {
                command.handleIntercept(new JSONObject(jsonStr));
            } catch (JSONException e) {
                throw new AscfException("Failed to parseIntercept JsonStr: " + e.getMessage());
            }
        }
    }
}
