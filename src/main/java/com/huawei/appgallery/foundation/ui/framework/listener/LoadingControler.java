/*
 * Contract for a loading view built from a LayoutInflater, with reset, show, int event,
 * retry-click and showing-state calls.
 */
package com.huawei.appgallery.foundation.ui.framework.listener;

import android.view.LayoutInflater;
import android.view.View;

public interface LoadingControler {
    View createView(LayoutInflater inflater);

    void reset();

    void show();

    void onEvent(int event);

    void setRetryClickListener(View.OnClickListener retryClickListener);

    boolean isShowing();
}
