/*
 * Tracks exposure of one list card: the visibility checks decide whether the card counts as shown.
 * When the flag turns visible or the view detaches, the collected exposures are reported with the
 * card bean and then cleared. The minimum exposure duration is read from the whitelist settings
 * and cached.
 */
package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.utils.WhitelistUtils;

public class ExposureCard extends AbstractRecyclerExposure {
    public static final String TAG = "kh4";
    public CardBean cardBean;

    public ExposureCard(@NonNull CardBean cardBean) {
        this.cardBean = cardBean;
    }

    @Override
    public boolean isVisiblePercentEnough(View view) {
        // Any visible fraction above zero counts as shown.
        boolean isParentShow = ViewUtils3.getVisiblePercent(view) > 0;
        getTag();
        String logMessage = "isParentShow :" + isParentShow;
        return isParentShow;

    }

    @Override
    public boolean isItemVisible(View view) {
        // A configured calculator takes precedence over the plain view visibility check.
        return calculator != null ? calculator.shouldIntercept(recyclerView, view)
                : ViewVisibilityUtils.isViewVisible(view);
    }

    public CardBean getCardBean() {
        return cardBean;
    }

    public void setCardBean(final CardBean bean) {
        this.cardBean = bean;
        String logMessage = "updateCardBean cardBean show time:" + bean.getCardShowTime();
    }


    public void onViewDetached() {
        // Exposures are closed first, then onFlagChanged(true) reports and clears them.
        endAllExposures("onViewDetachedFromWindow");
        onFlagChanged(true);
    }

    @Override
    public void onFlagChanged(boolean isVisible) {
        String logMessage = "ListCardExposure uploadExposure cardBean show time:" + cardBean.getCardShowTime();
        // Nothing is reported or cleared when the flag is false or ApplicationWrapper.d() returns
        // null, so collected beans stay until a later report.
        if (isVisible && ApplicationWrapper.d() != null) {
            ExposureReporter.reportCardExposure(ApplicationWrapper.d().b(), exposedBeans, cardBean);
            clearExposedBeans();
        }
    }

    @Override
    public long getMinDuration() {
        // Zero marks the value as not yet loaded, so a threshold of zero is read again on every
        // call.
        if (minDuration == 0) {
            WhitelistUtils whitelistUtils = new WhitelistUtils(ApplicationWrapper.d().b());
            minDuration = whitelistUtils.getExposureThreshold();
            getTag();
            String logMessage = "exposureThreshold:" + minDuration;
        }
        return minDuration;
    }
}
