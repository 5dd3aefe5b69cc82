/*
 * Quick-card action that reports a tap on search content. reportExposure records a click exposure
 * using a new card bean that carries only the detail and layout ids. It then sends a card-click
 * report for the same detail id through the card click helper, using the action's context.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.action;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportClickHelper;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.fastapp.ActivityUtils2;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ExposureUtils;
import com.huawei.fastapp.ServiceTypeResolver;
import com.huawei.fastsdk.AbsQuickCardAction;

public class SearchContentAction extends AbsQuickCardAction {
    public static final String NAME = "Action.SearchContent";
    private static final String TAG = "SearchContentAction";

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Produces click records rather than a plain exposure: a click exposure, followed by a
     * card-click report.
     */
    public void reportExposure(String detailId, String layoutId) {
        // A missing context drops the call, since both the service-type lookup and the click
        // report need it.
        if (refContext == null) {
            return;
        }
        if (TextUtils.isEmpty(detailId)) {
            AppLogger.warn(TAG, "detailId is null");
            return;
        }
        AppLogger.info(TAG,"reportExposure");
        // Only the two ids are set on this fresh bean, so the exposure manager sees no other card
        // fields.
        BaseCardBean baseCardBean = new BaseCardBean();
        baseCardBean.setDetailId_(detailId);
        baseCardBean.setLayoutID(layoutId);
        int serviceType = ServiceTypeResolver.getServiceType2(ActivityUtils2.getActivity(refContext));
        ExposureUtils.getExposureManager().addClickExposure(serviceType, baseCardBean);
        // The click report carries the detail id alone; the layout id is used only in the click
        // exposure.
        CardReportData report = new CardReportData.Builder().detailId(detailId).build();
        CardReportClickHelper.onCardClicked(refContext, report);
    }
}
