package com.huawei.fastapp;

import android.view.View;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.app.utils.WhitelistUtils;

public class ExposureTracker extends AbstractRecyclerExposure {

    public static final int DEFAULT_COUNT = 0;

    public long createTime = System.currentTimeMillis();

    @Override
    public boolean isVisiblePercentEnough(View view) {
        boolean isEnough;
        int parentShow = ViewUtils3.getVisiblePercent(view);
        getTag();
        // Any visible percentage above zero counts as enough.
        isEnough = parentShow > 0;
        StringBuilder builder = new StringBuilder();
        builder.append("isParentShow :").append(isEnough);
        return isEnough;
    }

    @Override
    public boolean isItemVisible(View view) {
        ViewInterceptor interceptor = this.calculator;
        return interceptor != null
                ? interceptor.shouldIntercept(this.recyclerView, view)
                : ViewVisibilityUtils.isViewVisible(view);
    }

    @Override
    public void onFlagChanged(boolean isFlat) {
        if (isFlat) {
            // Reports the collected data with this tracker's creation time, then clears it so the
            // same exposures are not reported again.
            ExposureReporter.reportGroupedExposure(ApplicationWrapper.getInstance().getContext(), exposedBeans, createTime);
            clearExposedBeans();
        }
    }

    @Override
    public long getMinDuration() {
        // Zero means not loaded yet, so the threshold is read once and cached. If the lookup
        // itself yields 0, it is read again on every call.
        if (this.minDuration == 0L) {
            this.minDuration = new WhitelistUtils(ApplicationWrapper.getInstance().getContext()).getExposureThreshold();
            getTag();
            StringBuilder builder = new StringBuilder();
            builder.append("minDuration:").append(minDuration);
        }
        return this.minDuration;
    }
}
