/*
 * Picks the Resources that card dimensions are read from: on a pad device, a new Resources over a
 * copied configuration with screenHeightDp set to 8848, otherwise the context's own.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.huawei.fastapp.DeviceSession;

public final class CardResources {
    public static Resources getResources(Context context) {
        Resources resources = context.getResources();
        if (DeviceSession.getInstance().isPadDevice()) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.screenHeightDp = 8848;
            return new Resources(resources.getAssets(), null, configuration);
        }
        return resources;
    }
}
