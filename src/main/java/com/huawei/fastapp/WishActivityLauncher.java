package com.huawei.fastapp;

import android.content.Context;

/**
 * Interface-bus API that opens the store's "create a wish" screen (ActionEventDispatcher.goCreateWishActivity calls it through
 * InterfaceBusManager); the screen's module registers the implementation.
 */
public interface WishActivityLauncher {
    void launchCreateWish(Context context, String sessionId, int wishApplicationType);
}
