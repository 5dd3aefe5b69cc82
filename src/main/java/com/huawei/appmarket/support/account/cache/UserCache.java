/*
 * Process-wide SecretSharedPreferences store named "usercache", where UserSessionCacheUtil keeps
 * the serialized session together with its format number.
 */
package com.huawei.appmarket.support.account.cache;

import com.huawei.fastapp.SecretSharedPreferences;

/**
 * Preferences cache holding the serialized user session.
 *
 * @see SecretSharedPreferences
 */
public class UserCache extends SecretSharedPreferences {

    private static final String CACHE_NAME = "usercache";

    protected static final String KEY_VALUE = "us_value";
    protected static final String KEY_VERSION = "us_version";

    /**
     * Written alongside each session; restore discards a stored session whose number differs.
     */
    protected static final int VERSION = 1;

    private UserCache() {
        super(CACHE_NAME);
    }

    private static final byte[] LOCK = new byte[0];
    private static UserCache instance = null;

    public static UserCache getInstance() {
        // The lock makes concurrent first calls share one instance.
        synchronized (LOCK) {
            if (instance == null) {
                instance = new UserCache();
            }
            return instance;
        }
    }
}
