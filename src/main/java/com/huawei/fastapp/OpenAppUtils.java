/*
 * Turns a tapped card into a quick-app launch intent and hands it to FastAppLauncher, and opens
 * the search page from a fragment. openFastApp and openH5FastApp both ask getOpenSource which
 * screen the request came from and use "fastappList_other" when the answer is empty. Both then
 * report the operation asynchronously and fill the intent extras from the card. openH5FastApp adds
 * detail-URL and disclaimer extras, while openFastApp adds icon and name extras and, for the
 * my-apps type, a page info object.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.fastapp.app.bi.ReportOperationUtils;
import com.huawei.fastapp.app.card.AppDetailActivity;
import com.huawei.fastapp.app.card.UniMenuCardDetailActivity;
import com.huawei.fastapp.app.card.bean.BannerV10CardBean;
import com.huawei.fastapp.app.card.bean.BigBannerItemBean;
import com.huawei.fastapp.app.card.widget.customwidget.CustomWidgetManagerActivity;
import com.huawei.fastapp.app.card.widget.hotservicecard.HotServiceCardInfo;
import com.huawei.fastapp.app.card.widget.localrecordcard.LocalCardBean;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.processManager.PrivateRpkLoaderActivityEntry;
import com.huawei.fastapp.app.search.BaseSearchActivity;

/**
 * 打开APP工具类
 *
 */
public class OpenAppUtils {
    public static final String TAG = "OpenAppUtils";
    /**
     * Compared with openFastApp's detailType argument. Its value equals the LocalCardBean type
     * that getOpenSource maps to "homeMyapps" and the shortcut type set on the page info.
     */
    public static final int MY_APPS_TYPE = 3;

    /**
     * 根据分支来bi上来源位置
     *
     * @param context  context
     * @param cardInfo cardInfo
     */
    public static String getOpenSource(Context context, BaseCardBean cardInfo) {
        // The instanceof checks run in sequence and each match overwrites openSrc, so the last
        // matching branch wins. A context matching none of them gives an empty string, and so does
        // a null context.
        String openSrc = "";
        if (context == null) {
            return "";
        }
        if (context instanceof FastAppCenterActivity) {
            openSrc = "fastappList_other";
            // On the center page, a LocalCardBean of type 3 counts as my apps and any other type
            // as history; other card classes keep "fastappList_other".
            if (cardInfo instanceof LocalCardBean) {
                LocalCardBean localCardBean = (LocalCardBean) cardInfo;
                openSrc = (localCardBean.getType() == 3) ? "homeMyapps" : "homeHistory";
            }
        }
        if (context instanceof BaseSearchActivity) {
            BaseSearchActivity searchActivity = (BaseSearchActivity) context;
            int statusLayout = searchActivity.getDataStatus();
            // Data status 1 maps to "searchRecommend", 2 to "quickSearch" and any other value to
            // "search_url".
            openSrc = (statusLayout == 1)
                ? "searchRecommend"
                : (statusLayout == 2)
                ? "quickSearch"
                : "search_url";
        }
        if (context instanceof AppDetailActivity) {
            // Reached only for contexts that are both an AppDetailActivity and a
            // CustomWidgetManagerActivity; other detail pages choose by event key, and an empty
            // key gives "searchRecommendList".
            if (context instanceof CustomWidgetManagerActivity) {
                openSrc = "customWidgetManagerPage";
            } else {
                AppDetailActivity detailActivity = (AppDetailActivity) context;
                // The protocol and its request are used without null checks, so the detail
                // activity must already have both set.
                String eventKey = detailActivity.getProtocol().getRequest().getEventKey();
                openSrc = TextUtils.isEmpty(eventKey) ? "searchRecommendList" : "fastappList_other";
            }
        }
        if (context instanceof PrivateRpkLoaderActivityEntry || context instanceof UniMenuCardDetailActivity) { // 私有快应用入口来源为
            openSrc = "unifiedmenu_operation_entry";
        }
        new StringBuilder().append("getOpenSrc: ").append(openSrc);
        return openSrc;
    }

    /**
     * 打开快应用
     *
     * @param context  上下文
     * @param cardInfo 卡片信息
     * @param isSDkOpen sdk
     */
    public static void openFastApp(Context context, BaseCardBean cardInfo, boolean isSDkOpen, int detailType) {
        // cardInfo is used here before any null check, so callers must pass a non-null card.
        new StringBuilder().append("openFastApp:,rpkPackageName:").append(cardInfo.getPackage_()).append(",detailId:")
            .append(cardInfo.getDetailId_()).append(",nonAdaptType:").append(cardInfo.getNonAdaptType_());
        String openSrc = getOpenSource(context, cardInfo);
        if (TextUtils.isEmpty(openSrc)) {
            openSrc = "fastappList_other";
        }
        ReportOperationUtils.reportOperationAsync(context, "5", cardInfo.getDetailId_(), 28);
        Intent intent = new Intent();
        intent.putExtra("rpk_load_package", cardInfo.getPackage_());

        // 脚标，定制卡片不传值，搜索依然有值
        String iconURL = "";
        String appName = "";
        // Banner cards supply their own app icon and name, hot service cards send empty strings,
        // and every other card uses the BaseCardBean icon and name.
        if (cardInfo instanceof BigBannerItemBean) {
            BigBannerItemBean item = (BigBannerItemBean) cardInfo;
            iconURL = item.getAppIcon_();
            appName = item.getAppName_();
        } else if (cardInfo instanceof BannerV10CardBean) {
            BannerV10CardBean itemV10 = (BannerV10CardBean) cardInfo;
            iconURL = itemV10.getAppIcon_();
            appName = itemV10.getAppName_();
        } else if (cardInfo instanceof HotServiceCardInfo) {
            iconURL = "";
            appName = "";
        } else {
            iconURL = cardInfo.getIcon_();
            appName = cardInfo.getName_();
        }
        intent.putExtra("rpk_load_icon_url", iconURL);
        intent.putExtra("rpk_load_name", appName);
        intent.putExtra("rpk_load_source", openSrc);
        // An SDK open sends the fixed value 1001 in place of the card's non-adapt type.
        if (isSDkOpen) {
            intent.putExtra("rpk_nonadaptType", 1001);
        } else {
            intent.putExtra("rpk_nonadaptType", cardInfo.getNonAdaptType_());
        }
        intent.putExtra("rpk_detail_type", cardInfo.detailType_);
        // Only for the my-apps type, a page info is attached under "rpk_load_page" with shortcuts
        // disabled, shortcut type 3 and the same source string.
        if (detailType == MY_APPS_TYPE) {
            RpkPageInfo pageInfo = new RpkPageInfo();
            pageInfo.setPackageName(cardInfo.getPackage_());
            pageInfo.setShortCutEnabled(false);
            pageInfo.setAppName(cardInfo.getName_());
            pageInfo.setShortCutType(3);
            pageInfo.setSource(openSrc);
            intent.putExtra("rpk_load_page", pageInfo);
        }
        // The detail id extra is added only when the card has one, so the receiver finds the key
        // absent rather than mapped to null.
        if (cardInfo.getDetailId_() != null) {
            intent.putExtra("rpk_local_detail_id", cardInfo.getDetailId_());
        }
        FastAppLauncher.startFastApp(context, intent, null);
    }

    /**
     * 打开H5快应用
     *
     * @param context  上下文
     * @param cardInfo 卡片信息
     */
    public static void openH5FastApp(Context context, BaseCardBean cardInfo, boolean isSDkOpen) {
        // Unlike openFastApp, this method returns silently on a null context or card. It sends no
        // icon or name, and passes the card's detail URL and disclaimer fields instead.
        if (context == null || cardInfo == null) {
            return;
        }
        new StringBuilder().append("openH5FastApp:,rpkPackageName:").append(cardInfo.getPackage_()).append(",detailId:")
            .append(cardInfo.getDetailId_()).append(",nonAdaptType:").append(cardInfo.getNonAdaptType_())
            .append(",detailType:").append(cardInfo.detailType_).append(",detailUrl:").append(cardInfo.showDetailUrl_)
            .append(",exemptionType:").append(cardInfo.showDisclaimer_);
        String openSrc = getOpenSource(context, cardInfo);
        openSrc = TextUtils.isEmpty(openSrc) ? "fastappList_other" : openSrc;
        ReportOperationUtils.reportOperationAsync(context, "5", cardInfo.getDetailId_(), 28);
        Intent intent = new Intent();
        intent.putExtra("rpk_load_package", cardInfo.getPackage_());
        intent.putExtra("rpk_load_source", openSrc);
        if (isSDkOpen) {
            intent.putExtra("rpk_nonadaptType", 1001);
        } else {
            intent.putExtra("rpk_nonadaptType", cardInfo.getNonAdaptType_());
        }
        intent.putExtra("rpk_detail_type", cardInfo.detailType_);
        intent.putExtra("rpk_show_detail_url", cardInfo.showDetailUrl_);
        intent.putExtra("rpk_exemption_type", cardInfo.showDisclaimer_);
        if (cardInfo.getDetailId_() != null) {
            intent.putExtra("rpk_local_detail_id", cardInfo.getDetailId_());
        }
        FastAppLauncher.startFastApp(context, intent, null);
    }

    /**
     * 启动搜索页
     */
    public static void openSearch(Fragment fragment) {
        // getActivity is null while the fragment is detached, and in that case nothing is started.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            // CLEAR_TOP removes activities above an existing search activity, and SINGLE_TOP
            // delivers the intent to that instance instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClass(activity, BaseSearchActivity.class);
            ActivityStarter.startFragmentActivity(fragment, intent);
        }
    }
}
