package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

/**
 * The host's extension (GameConfig2.getExtensionHandler): run when the engine prepares its
 * extension, told when the loader screen loads an rpk, renders it, or fails to load it, asked to
 * take the back key (true when it did; else, or by calling the fallback, the screen's own back
 * handling runs) and to open the feedback page. A host overrides the steps it needs.
 */
public interface ExtensionHandler {
    default void handle(Context context, String params) {
    }

    default void onLoadRpk(Activity activity, String packageName) {
    }

    default void onRenderSuccess(Activity activity, String appId) {
    }

    default void onLoadFailure(int errorCode, String extra) {
    }

    default boolean handleBackKey(Activity activity, RuleEngine engine, Runnable fallback) {
        return false;
    }

    default void openFeedback(Activity activity, String packageName, int source) {
    }
}
