/*
 * Asks the GRS service for this SDK's URLs and, when they arrive, caches them and starts
 * HiAnalytics with the "HAURL" entry. fetchGrsUrls starts the request, and the inner
 * GrsUrlCallback handles the reply later. The reply stores the map in the shared static cache and
 * passes the context from the weak reference to ImPromotionClient.initHiAnalytics.
 */
package com.huawei.gamecenter.gepsdk.promotion;

import android.content.Context;

import com.huawei.gamecenter.gepsdk.gamecomponentlite.api.GEPLog;
import com.huawei.gamecenter.gepsdk.promotion.api.ImPromotionClient;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.framework.network.grs.IQueryUrlsCallBack;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the GRS urls and initializes HiAnalytics with the returned HA url.
 */
public class GrsUrlManager {
    /**
     * Static, so every instance shares it; a successful reply puts its map under the "CN" key and
     * replaces any earlier entry.
     */
    public static final Map<String, Map<String, String>> grsUrlCache = new HashMap<>();

    /**
     * A weak reference, so a pending GRS request does not keep the context alive.
     */
    public WeakReference<Context> contextRef;

    public GrsUrlManager(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public void fetchGrsUrls(Context context) {
        GrsBaseInfo gGrsBaseInfo = new GrsBaseInfo();
        // The service country is fixed to "CN", which matches the key the callback uses in the
        // cache.
        gGrsBaseInfo.setSerCountry("CN");
        GrsClient gClient = new GrsClient(context, gGrsBaseInfo);
        gClient.ayncGetGrsUrls("com.huawei.game.gep.android.sdk", new GrsUrlCallback());
    }

    public class GrsUrlCallback implements IQueryUrlsCallBack {
        @Override
        public void onCallBackFail(int i) {
            GEPLog.w("GepGrsClient", "GepSDK Get url from GRS_SDK failed, code : " + i);
        }

        @Override
        public void onCallBackSuccess(Map<String, String> map) {
            // A null or empty reply is only logged: nothing is cached and HiAnalytics is not
            // started.
            if (map != null && !map.isEmpty()) {
                Map urlCache = getGrsUrlCache();
                urlCache.put("CN", map);
                // The context may already have been collected, and then initHiAnalytics receives
                // null.
                Context context = (getContextRef(GrsUrlManager.this) == null)
                        ? null : (Context) getContextRef(GrsUrlManager.this).get();
                ImPromotionClient.getInstance().initHiAnalytics(context, map.get("HAURL"));
            } else {
                GEPLog.w("GepGrsClient", "onCallBackSuccess,but grs map returned is empty");
            }
        }
    }

    public static WeakReference getContextRef(GrsUrlManager manager) {
        return manager.contextRef;
    }

    public static Map getGrsUrlCache() {
        return grsUrlCache;
    }
}
