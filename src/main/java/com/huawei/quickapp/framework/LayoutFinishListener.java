package com.huawei.quickapp.framework;

import androidx.annotation.NonNull;

/**
 *  This class define interface that listen to layout
 *  finished or finishing.
 */
public interface LayoutFinishListener {
    /**
     * called when layout finish
     * @param instance quick render instance
     */
    void onLayoutFinish(@NonNull QASDKInstance instance);
}
