/*
 * Render listener in which every callback (route, view created, render success, exception, refresh
 * success) has an empty body. It can be passed wherever the fast view engine expects a
 * RenderListener, and all of these events are then ignored.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.listener;

import android.view.View;

import com.huawei.fastengine.fastview.FastViewInstance;
import com.huawei.fastengine.fastview.RenderListener;

public class QCardRenderListener implements RenderListener {

    @Override
    public void onRoute(FastViewInstance fastViewInstance, String s) {

    }

    @Override
    public void onViewCreated(FastViewInstance fastViewInstance, View view) {

    }

    @Override
    public void onRenderSuccess(FastViewInstance fastViewInstance) {

    }

    @Override
    public void onException(FastViewInstance fastViewInstance, String s, String s1) {

    }

    @Override
    public void onRefreshSuccess(FastViewInstance fastViewInstance) {

    }
}
