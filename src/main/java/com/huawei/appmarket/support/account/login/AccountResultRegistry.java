/*
 * Static map from a string key to the IAccountResult listener registered for it, with shortcuts
 * for the MANUAL key; the other constants are further keys for callers.
 */
package com.huawei.appmarket.support.account.login;

import com.huawei.appgallery.foundation.account.listener.IAccountResult;

import java.util.HashMap;
import java.util.Map;

public class AccountResultRegistry {


    public static final String MANUAL = "manual";

    public static final String AUTO_LOGIN = "auto_login";

    public static final String AUTO_LOGIN_FROM_DESKTOP = "auto_login_from_desktop";

    public static final String ST_ERROR_RETRY = "st_error_retry";

    /**
     * Entries are replaced but never removed here, so a listener stays reachable until another
     * takes its key; an unregistered key gives null.
     */
    private static Map<String, IAccountResult> results = new HashMap<>();

    public static void registerManual(IAccountResult result) {
        register(MANUAL, result);
    }

    /**
     * A later registration for a key replaces the earlier one.
     */
    public static void register(String key, IAccountResult result) {
        results.put(key, result);
    }

    public static IAccountResult getManual() {
        return getResult(MANUAL);
    }

    public static IAccountResult getResult(String key) {
        return results.get(key);
    }
}
