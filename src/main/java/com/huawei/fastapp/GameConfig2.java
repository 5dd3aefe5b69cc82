package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Map;

/**
 * The loader screen's host config (AppContextHolder2 keeps one): the page navigator that replaces
 * the SDK toolbar, the extension handler told of loads and renders, the host's activity lifecycle
 * listener, the page lifecycle callback, the feedback config, the game engine, the named host
 * functions (such as "gotoFeedback") and whether the runtime is ready to show its loading view.
 * Nothing in this build hands in the navigator, handler, listener, callback, feedback config or
 * engine: they stay null and callers skip them.
 */
public class GameConfig2 {
    private PageNavigator pageNavigator;

    private ExtensionHandler extensionHandler;

    private HostLifecycleListener lifecycleListener;

    private PageLifecycleCallback lifecycleCallback;

    private FeedbackConfig feedbackConfig;

    private Object gameEngine;

    private final Map<String, Object> functions = new HashMap<>();

    private boolean ready;

    public PageNavigator getPageNavigator() {
        return pageNavigator;
    }

    public ExtensionHandler getExtensionHandler() {
        return extensionHandler;
    }

    public HostLifecycleListener getLifecycleListener() {
        return lifecycleListener;
    }

    public PageLifecycleCallback getLifecycleCallback() {
        return lifecycleCallback;
    }

    public FeedbackConfig getFeedbackConfig() {
        return feedbackConfig;
    }

    public Object getGameEngine() {
        return gameEngine;
    }

    /**
     * The host's functions by name; the map is live, so the host adds to it directly.
     */
    public Map<String, Object> getFunctions() {
        return functions;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
}
