package com.huawei.fastapp;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Quick card addresses: "scheme://cardId?ver=platformVersion&minPlatformVer=minPlatformVersion"
 * (as QuickCardReportHelper reads them), or a bare card id; and whether a stored card answers one.
 */
public final class QuickCardUtils {
    private QuickCardUtils() {
    }

    /**
     * Never null: an empty or unreadable address gives a bean without a card id.
     */
    public static QuickCardBean parseUri(String uri) {
        QuickCardBean bean = new QuickCardBean();
        if (TextUtils.isEmpty(uri)) {
            return bean;
        }
        if (!uri.contains("://")) {
            bean.setCardId(uri);
            return bean;
        }
        Uri parsed = Uri.parse(uri);
        bean.setCardId(parsed.getHost());
        bean.setPlatformVersion(toInt(parsed.getQueryParameter("ver")));
        bean.setMinPlatformVersion(toInt(parsed.getQueryParameter("minPlatformVer")));
        return bean;
    }

    /**
     * A stored card answers a request when it is the same card, has content, and is at least the
     * platform version the request asks for (when it asks for one).
     */
    public static boolean isCardMatch(QuickCardBean request, QuickCardBean card) {
        if (request == null || card == null || card.isContentEmpty()) {
            return false;
        }
        if (!TextUtils.equals(request.getCardId(), card.getCardId())) {
            return false;
        }
        return request.getPlatformVersion() <= 0 || card.getPlatformVersion() >= request.getPlatformVersion();
    }

    private static int toInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
