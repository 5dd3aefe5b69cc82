/*
 * Records card exposures by building an ExposureDetail for one card bean and handing it to the
 * shared exposure manager under a service type. The detail holds the current time, the card's
 * layout id and a one-element list with its detail id. The service type comes either from the int
 * constructor or, when a list view is held, from the activity behind that view's context, resolved
 * at construction and again on each report.
 */
package com.huawei.fastapp;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.widget.PullUpListView;

import java.util.ArrayList;

public class ExposureReporter2 {
    /**
     * Starts at the default service type; the list-view constructor keeps this default when it is
     * given null.
     */
    public int serviceType = AppStoreType.getDefaultServiceType();
    public PullUpListView listView;

    public ExposureReporter2(int serviceType) {
        this.serviceType = serviceType;
    }

    public ExposureReporter2(PullUpListView pullUpListView) {
        this.listView = pullUpListView;
        if (pullUpListView != null) {
            this.serviceType =
                ServiceTypeResolver.getServiceType2(ActivityUtils2.getActivity(this.listView.getContext()));
        }
    }

    /**
     * Returns null both when the card has no bean and when its detail id is empty, so callers get
     * a single marker for "no id".
     */
    public static String getDetailId(@NonNull BaseCard card) {
        CardBean cardBean = card.getBean();
        if (cardBean != null) {
            String detailId = cardBean.getDetailId_();
            return TextUtils.isEmpty(detailId) ? null : detailId;
        }
        return null;
    }

    public void reportExposure(BaseCardBean cardBean) {
        // A card without a detail id produces no report; cardBean itself must not be null.
        if (StringUtils2.isEmpty(cardBean.getDetailId_())) {
            return;
        }

        ExposureDetail exposureDetail = new ExposureDetail();
        exposureDetail.setTs_(System.currentTimeMillis());
        exposureDetail.setLayoutId_(cardBean.getLayoutID());
        ArrayList<String> detailIdList = new ArrayList<>();
        detailIdList.add(cardBean.getDetailId_());
        exposureDetail.setDetailIdList_(detailIdList);

        int type = this.serviceType;
        // With a list view, the type is resolved again from the view's activity on every report,
        // so the value stored at construction is not used here.
        if (this.listView != null) {
            PullUpListView pullUpListView = this.listView;
            type = ServiceTypeResolver.getServiceType2(ActivityUtils2.getActivity(pullUpListView.getContext()));
        }

        ExposureUtils.getExposureManager().addExposure(type, exposureDetail);
    }
}
