/*
 * Request bean for the "client.user.summary" call. The constructor fills in everything except
 * dataType_, which defaults to TYPE_ALL (0). Callers can switch it to TYPE_FORUM (1) before the
 * request is sent.
 */
package com.huawei.appgallery.foundation.store.bean.user;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.DeviceSessionManager;

public class GetPersonalInfoReqBean extends BaseRequestBean {
    public static final String APIMETHOD = "client.user.summary";
    public static final int TYPE_ALL = 0;
    public static final int TYPE_FORUM = 1;
    /**
     * Static but not final, so a change to it would affect every request built afterwards.
     */
    private static String VERSION_NUM = "1.2.0";
    private int dataType_ = 0;
    private String zone_;

    /**
     * Reads the application context and the device session's service zone at construction time.
     * Both singletons must be ready before this bean is created, and the zone stays as captured
     * unless setZone_ is called later.
     */
    public GetPersonalInfoReqBean() {
        // The same string as APIMETHOD, written as a literal, so the two must be changed together.
        setMethod_("client.user.summary");
        this.targetServer = "server.uc";
        setStoreApi("clientApi");
        setVer_(VERSION_NUM);
        setClientPackage_(ApplicationWrapper.getInstance().getContext().getPackageName());
        setZone_(DeviceSessionManager.getInstance().getServiceZone());
    }

    public int getDataType() {
        return this.dataType_;
    }

    public String getZone_() {
        return this.zone_;
    }

    public void setDataType(int dataType) {
        this.dataType_ = dataType;
    }

    public void setZone_(String zone) {
        this.zone_ = zone;
    }
}
