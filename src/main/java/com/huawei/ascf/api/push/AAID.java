package com.huawei.ascf.api.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.ascf.framework.control.entry.AscfFramework;

import java.util.UUID;

/**
 * Anonymous application id of each atomic service: a random id made on first request and kept in
 * preferences until deleted.
 */
public final class AAID {
    private static final String SP_NAME = "ascf_aaid";

    private static final AAID INSTANCE = new AAID();

    private AAID() {
    }

    public static AAID getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AscfFramework.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The app's id, made and stored on first call.
     *
     * @param appId atomic service id
     * @return its AAID
     */
    public synchronized String getAAID(String appId) {
        SharedPreferences sp = prefs();
        String aaid = sp.getString(appId, null);
        if (aaid == null) {
            aaid = UUID.randomUUID().toString();
            sp.edit().putString(appId, aaid).apply();
        }
        return aaid;
    }

    /**
     * Deletes the app's id; the next getAAID makes a new one.
     *
     * @param appId atomic service id
     */
    public synchronized void deleteAAID(String appId) {
        prefs().edit().remove(appId).apply();
    }

    /**
     * Deletes the app's id when its data is cleared.
     *
     * @param appId atomic service id
     */
    public void deleteByAppId(String appId) {
        deleteAAID(appId);
    }
}
