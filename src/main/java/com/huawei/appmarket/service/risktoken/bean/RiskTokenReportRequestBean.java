/*
 * Request bean that reports a risk token for a given service type. createRequest fills in the
 * method name, the service type and the token. The static block registers the plain response class
 * for this method name with ServerAgent when the class is initialized.
 */
package com.huawei.appmarket.service.risktoken.bean;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

public class RiskTokenReportRequestBean extends BaseRequestBean {
    public static final String API_METHOD = "client.riskTokenReport";

    static {
        // The registration happens on class initialization, which happens no later than the first
        // call to createRequest.
        ServerAgent.registerResponse(API_METHOD, BaseResponseBean.class);
    }

    /**
     * Marks the token as privacy-level data in addition to sending it over the network.
     */
    @FieldSecurity(security = SecurityLevel.PRIVACY)
    @NetworkTransmission
    private String riskToken;

    public static RiskTokenReportRequestBean createRequest(int serviceType, String riskToken) {
        RiskTokenReportRequestBean request = new RiskTokenReportRequestBean();
        request.setMethod_(API_METHOD);
        request.setServiceType_(serviceType);
        request.setRiskToken(riskToken);
        return request;
    }

    public String getRiskToken() {
        return riskToken;
    }

    public void setRiskToken(String riskToken) {
        this.riskToken = riskToken;
    }
}
