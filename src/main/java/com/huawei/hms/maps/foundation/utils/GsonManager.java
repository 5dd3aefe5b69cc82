package com.huawei.hms.maps.foundation.utils;

import com.google.gson.Gson;

/** The one Gson the map clients parse server answers with. */
public final class GsonManager {
    private static final Gson GSON = new Gson();

    private GsonManager() {
    }

    public static Gson getInstance() {
        return GSON;
    }
}
