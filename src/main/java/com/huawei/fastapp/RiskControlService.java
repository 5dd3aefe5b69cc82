/*
 * Sends content for risk analysis and turns the JSON array in the response into RiskAnalysisItem
 * objects for a RiskCallback. queryRisk sends texts and digest values through
 * RiskControlBodyRequest, and submitRisk sends files through RiskSubmitRequester. Both return
 * without calling the callback when the context is null or there is nothing to send. Successful
 * responses go through parseRiskAnalyseResult to onResult, and failures go to onError, with HTTP
 * errors reported under the fixed reason "http error".
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.service.riskcontrol.RiskControlBodyRequest;
import com.huawei.fastapp.utils.BaseHttpRequest;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Risk control service
 *
 */
public class RiskControlService {
    public static final String TAG = "RiskControlService";
    /**
     * parse risk query result
     *
     * @param riskResult http interface result raw string.
     * @return List of riskAnalyseResult
     */
    public static List parseRiskResult(String riskResult) {
        // Returns the same list as parseRiskAnalyseResult, typed as a raw List.
        return parseRiskAnalyseResult(riskResult);
    }

    public static List<RiskAnalysisItem> parseRiskAnalyseResult(String riskResult) {
        // The result is never null. A parse failure returns whatever items were built before it,
        // possibly none.
        List<RiskAnalysisItem> riskAnalyseResults = new ArrayList<RiskAnalysisItem>();
        try {
            JSONArray result = JSON.parseArray(riskResult);
            // A null parse result yields an empty list.
            if (result == null) {
                return riskAnalyseResults;
            }
            for (int i = 0; i < result.size(); i++) {
                JSONObject resultObj = result.getJSONObject(i);
                RiskAnalysisItem riskAnalyseResult = new RiskAnalysisItem();

                // text and digestValue are set only when present. getIntValue gives 0 when
                // analysisStatus is missing.
                if (resultObj.getString("text") != null) {
                    riskAnalyseResult.setText(resultObj.getString("text"));
                }

                if (resultObj.getString("digestValue") != null) {
                    riskAnalyseResult.setDigestValue(resultObj.getString("digestValue"));
                }

                riskAnalyseResult.setAnalysisStatus(resultObj.getIntValue("analysisStatus"));
                riskAnalyseResults.add(riskAnalyseResult);
            }
        } catch (JSONException | ClassCastException e) {
            FastLogUtils.eF(TAG, "parseRiskAnalyseResult error: " + e.getMessage());
        }
        return riskAnalyseResults;
    }
    public static void queryRisk(Context context, ContentAnalysisData analysisData,
                                 final RiskCallback riskCallback) {
        if (context == null) {
            FastLogUtils.wF(TAG, "context is null");
            return;
        }
        // Either non-empty texts or non-empty digest values are enough to send a query.
        if (analysisData == null ||
                (analysisData.getTexts().isEmpty() && analysisData.getDigestValues().isEmpty())) {
            FastLogUtils.iF(TAG, "no text and pic need to query");
            return;
        }
        RiskControlBodyRequest.create(context).queryContentAnalysis(analysisData,
                new BaseHttpRequest.ResultCallback2<String>() {
                    @Override
                    public void onSuccess(String data) {
                        new StringBuilder().append("queryRisk success : ").append(data);
                        List riskAnalyseResults = parseRiskResult(data);
                        // The callback receives the parsed list even when it is empty.
                        riskCallback.onResult(riskAnalyseResults);
                    }

                    @Override
                    public void onFail(int code, String reason) {
                        riskCallback.onError(code, reason);
                    }

                    @Override
                    public void onHttpError(int code, @Nullable Throwable e) {
                        // The Throwable is not passed on; the callback gets only the code and a
                        // fixed reason.
                        riskCallback.onError(code, "http error");
                    }
                });
    }

    public static void submitRisk(Context context, AppFileInfo appFileInfo, final RiskCallback riskCallback) {
        if (context == null) {
            FastLogUtils.wF(TAG, "context is null");
            return;
        }
        // Either a non-empty path list or a single file is enough to submit.
        if (appFileInfo == null || (appFileInfo.getPaths().isEmpty() && appFileInfo.getFile() == null)) {
            FastLogUtils.iF(TAG, "no text and pic need to submit");
            return;
        }
        // Each submission uses a new requester, and its callback forwards the result the same way
        // queryRisk does.
        RiskSubmitRequester requester = new RiskSubmitRequester();
        requester.submit(appFileInfo, new BaseHttpRequest.ResultCallback2<String>() {
            @Override
            public void onSuccess(String data) {
                new StringBuilder().append("submitRisk success : ").append(data);
                List riskAnalyseResults = parseRiskResult(data);
                riskCallback.onResult(riskAnalyseResults);
            }

            @Override
            public void onFail(int code, String reason) {
                new StringBuilder().append("submitRisk failed, code: ").append(code).
                    append(" reason: ").append(reason);
                riskCallback.onError(code, reason);
            }

            @Override
            public void onHttpError(int code, @Nullable Throwable e) {
                new StringBuilder().append("http error, code: ").append(code);
                riskCallback.onError(code, "http error");
            }
        });
    }
}
