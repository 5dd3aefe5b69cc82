package com.huawei.fastapp;

/**
 * The FinClip applet runtime's side of the loader: the router that applet launch intents are
 * handed to. None is installed until the applet runtime provides one; the loader then dispatches
 * nothing.
 */
public final class FinClipManager {
    private static final FinClipManager INSTANCE = new FinClipManager();

    private volatile RouterHandler router;

    private FinClipManager() {
    }

    public static FinClipManager getInstance() {
        return INSTANCE;
    }

    public RouterHandler getRouter() {
        return router;
    }
}
