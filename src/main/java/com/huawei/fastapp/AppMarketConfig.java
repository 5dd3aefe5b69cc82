package com.huawei.fastapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * What the union menu and the app lifetime observer ask of the host market: whether the menu shows,
 * the full-mode check before a menu entry opens, the add-widget entry and the applet context.
 * FastApplicationBase.buildRouter sets the one in use.
 */
public interface AppMarketConfig {
    /**
     * Told when a menu entry may open (full mode, or the user accepted the protocol) or may not.
     */
    interface OpenCallback {
        void onOpen();

        void onCancel();
    }

    boolean isDisplayUnionMenu(Application application);

    void checkFullMode(Activity activity, OpenCallback callback);

    boolean isSupportAddWidget(@NonNull Context context);

    void onAddWidgetClick(@NonNull Context context);

    void initContext(Context context);

    boolean isCustomWidgetExist(Context context);

    /**
     * The union menu calls this before it shows; it prepares the applet context.
     */
    default void init(Context context) {
        initContext(context);
    }

    /**
     * Closing or leaving the app may first open the host market for the country; when the market
     * takes over it returns true and runs onDone once it is done, else the caller goes on at once.
     * A market that takes nothing over returns false.
     */
    default boolean tryLaunchMarket(Activity activity, String countryCode, Runnable onDone) {
        return false;
    }

    /**
     * The lifetime observer calls this when a hosted app is destroyed; nothing is held to release.
     */
    default void release(Application application) {
    }
}
