/*
 * Lazily created single SecretSharedPreferences store under the name "is_flag"; getInstance
 * creates it on the first call under the class lock and returns that same object afterwards.
 */
package com.huawei.fastapp;

public final class FlagStore extends SecretSharedPreferences {
    public static FlagStore INSTANCE;

    public FlagStore() {
        super("is_flag");
    }

    public static synchronized FlagStore getInstance() {
        FlagStore flagStore;
        synchronized (FlagStore.class) {
            if (INSTANCE == null) {
                INSTANCE = new FlagStore();
            }
            flagStore = INSTANCE;
        }
        return flagStore;
    }
}
