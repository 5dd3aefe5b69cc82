/*
 * Owns one JS engine, forwards name lookups to it and tracks whether it has been released. After
 * release the engine is dropped, lookups return null and further release calls do nothing.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

/**
 * JsEngineHolder
 *
 */
public class JsEngineHolder implements JsEngineHandle {
    public static final String TAG = "JsEngine";

    public ReleasableLookup engine = null;
    public String engineName = "v8";
    public boolean released = true;

    public JsEngineHolder() {
        initEngine("");
    }

    public JsEngineHolder(String deviceName) {
        initEngine(deviceName);
    }

    @Override
    public Object lookup(String name) {
        if (engine != null) {
            return engine.lookup(name);
        }
        return null;
    }

    @Override
    public void release() {
        if (isReleased()) {
            return;
        }

        if (engine != null) {
            engine.release();
        }

        engine = null;
        released = true;
    }

    public final void initEngine(String deviceName) {
        // An empty or null name keeps the current engineName, which is "v8" by default.
        if (!TextUtils.isEmpty(deviceName)) {
            engineName = deviceName;
        }

        // Cleared before creation so that a later release() will release the new engine.
        released = false;
        createEngine(engineName);
    }

    public final void createEngine(String name) {
        StringBuilder message = new StringBuilder("create JsEngine success,");
        message.append("device_name is ").append(name);
        // The engine created below is a V8JsEngine whatever name is passed.
        if (name.hashCode() == 3714 && name.equals("v8")) {
        }
        // Creating a returned JS engine class
        // 创建返回的JS引擎类
        engine = new V8JsEngine();
    }

    public final boolean isReleased() {
        return released;
    }
}
