package com.huawei.fastapp;

import android.view.View;

/**
 * Detail card button listener
 *
 */
public interface DetailButtonListener {

    /**
     * Setting DownloadButton listener
     *
     * @param listener View onclick listener
     */
    void setDownloadClickListener(View.OnClickListener listener);

    /**
     * Setting MoreButton listener
     *
     * @param listener View onclick listener
     */
    void setMoreClickListener(View.OnClickListener listener);

    /**
     * Setting MiniButton listener
     *
     * @param listener View onclick listener
     */
    void setMiniBtnClickListener(View.OnClickListener listener);
}
