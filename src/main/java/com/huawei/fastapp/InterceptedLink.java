package com.huawei.fastapp;

/**
 * A web page's jump into a hosted app, as the web-jump interceptors read it
 * (WebJumpPromptManager.parseInterceptedUrl): the kind of link, the shortcut strategy the page asks
 * for, where the jump came from, the target app and the app it came from.
 */
public class InterceptedLink {
    /**
     * the jump came through the SDK, with no url
     */
    public static final int PAGE_SOURCE_SDK = 0;

    /**
     * the jump came from a script's jump in a web page
     */
    public static final int PAGE_SOURCE_JS_JUMP = 1;

    /**
     * the jump came from a deep link (ShortcutDialogHelper applies the blocked deep-link channels to it)
     */
    public static final int PAGE_SOURCE_DEEPLINK = 2;

    private final int urlType;

    private final int strategy;

    private final int pageSource;

    private final String packageName;

    private final String sourcePackageName;

    public InterceptedLink(int urlType, int strategy, int pageSource, String packageName, String sourcePackageName) {
        this.urlType = urlType;
        this.strategy = strategy;
        this.pageSource = pageSource;
        this.packageName = packageName;
        this.sourcePackageName = sourcePackageName;
    }

    public int getUrlType() {
        return urlType;
    }

    public int getStrategy() {
        return strategy;
    }

    public int getPageSource() {
        return pageSource;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSourcePackageName() {
        return sourcePackageName;
    }
}
