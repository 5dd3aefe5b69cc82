package com.huawei.fastapp;

import android.text.TextUtils;

import com.huawei.fastapp.core.FastSDKInstance;

/**
 * Checks on quick cards: whether an address names a card, and whether an instance renders a card,
 * whose data the host hands in as maps that may come from the host's own JSON classes.
 */
public final class CardUtils {
    private CardUtils() {
    }

    public static boolean isValid(String quickCardUri) {
        return !TextUtils.isEmpty(QuickCardUtils.parseUri(quickCardUri).getCardId());
    }

    public static boolean isFastJsEnabled(FastSDKInstance instance) {
        return instance != null && instance.getRenderMode() == FastSDKInstance.RenderMode.QUICK_CARD;
    }
}
