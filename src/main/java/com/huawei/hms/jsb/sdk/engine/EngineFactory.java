package com.huawei.hms.jsb.sdk.engine;

/**
 * Used to create engine, then you can invoke the engine methods to execute relative task.
 *
 */
public class EngineFactory {

    /**
     * To create engine
     *
     * @return a ProcessEngine inside the quick app engine, otherwise a SimpleEngine
     */
    public static DefaultEngine createEngine() {
        // The detection runs on every call, so each call returns a new engine.
        if (QuickAppDetector.isQuickAppEngine()) {
            return new ProcessEngine();
        }
        return new SimpleEngine();
    }
}
