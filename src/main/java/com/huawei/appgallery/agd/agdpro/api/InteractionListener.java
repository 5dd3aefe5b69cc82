package com.huawei.appgallery.agd.agdpro.api;

import android.view.View;

/**
 * What a template ad reports about its view: rendered (with its size) or not, shown, clicked.
 */
public interface InteractionListener {
    void onRenderSuccess(View view, float width, float height);

    void onRenderFail(View view, int code, String message);

    void onAdShow(View view);

    void onAdClicked(View view);
}
