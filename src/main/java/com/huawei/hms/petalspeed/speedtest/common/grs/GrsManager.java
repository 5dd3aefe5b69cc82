/*
 * Resolves backend service URLs through one GrsClient shared by the process. The first getInstance
 * call builds a GrsBaseInfo with the service country fixed to "CN", then a client from the context
 * ContextHolder holds at that moment. Each synGet method asks the client synchronously for one
 * address name under one service constant.
 */
package com.huawei.hms.petalspeed.speedtest.common.grs;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.petalspeed.speedtest.common.utils.ContextHolder;

public class GrsManager {
    public static final String PETALSPEED_SERVICE = "com.huawei.cloud.petalspeed";

    public static final String AGREEMENT_SERVICE = "com.huawei.cloud.agreementservice";

    public static final String ANALYTICS_SERVICE = "com.huawei.cloud.hianalytics";

    public static final String ADDRESS_ROOT = "ROOT";

    public static final String ADDRESS_AGRCONT = "AGRCONT";

    public static final String ADDRESS_SPEED_TEST = "speedtest";

    public static final String ADDRESS_PROTOCOL = "COMMONAPI";

    public static final String TAG = "GrsManager";

    public static GrsManager instance;

    public GrsBaseInfo baseInfo;

    public GrsClient grsClient;

    public GrsManager() {
        initBaseInfo();
        initGrsClient();
    }

    private String getCountry() {
        // Fixed value; the country does not vary with device or locale.
        return "CN";
    }

    private void initGrsClient() {
        grsClient = new GrsClient(ContextHolder.getContext(), baseInfo);
    }

    private void initBaseInfo() {
        // The null guard keeps an existing base info if this is called again; the constructor
        // calls it once, before the client is built.
        if (baseInfo == null) {
            baseInfo = new GrsBaseInfo();
            baseInfo.setSerCountry(getCountry());
        }
    }

    public static GrsManager getInstance() {
        // The null check sits inside the lock, so every call takes the lock, and at most one
        // instance is ever created.
        synchronized (GrsManager.class) {
            if (instance == null) {
                instance = new GrsManager();
            }
        }
        return instance;
    }

    /**
     * The argument is used as the address name under AGREEMENT_SERVICE, not as a service name.
     */
    public String synGetAgreementUrl(String service) {
        return grsClient.synGetGrsUrl(AGREEMENT_SERVICE, service);
    }

    public String synGetAnalyticsUrl() {
        // The literal "ROOT" is the same value as ADDRESS_ROOT.
        return grsClient.synGetGrsUrl(ANALYTICS_SERVICE, "ROOT");
    }

    public String synGetGrsSpeedTestUrl() {
        return grsClient.synGetGrsUrl(PETALSPEED_SERVICE, ADDRESS_SPEED_TEST);
    }
}
