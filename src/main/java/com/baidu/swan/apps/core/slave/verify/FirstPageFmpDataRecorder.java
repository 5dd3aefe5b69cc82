/*
 * Holds the first page's flow event, FMP type and first-page flag. The event and the type keep the
 * first value they are given; later setEvent or setFmpType calls replace them only when isForce is
 * true.
 */
package com.baidu.swan.apps.core.slave.verify;

import androidx.annotation.NonNull;

import com.baidu.swan.apps.performance.UbcFlowEvent;

/**
 * FMP指标记录类
 */
public class FirstPageFmpDataRecorder {

    public static final String KEY = "fmp_data_record";

    private UbcFlowEvent mEvent;
    private boolean mIsFirstPage;
    private String mFmpType;

    public UbcFlowEvent getEvent() {
        return mEvent;
    }

    public String getFmpType() {
        return mFmpType;
    }

    public boolean isFirstPage() {
        return mIsFirstPage;
    }

    /**
     * With isForce false a second event is ignored, so the first one recorded wins.
     */
    public void setEvent(@NonNull UbcFlowEvent event, boolean isForce) {
        if (mEvent == null || isForce) {
            mEvent = event;
        }

    }

    public void setFirstPage(boolean isFirstPage) {
        mIsFirstPage = isFirstPage;
    }

    public void setFmpType(@NonNull String type, boolean isForce) {
        if (mFmpType == null || isForce) {
            mFmpType = type;
        }
    }
}
