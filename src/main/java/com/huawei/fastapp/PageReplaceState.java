/*
 * Holds one process-wide record of whether a page is being replaced, which URI replaces it and
 * whether a recreate is under way; callers share INSTANCE through getInstance.
 */
package com.huawei.fastapp;

/**
 * used for records page state which is replacing
 */
public class PageReplaceState {
    /**
     * Created eagerly when the class loads; nothing here resets the values, so each one stays
     * until a setter overwrites it.
     */
    public static PageReplaceState INSTANCE = new PageReplaceState();
    public boolean recreating;
    public boolean replacePage;
    public String replacePageUri;

    public static PageReplaceState getInstance() {
        return INSTANCE;
    }

    public String getReplacePageUri() {
        return replacePageUri;
    }

    public boolean isReplacePage() {
        return replacePage;
    }

    public boolean isRecreating() {
        return recreating;
    }

    public void setReplacePage(boolean replacePage) {
        this.replacePage = replacePage;
    }

    public void setRecreating(boolean recreating) {
        this.recreating = recreating;
    }

    public void setReplacePageUri(String replacePageUri) {
        this.replacePageUri = replacePageUri;
    }
}
