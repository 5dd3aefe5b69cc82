package com.huawei.quickgame.quickmodule.api.module.devices;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Anonymous application id (AAID) of each game: a random id made on first request and kept in
 * preferences.
 */
public final class AaidInstance {
    private static final String SP_NAME = "quickgame_aaid";

    private static final AaidInstance INSTANCE = new AaidInstance();

    private AaidInstance() {
    }

    public static AaidInstance getInstance() {
        return INSTANCE;
    }

    /**
     * The game's id, made and stored on first call.
     *
     * @param context context
     * @param appId   game's app id
     * @return its AAID
     */
    public synchronized String getAAId(Context context, String appId) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String aaid = sp.getString(appId, null);
        if (aaid == null) {
            aaid = UUID.randomUUID().toString();
            sp.edit().putString(appId, aaid).apply();
        }
        return aaid;
    }
}
