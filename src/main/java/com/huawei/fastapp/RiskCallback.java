package com.huawei.fastapp;

import java.util.List;

/**
 * Answer of a risk-control query or submission.
 */
public interface RiskCallback {
    void onResult(List<RiskAnalysisItem> riskItems);

    void onError(int errorCode, String errorMsg);
}
