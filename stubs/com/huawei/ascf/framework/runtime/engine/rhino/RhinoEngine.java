// Stand-in for the atomic-service runtime's native JS engine (libascfv8lib behind AscfQABridge), which can't load off the device: Rhino runs the scripts on the JS thread.
package com.huawei.ascf.framework.runtime.engine.rhino;

import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.JsonUtil;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.jni.bridge.AscfQAJSObject;
import com.huawei.ascf.framework.runtime.engine.IEngine;
import com.huawei.ascf.framework.runtime.engine.JSThread;
import com.huawei.ascf.framework.runtime.engine.customv8.ObjectInvoker;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.json.JsonParser;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The engine as the native bridge gives it: ascf_main.js with the module name and its method names filled in, the
 * Java objects reached through callNativeModule(instanceId, module, method, argumentsJson) over ObjectInvoker, timers
 * through setTimeoutNative, and a script error handed to the script's onErrorCallback(exception, stack), as
 * AscfQABridge.reportJSException does.
 */
public class RhinoEngine implements IEngine {
    private static final String TAG = "RhinoEngine";

    private final JSThread jsThread = new JSThread("JSBridgeThread", null);

    private final ObjectInvoker objectInvoker = new ObjectInvoker();

    private ScriptableObject scope;

    private final Set<String> intervals = new HashSet<>();

    @Override
    public void initFramework(String modName, Object modObj, String frameworkContent, Callback callback) {
        if (TextUtils.isEmpty(modName) || modObj == null) {
            AscfTrace.e(TAG, "initFramework with invalid param");
            return;
        }
        runOnJsThread(() -> {
            List<String> methodNames = new ArrayList<>();
            objectInvoker.register(modName, modObj, collectJsMethods(modObj, methodNames));
            String mainJs = FileUtil.readAssetFile(AscfFramework.getContext(), "ascf_main.js")
                    .replace("$javaString0", "")
                    .replace("$javaString1", modName)
                    .replace("$javaString2", JsonUtil.toJsonStr(methodNames));
            Context cx = enter();
            try {
                scope = cx.initStandardObjects();
                ScriptableObject.putProperty(scope, "callNativeModule", new LambdaFunction(scope, "callNativeModule", 4,
                        (context, callScope, thisObj, args) -> callNativeModule(context, args)));
                ScriptableObject.putProperty(scope, "nativeLog", new LambdaFunction(scope, "nativeLog", 2,
                        (context, callScope, thisObj, args) -> {
                            AscfTrace.jsLog(argument(args, 0), argument(args, 1));
                            return Undefined.instance;
                        }));
                ScriptableObject.putProperty(scope, "setTimeoutNative", new LambdaFunction(scope, "setTimeoutNative", 3,
                        (context, callScope, thisObj, args) -> {
                            setTimeoutNative(argument(args, 0), argument(args, 1), argument(args, 2));
                            return Undefined.instance;
                        }));
            } finally {
                Context.exit();
            }
            runScript(mainJs, "ascf_main", null);
            runScript(frameworkContent, "service_fwk", result -> {
                if (callback != null) {
                    callback.onResult(1);
                }
            });
        });
    }

    @Override
    public void execJsFile(String jsPath, Callback callback, String href) {
        runOnJsThread(() -> {
            String script;
            try {
                script = new String(Files.readAllBytes(Paths.get(jsPath)), StandardCharsets.UTF_8);
            } catch (IOException e) {
                AscfTrace.e(TAG, "execJsFile can't read " + jsPath);
                if (callback != null) {
                    callback.onResult(null);
                }
                return;
            }
            runScript(script, href, result -> {
                if (callback != null) {
                    callback.onResult(result == null ? null : String.valueOf(result));
                }
            });
        });
    }

    @Override
    public void evalScript(String script, Callback callback) {
        execScript(script, callback, "");
    }

    @Override
    public void execScript(String script, Callback callback, String href) {
        runOnJsThread(() -> runScript(script, href, callback));
    }

    @Override
    public void registerModule(String name, Object source) {
        runOnJsThread(() -> objectInvoker.register(name, source, collectJsMethods(source, new ArrayList<>())));
    }

    @Override
    public void execute(Runnable task) {
        runOnJsThread(task);
    }

    @Override
    public void release() {
        jsThread.quitSafely();
    }

    private void runOnJsThread(Runnable task) {
        if (Looper.myLooper() == jsThread.getLooper()) {
            task.run();
        } else {
            jsThread.getSafeHandler().post(task);
        }
    }

    /**
     * The result goes to the callback as a Java value (a string, number or boolean; an object as its JSON text;
     * null for undefined or after an error).
     */
    private void runScript(String script, String href, Callback callback) {
        Object result = null;
        if (scope == null) {
            AscfTrace.e(TAG, "script before initFramework");
        } else {
            Context cx = enter();
            try {
                Object value = cx.evaluateString(scope, script, href, 1, null);
                if (value instanceof Scriptable) {
                    result = NativeJSON.stringify(cx, scope, value, null, null);
                } else if (value != null && !Undefined.isUndefined(value)) {
                    result = value instanceof CharSequence ? value.toString() : value;
                }
            } catch (RhinoException e) {
                reportJsException(href, e);
            } finally {
                Context.exit();
            }
        }
        if (callback != null) {
            callback.onResult(result);
        }
    }

    private void reportJsException(String href, RhinoException e) {
        AscfTrace.w(TAG, String.format("reportJSException, func: %s, exception: %s, stack: %s",
                href, e.details(), e.getScriptStackTrace()));
        if ("onErrorCallback".equals(href)) {
            return;
        }
        String script = String.format("typeof onErrorCallback === 'function' && onErrorCallback(%s,%s)",
                JsonUtil.toJsonStr(e.details()), JsonUtil.toJsonStr(e.getScriptStackTrace()));
        jsThread.getSafeHandler().post(() -> runScript(script, "onErrorCallback", null));
    }

    /**
     * As AscfQABridge.setTimeoutNative: an empty kind is a one-shot timeout, "1" a repeating interval, "2" cancels an
     * interval; the script's setTimeoutCallback(id) or setIntervalCallback(id) runs when one is due.
     */
    private void setTimeoutNative(String kind, String callbackId, String time) {
        long delay;
        try {
            delay = Math.max(0L, (long) Double.parseDouble(time));
        } catch (NumberFormatException e) {
            delay = 0L;
        }
        if (TextUtils.isEmpty(kind)) {
            jsThread.getSafeHandler().postDelayed(() -> runScript(
                    "setTimeoutCallback(" + JsonUtil.toJsonStr(callbackId) + ")", "setTimeoutCallback", null), delay);
        } else if ("1".equals(kind)) {
            intervals.add(callbackId);
            long period = delay;
            jsThread.getSafeHandler().postDelayed(() -> runInterval(callbackId, period), period);
        } else if ("2".equals(kind)) {
            intervals.remove(callbackId);
        }
    }

    private void runInterval(String callbackId, long period) {
        if (!intervals.contains(callbackId)) {
            return;
        }
        runScript("setIntervalCallback(" + JsonUtil.toJsonStr(callbackId) + ")", "setIntervalCallback", null);
        jsThread.getSafeHandler().postDelayed(() -> runInterval(callbackId, period), period);
    }

    private Object callNativeModule(Context cx, Object[] args) {
        Object result = objectInvoker.invoke(argument(args, 1), argument(args, 2), argument(args, 3));
        AscfQAJSObject value = new AscfQAJSObject(result);
        if (value.type != AscfQAJSObject.JSON) {
            return value.data;
        }
        try {
            return new JsonParser(cx, scope).parseValue((String) value.data);
        } catch (JsonParser.ParseException e) {
            return value.data;
        }
    }

    private static String argument(Object[] args, int index) {
        if (index >= args.length || args[index] == null || Undefined.isUndefined(args[index])) {
            return null;
        }
        return Context.toString(args[index]);
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }

    private static List<Method> collectJsMethods(Object source, List<String> methodNames) {
        List<Method> methods = new ArrayList<>();
        for (Method method : source.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                methods.add(method);
                methodNames.add(method.getName());
            }
        }
        return methods;
    }
}
