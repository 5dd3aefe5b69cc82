/*
 * Sends a card_item_click analytics event built from a CardReportData. When a delegate is
 * registered and the data asks for it, the click also goes to that delegate. getAnalyticMap turns
 * the data into key-value pairs, leaving out empty strings and filling service_type from the
 * current activity when the data has none. The delegate is a single static field shared by all
 * callers and set through registerCardReportDelegate.
 */
package com.huawei.appgallery.foundation.ui.framework.dispatcher;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.channelmanager.api.IChannel;
import com.huawei.fastapp.ServiceTypeUtils;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.AppLogger;

import java.util.LinkedHashMap;

/**
 * 卡片点击打点，并在需要时交给注册的ICardReportDelegate处理。
 */
public class CardReportClickHelper {
    private static final String TAG = "CardReportClickHelper";

    /**
     * Only one delegate is kept; a new registration replaces the old one, and registering null
     * turns delegation off.
     */
    private static ICardReportDelegate sDelegate;

    private static LinkedHashMap<String, String> getAnalyticMap(Context context, CardReportData cardReportData) {
        // LinkedHashMap keeps the keys in the order they are put.
        LinkedHashMap<String, String> analyticMap = new LinkedHashMap<>();
        String detailId = cardReportData.getDetailId();
        String anchor = cardReportData.getAnchor();
        String serviceType = cardReportData.getServiceType();
        String appId = cardReportData.getAppId();
        String packageName = cardReportData.getPackageName();
        // For number or boolean getters, String.valueOf never yields an empty string, so the
        // matching isEmpty checks below always pass for them.
        String cType = String.valueOf(cardReportData.getCtype());
        String submitType = String.valueOf(cardReportData.getSubmitType());
        String detailType = String.valueOf(cardReportData.getDetailType());
        String layoutName = cardReportData.getLayoutName();
        String faInstalled = String.valueOf(cardReportData.getFaInstalled());

        // installType comes from the channel parameters, not from the report data.
        String installType = IChannel.getChannelParams().installType;
        if (!TextUtils.isEmpty(detailId)) {
            analyticMap.put("detailid", detailId);
        }

        if (!TextUtils.isEmpty(anchor)) {
            analyticMap.put("anchor", anchor);
        }

        if (!TextUtils.isEmpty(serviceType)) {
            analyticMap.put("service_type", serviceType);
        } else {
            // The fallback service type is read from the activity behind the given context.
            analyticMap.put("service_type", String.valueOf(ServiceTypeUtils.getServiceType(ActivityUtils2.getActivity(context))));
        }

        if (!TextUtils.isEmpty(packageName)) {
            analyticMap.put("packageName", packageName);
        }

        if (!TextUtils.isEmpty(appId)) {
            analyticMap.put("appid", appId);
        }

        if (!TextUtils.isEmpty(cType)) {
            analyticMap.put("cType", cType);
        }

        if (!TextUtils.isEmpty(submitType)) {
            analyticMap.put("submitType", submitType);
        }

        if (!TextUtils.isEmpty(detailType)) {
            analyticMap.put("detailType", detailType);
        }

        if (!TextUtils.isEmpty(layoutName)) {
            analyticMap.put("layoutName", layoutName);
        }

        if (!TextUtils.isEmpty(faInstalled)) {
            analyticMap.put("faInstalled", faInstalled);
        }

        if (!TextUtils.isEmpty(installType)) {
            analyticMap.put("installType", installType);
        }

        // The log shows the service type from the data, which may be empty even when the map holds
        // the fallback value.
        AppLogger.i(TAG, "card click report, detailId: " + detailId + ", anchor: " + anchor
                + ", serviceType: " + serviceType + ", layoutName:" + layoutName + ", packageName:" + packageName +
                ", faInstalled:" + faInstalled+ ", installType:" + installType);
        return analyticMap;
    }

    /**
     * 在分发事件前帮忙打点，方法在分发CardEvent中调用
     *
     */
    public static void onCardClicked(Context context, @NonNull CardReportData cardReportData) {
        // The analytics event is always sent; the delegate call also depends on isToReportOperate.
        HiAnalysisApi.onEvent("card_item_click", getAnalyticMap(context, cardReportData));

        if (sDelegate != null && cardReportData.isToReportOperate()) {
            sDelegate.onCardClick(context, cardReportData);
        }
    }


    public static void registerCardReportDelegate(ICardReportDelegate delegate) {
        sDelegate = delegate;
    }
}
