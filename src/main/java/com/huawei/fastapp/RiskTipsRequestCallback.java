/*
 * Handles the server reply for a RiskTipsFetchTask and decides whether its prepared dialog is
 * shown or its starter runs directly. On HTTP errors and failures, the dialog shows with its
 * default text unless tips turn out not to be needed. A success reply may supply replacement text
 * under appPopConfig.data.listPopStr, which is stored in RiskTipsHelper. Every attempt to show the
 * dialog is skipped when the context is a finishing Activity.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.app.management.server.IntegrateDataRequest;

public class RiskTipsRequestCallback implements IntegrateDataRequest.IntegrateDataCallback<String> {

    private final RiskTipsFetchTask fetchTask;

    public RiskTipsRequestCallback(final RiskTipsFetchTask fetchTask) {
        this.fetchTask = fetchTask;
    }

    @Override
    public void onHttpError3(long reqId, int code, @Nullable Throwable exp) {
        // Re-checks the intent values held by the task; when tips aren't needed, the launch
        // proceeds without a dialog.
        if (!RiskTipsHelper.isRiskTipsNeeded(fetchTask.detailType, fetchTask.exemptionType,
                fetchTask.rpkDetailIntoPath)) {
            RiskTipsHelper.startSafely(fetchTask.starter);
            return;
        }

        // Showing a dialog on a finishing Activity is avoided, so the reply is dropped and neither
        // the dialog nor the starter runs.
        if (fetchTask.context instanceof Activity && ((Activity) fetchTask.context).isFinishing()) {
            return;
        }
        fetchTask.dialog.show();
    }

    @Override
    public void onFail3(long reqId, int code, String result) {
        if (!RiskTipsHelper.isRiskTipsNeeded(fetchTask.detailType, fetchTask.exemptionType,
                fetchTask.rpkDetailIntoPath)) {
            RiskTipsHelper.startSafely(fetchTask.starter);
            return;
        }

        if (fetchTask.context instanceof Activity && ((Activity) fetchTask.context).isFinishing()) {
            return;
        }
        fetchTask.dialog.show();
    }

    @Override
    public void onSuccess3(long reqId, String body) {
        // A malformed body is treated like a missing config, so the dialog shows with the
        // default text.
        JSONObject result = null;
        try {
            result = JSON.parseObject(body);
        } catch (JSONException exp) {
            result = null;
        }

        try {
            if (fetchTask.context instanceof Activity && ((Activity) fetchTask.context).isFinishing()) {
                return;
            }
            // Each level of appPopConfig.data is checked for null; if any level is missing, the
            // code falls through to showing the dialog with its current text.
            if (null != result && null != result.getJSONObject("appPopConfig")
                    && null != result.getJSONObject("appPopConfig").getJSONObject("data")) {
                // Stores the server text even when it is null or empty, replacing any earlier
                // value.
                RiskTipsHelper.setListPopStr(result.getJSONObject("appPopConfig")
                        .getJSONObject("data").getString("listPopStr"));
                // Detail type 1 entered via path 1 launches directly, with no dialog.
                if (fetchTask.detailType == 1 && fetchTask.rpkDetailIntoPath == 1) {
                    RiskTipsHelper.startSafely(fetchTask.starter);
                    return;
                }
                // Non-empty server text replaces the message before the dialog is shown.
                if (!TextUtils.isEmpty(RiskTipsHelper.getListPopStr())) {
                    fetchTask.shortcutTips.setText(RiskTipsHelper.getListPopStr());
                    fetchTask.dialog.show();
                    return;
                }

                // Empty server text restores the default message. The dialog then shows below
                // unless tips are no longer needed.
                fetchTask.shortcutTips.setText(
                        fetchTask.context.getResources().getString(R.string.risk_tips_dialog_message));
                if (!RiskTipsHelper.isRiskTipsNeeded(fetchTask.detailType, fetchTask.exemptionType,
                        fetchTask.rpkDetailIntoPath)) {
                    RiskTipsHelper.startSafely(fetchTask.starter);
                    return;
                }
            }
            // Reached when there is no usable config, or with empty server text while tips are
            // still needed.
            fetchTask.dialog.show();
        } catch (JSONException exp) {
            // malformed config: the dialog stays hidden
        }
    }
}
