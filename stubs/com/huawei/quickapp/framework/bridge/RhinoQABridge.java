// Stand-in for the hosted-app engine's native JS engine (V8 behind QABridge's native methods), which can't load off the device: Rhino runs the scripts on the bridge's JS thread.
package com.huawei.quickapp.framework.bridge;

import android.text.TextUtils;

import com.huawei.quickapp.framework.QAEnvironment;
import com.huawei.quickapp.framework.utils.QALogUtils;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.json.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * QABridge with its engine methods done by Rhino: initFramework runs the framework script (the asset
 * quickapp_framework.js when none is given) in a fresh scope, execJS calls its functions with the QAJSObject
 * arguments as JS values, and the scripts reach QABridge's own Java side through the globals callNative,
 * callNativeModule, callNativeComponent, setTimeoutNative and nativeLog. A script error goes to reportJSException.
 */
public class RhinoQABridge extends QABridge {
    private static final String FRAMEWORK_ASSET = "quickapp_framework.js";

    private final ContextFactory factory = new ContextFactory() {
        @Override
        protected void observeInstructionCount(Context cx, int instructionCount) {
            if (terminated) {
                terminated = false;
                throw new Error("terminated");
            }
        }
    };

    private final Map<Long, ScriptableObject> contexts = new ConcurrentHashMap<>();

    private final AtomicLong contextIds = new AtomicLong();

    private volatile ScriptableObject scope;

    private volatile boolean terminated;

    @Override
    public boolean initFramework(boolean cutBridge, String framework, QAParams params) {
        String script = TextUtils.isEmpty(framework) ? readAsset(FRAMEWORK_ASSET) : framework;
        if (script == null) {
            return false;
        }
        ScriptableObject global = newScope();
        Context cx = enter();
        try {
            cx.evaluateString(global, script, "framework", 1, null);
        } catch (RhinoException e) {
            reportJSException("", "initFramework", e.details() + "\n" + e.getScriptStackTrace());
            return false;
        } finally {
            Context.exit();
        }
        scope = global;
        return true;
    }

    @Override
    public boolean destroyFramework() {
        scope = null;
        return true;
    }

    @Override
    public int execJS(String instanceId, String namespace, String function, QAJSObject[] array) {
        ScriptableObject global = scope;
        if (global == null) {
            return -1;
        }
        // terminateJS stops the script that runs when it is called, not a later one.
        terminated = false;
        Context cx = enter();
        try {
            Scriptable owner = TextUtils.isEmpty(namespace) ? global : (Scriptable) global.get(namespace, global);
            Object target = owner.get(function, owner);
            if (!(target instanceof Function)) {
                QALogUtils.e(TAG, "execJS: no function " + function);
                return -1;
            }
            Object[] args = new Object[array == null ? 0 : array.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = toScript(cx, global, array[i]);
            }
            ((Function) target).call(cx, global, owner, args);
            return 0;
        } catch (RhinoException | JsonParser.ParseException | Error e) {
            String message = e instanceof RhinoException
                    ? ((RhinoException) e).details() + "\n" + ((RhinoException) e).getScriptStackTrace()
                    : e.getMessage();
            reportJSException(instanceId, function, message);
            return -1;
        } finally {
            Context.exit();
        }
    }

    @Override
    public long createContext() {
        long id = contextIds.incrementAndGet();
        contexts.put(id, newScope());
        return id;
    }

    @Override
    public void releaseContext(long ctxId) {
        contexts.remove(ctxId);
    }

    @Override
    public void terminateJS(String instanceId) {
        // instanceId is ignored in this stub: the flag stops whatever script is running on the
        // bridge at its next instruction check, not only that instance's script.
        terminated = true;
    }

    @Override
    public void forceMajorGC() {
        // Rhino keeps script objects on the Java heap, so this only asks the JVM for a collection,
        // which it may skip; there is no separate engine heap to collect, as there is with V8.
        System.gc();
    }

    @Override
    public boolean notifyDateTimeConfigurationChange() {
        // The next Date reads the system's zone again.
        TimeZone.setDefault(null);
        return true;
    }

    private ScriptableObject newScope() {
        Context cx = enter();
        try {
            ScriptableObject global = cx.initStandardObjects();
            put(global, "callNative", 3, (c, args) -> callNative(text(args, 0), text(args, 1), text(args, 2)));
            put(global, "callNativeModule", 5, (c, args) -> fromJava(c, global,
                    callNativeModule(text(args, 0), text(args, 1), text(args, 2), bytes(args, 3), bytes(args, 4))));
            put(global, "callNativeComponent", 5, (c, args) -> {
                callNativeComponent(text(args, 0), text(args, 1), text(args, 2), bytes(args, 3), bytes(args, 4));
                return Undefined.instance;
            });
            put(global, "setTimeoutNative", 3, (c, args) -> {
                setTimeoutNative(text(args, 0), text(args, 1), text(args, 2));
                return Undefined.instance;
            });
            put(global, "nativeLog", 1, (c, args) -> {
                QALogUtils.d("jsLog", text(args, 0));
                return Undefined.instance;
            });
            return global;
        } finally {
            Context.exit();
        }
    }

    private interface Native {
        Object call(Context cx, Object[] args);
    }

    private static void put(ScriptableObject global, String name, int length, Native body) {
        ScriptableObject.putProperty(global, name, new LambdaFunction(global, name, length,
                (cx, callScope, thisObj, args) -> body.call(cx, args)));
    }

    private static Object toScript(Context cx, Scriptable global, QAJSObject value)
            throws JsonParser.ParseException {
        if (value == null || value.data == null) {
            return null;
        }
        if (value.type == QAJSObject.NUMBER) {
            return ((Number) value.data).doubleValue();
        }
        if (value.type == QAJSObject.JSON) {
            return new JsonParser(cx, global).parseValue(String.valueOf(value.data));
        }
        return String.valueOf(value.data);
    }

    private static Object fromJava(Context cx, Scriptable global, Object result) {
        if (!(result instanceof QAJSObject)) {
            return result == null ? null : Context.javaToJS(result, global);
        }
        QAJSObject value = (QAJSObject) result;
        if (value.type != QAJSObject.JSON) {
            return value.data;
        }
        try {
            return new JsonParser(cx, global).parseValue(String.valueOf(value.data));
        } catch (JsonParser.ParseException e) {
            return value.data;
        }
    }

    private static String text(Object[] args, int index) {
        if (index >= args.length || args[index] == null || Undefined.isUndefined(args[index])) {
            return null;
        }
        return Context.toString(args[index]);
    }

    private static byte[] bytes(Object[] args, int index) {
        String value = text(args, index);
        return value == null ? null : value.getBytes(StandardCharsets.UTF_8);
    }

    private Context enter() {
        Context cx = factory.enterContext();
        // Level -1 keeps Rhino in interpreted mode, the only mode in which observeInstructionCount
        // is called, so the terminate check in factory runs about every 10000 instructions; V8
        // compiles scripts instead of interpreting them.
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.setInstructionObserverThreshold(10000);
        return cx;
    }

    private static String readAsset(String name) {
        try (InputStream in = QAEnvironment.getApplication().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            QALogUtils.e(TAG, "no framework script " + name);
            return null;
        }
    }
}
