package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;

import com.huawei.appgallery.foundation.ui.framework.cardframe.listener.INodeConfigCallback;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * The store's card configuration (NodeConfig, registered by FastApplication.onAppReady): card
 * spacing, screen orientation and re-layout come from the app's card layout (CardLayoutConfig).
 * NodeConfig builds a fresh one for every call, so it keeps nothing.
 */
public class FastAppNodeCallback implements INodeConfigCallback {
    @Override
    public int onGetCardSpaceDimen() {
        return CardLayoutConfig.getCardSpacing();
    }

    @Override
    public void onReLayout() {
        Context context = ApplicationWrapper.getInstance().getContext();
        if (context != null) {
            CardLayoutConfig.refreshLayout(context);
        }
    }

    @Override
    public void onReLayout(Activity activity) {
        if (activity != null) {
            CardLayoutConfig.refreshLayout(activity);
        } else {
            onReLayout();
        }
    }

    @Override
    public int onGetScreenOrientation() {
        return CardLayoutConfig.getOrientation();
    }
}
