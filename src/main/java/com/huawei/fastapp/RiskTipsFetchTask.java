/*
 * Carries the state of one risk-tips prompt onto a background executor: the launch callback, the
 * prepared dialog, its message view and the intent values that decide whether tips are needed.
 * Running it sends an integrate-data request. Its callback reads these public fields to choose
 * between showing the dialog and starting directly.
 */
package com.huawei.fastapp;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.huawei.fastapp.app.management.server.IntegrateDataRequest;

public class RiskTipsFetchTask implements Runnable {

    public final Context context;

    public final TextView shortcutTips;

    public final AlertDialog dialog;

    public final int detailType;

    public final RiskTipsHelper.Starter starter;

    public final int rpkDetailIntoPath;

    public final int exemptionType;

    public RiskTipsFetchTask(
            final Context context,
            final int detailType,
            final int rpkDetailIntoPath,
            final RiskTipsHelper.Starter starter,
            final TextView shortcutTips,
            final AlertDialog dialog,
            final int exemptionType) {
        this.context = context;
        this.detailType = detailType;
        this.rpkDetailIntoPath = rpkDetailIntoPath;
        this.starter = starter;
        this.shortcutTips = shortcutTips;
        this.dialog = dialog;
        this.exemptionType = exemptionType;
    }

    @Override
    public void run() {
        IntegrateDataRequest httpRequest = new IntegrateDataRequest(this.context);
        // The callback receives this task itself, so it can reach the dialog, the text view and
        // the starter when the reply arrives.
        httpRequest.requestIntegrateData(1L, new RiskTipsRequestCallback(this));
    }
}
