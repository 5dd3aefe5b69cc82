// Stand-in for the cocos engine's native library (cocos2djs, which is not in the app): Rhino runs the game's script.
package com.cocos.game;

import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * The engine as JNI meets it: nativeSetAppEnv hands it the game's environment (key, value, key, value ...), and it
 * runs the game's entry script, game.js in the game's package folder (_rt_file_app_package_path), on the game's GL
 * thread (a game without one runs nothing). The script reaches the host as the native engine does, through JNI's
 * entry points: jni.call(entry, args...) calls JNI's static method of that name (a JS array given for an Object
 * parameter is the Bundle of a custom command: argc, type0, 0 ...), and jni.on(answer, listener) hears JNI's answer
 * of that name (its native method: nativeOnGetDensityDpiComplete ...) with the answer's arguments. console.log goes
 * to the log. A script error goes to JNI.onGameError, as the engine reports one. The engine's core scripts
 * (_jsb-builtin.js ...), which are not in the app either, are not run: the script uses these bindings itself.
 */
public final class RhinoGameEngine {
    private static final String TAG = "GameScript";

    private static final Map<String, Function> LISTENERS = new HashMap<>();

    private static ScriptableObject scope;

    private RhinoGameEngine() {
    }

    /** Runs the game that the environment names, on the game's GL thread. */
    public static void start(String[] env) {
        String appPath = null;
        for (int i = 0; i + 1 < env.length; i += 2) {
            if ("_rt_file_app_package_path".equals(env[i])) {
                appPath = env[i + 1];
            }
        }
        Cocos2dxActivity game = Cocos2dxHelper.getCocos2dxActivity();
        if (appPath == null || game == null) {
            return;
        }
        File script = new File(appPath, "game.js");
        if (!script.isFile()) {
            Log.w(TAG, "no game script " + script);
            return;
        }
        game.a(() -> run(script));
    }

    private static synchronized void run(File script) {
        LISTENERS.clear();
        Context cx = enter();
        try {
            String source = new String(Files.readAllBytes(script.toPath()), StandardCharsets.UTF_8);
            scope = cx.initStandardObjects();
            ScriptableObject jni = (ScriptableObject) cx.newObject(scope);
            put(jni, "call", (c, args) -> call(c, args));
            put(jni, "on", (c, args) -> {
                LISTENERS.put(Context.toString(args[0]), (Function) args[1]);
                return Undefined.instance;
            });
            ScriptableObject.putProperty(scope, "jni", jni);
            ScriptableObject console = (ScriptableObject) cx.newObject(scope);
            put(console, "log", (c, args) -> {
                Log.i(TAG, args.length == 0 ? "" : Context.toString(args[0]));
                return Undefined.instance;
            });
            ScriptableObject.putProperty(scope, "console", console);
            // the engine takes JNI's answers from now on
            JNI.nativeReady = true;
            cx.evaluateString(scope, source, script.getName(), 1, null);
        } catch (RhinoException e) {
            gameError(script.getName(), e.details(), e.getScriptStackTrace());
        } catch (IOException e) {
            gameError(script.getName(), e.toString(), "");
        } finally {
            Context.exit();
        }
    }

    /** Hands one of JNI's answers to the script's listener of that name, if it has one. */
    public static synchronized void answer(String name, Object... args) {
        Function listener = LISTENERS.get(name);
        if (listener == null) {
            return;
        }
        Context cx = enter();
        try {
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = Context.javaToJS(args[i], scope);
            }
            listener.call(cx, scope, scope, values);
        } catch (RhinoException e) {
            gameError(name, e.details(), e.getScriptStackTrace());
        } finally {
            Context.exit();
        }
    }

    private static Object call(Context cx, Object[] args) {
        String entry = Context.toString(args[0]);
        for (Method method : JNI.class.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(entry) && types.length == args.length - 1) {
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    values[i] = toJava(args[i + 1], types[i]);
                }
                try {
                    method.setAccessible(true);
                    return Context.javaToJS(method.invoke(null, values), scope);
                } catch (ReflectiveOperationException e) {
                    throw Context.reportRuntimeError(entry + ": " + e.getCause());
                }
            }
        }
        throw Context.reportRuntimeError("no entry point " + entry);
    }

    private static Object toJava(Object value, Class<?> type) {
        if (value instanceof NativeArray && !type.isArray()) {
            // a custom command's arguments, as the engine bundles them
            NativeArray list = (NativeArray) value;
            Bundle bundle = new Bundle();
            bundle.putInt("argc", list.size());
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                if (item instanceof Number) {
                    bundle.putString("type" + i, "double");
                    bundle.putDouble(String.valueOf(i), ((Number) item).doubleValue());
                } else if (item instanceof Boolean) {
                    bundle.putString("type" + i, "boolean");
                    bundle.putBoolean(String.valueOf(i), (Boolean) item);
                } else {
                    bundle.putString("type" + i, "string");
                    bundle.putString(String.valueOf(i), Context.toString(item));
                }
            }
            return bundle;
        }
        return Context.jsToJava(value, type);
    }

    private static void gameError(String location, String message, String stack) {
        Log.e(TAG, location + ": " + message);
        try {
            Method report = JNI.class.getDeclaredMethod("onGameError", String.class, String.class, String.class);
            report.setAccessible(true);
            report.invoke(null, location, message, stack);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "onGameError: " + e);
        }
    }

    private interface Native {
        Object call(Context cx, Object[] args);
    }

    private static void put(ScriptableObject owner, String name, Native body) {
        ScriptableObject.putProperty(owner, name, new LambdaFunction(scope, name, 1,
            (cx, callScope, thisObj, args) -> body.call(cx, args)));
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }
}
