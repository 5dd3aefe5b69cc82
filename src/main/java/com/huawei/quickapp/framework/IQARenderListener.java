package com.huawei.quickapp.framework;

import android.view.View;

/**
 * Render Engine listener
 */
public interface IQARenderListener {
    /**
     * render success
     *
     * @param instance current instance
     */
    void onRenderSuccess(QASDKInstance instance);

    /**
     * the view is created
     *
     * @param instance current instance
     * @param view created view
     */
    void onViewCreated(QASDKInstance instance, View view);

    /**
     * method invoked when instance refreshed
     *
     * @param instance current instance
     * @param x x
     * @param y y
     */
    void onRefreshSuccess(QASDKInstance instance, int x, int y);

    /**
     * render exception callback method
     *
     * @param instance current instance
     * @param errCode error status code
     * @param msg error message
     */
    void onException(QASDKInstance instance, String errCode, String msg);
}
