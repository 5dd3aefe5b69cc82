package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

import com.huawei.fastapp.app.webpagejump.BaseDialog;
import com.huawei.fastapp.app.webpagejump.DeeplinkDialog;

/**
 * The "allow for N days" button of the deep-link days dialog: hands the click, with the dialog's state, to
 * DeeplinkDialog.onDayChoiceClick (dayType 4 = a week, 5 = a month).
 */
public class DayChoiceListener implements View.OnClickListener {
    private final DeeplinkDialog dialog;
    private final int dayType;
    private final Context context;
    private final RpkPageInfo pageInfo;
    private final BaseDialog.DialogListener listener;
    private final PolicyBuilder request;

    public DayChoiceListener(DeeplinkDialog dialog, int dayType, Context context, RpkPageInfo pageInfo,
        BaseDialog.DialogListener listener, PolicyBuilder request) {
        this.dialog = dialog;
        this.dayType = dayType;
        this.context = context;
        this.pageInfo = pageInfo;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onClick(View v) {
        DeeplinkDialog.onDayChoiceClick(dialog, dayType, context, pageInfo, listener, request, v);
    }
}
