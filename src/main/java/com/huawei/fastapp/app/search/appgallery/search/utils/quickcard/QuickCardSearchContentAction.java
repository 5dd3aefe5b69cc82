/*
 * Reports an exposure and a click for one search-result quick card, registered under the action
 * name "Action.SearchContent". reportExposure needs both refContext and a non-empty detail id. It
 * first records a click exposure in the ExposureManager singleton, keyed by the runtime id of the
 * activity behind refContext. It then sends a card-click report carrying the same detail id. Both
 * reports use short-lived beans built inside the call, so no state is kept between calls.
 */
package com.huawei.fastapp.app.search.appgallery.search.utils.quickcard;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.appgallery.foundation.application.RuntimeState;
import com.huawei.fastapp.ExposureManager;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportClickHelper;
import com.huawei.fastapp.ImageLoadUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.AbsQuickCardAction;

/**
 * QuickCardSearchContentAction
 *
 */
public class QuickCardSearchContentAction extends AbsQuickCardAction {
    /**
     * ACTION NAME
     */
    public static final String NAME = "Action.SearchContent";
    
    public static final String SEARCH_TAG = "SearchContentAction";

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * reportExposure
     *
     * @param detailId    detailId
     * @param layoutId    layoutId
     */
    public void reportExposure(String detailId, String layoutId) {
        // Both the activity lookup and the click report need this context, so the whole report is
        // dropped without logging when it is missing.
        if (refContext == null) {
            return;
        }
        if (TextUtils.isEmpty(detailId)) {
            FastLogUtils.w(SEARCH_TAG, "detailId is null");
            return;
        }
        FastLogUtils.i(SEARCH_TAG, "reportExposure");
        // The bean only carries the detail and layout ids that the exposure manager needs; no
        // other card fields are filled.
        BaseCardBean baseCardBean = new BaseCardBean();
        baseCardBean.setDetailId_(detailId);
        baseCardBean.setLayoutID(layoutId);

        int appId = RuntimeState.getID(ImageLoadUtils.getActivity(refContext));
        ExposureManager.getInstance().addClickExposure(appId, baseCardBean);

        CardReportData cardReportData = new CardReportData.Builder().detailId(detailId).build();
        CardReportClickHelper.onCardClicked(refContext, cardReportData);
    }
}
