// Stand-in for the HMS SafetyDetect risk token result.
package com.huawei.hms.support.api.entity.safetydetect;

public class RiskTokenResponse {
    private final String riskToken;

    public RiskTokenResponse(String riskToken) {
        this.riskToken = riskToken;
    }

    public String getRiskToken() {
        return riskToken;
    }
}
