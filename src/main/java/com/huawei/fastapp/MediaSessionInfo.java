package com.huawei.fastapp;

/**
 * What the media notification shows of the app that plays: its name, and its icon (url in the app, and the app's
 * folder) for the cover when the media has none. The app is the one in front of this engine process.
 */
public final class MediaSessionInfo {
    private static final MediaSessionInfo INSTANCE = new MediaSessionInfo();

    private MediaSessionInfo() {
    }

    public static MediaSessionInfo getInstance() {
        return INSTANCE;
    }

    public String getAppName() {
        FastAppInfo3 app = AppContextHolder2.INSTANCE.getAppInfo();
        return app == null ? null : app.getName();
    }

    public String getIconUrl() {
        FastAppInfo3 app = AppContextHolder2.INSTANCE.getAppInfo();
        return app == null ? null : app.getIconUrl();
    }

    public String getAppPath() {
        FastAppInfo3 app = AppContextHolder2.INSTANCE.getAppInfo();
        return app == null ? null : app.getAppPath();
    }
}
