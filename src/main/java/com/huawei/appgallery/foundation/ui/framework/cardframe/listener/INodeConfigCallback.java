/*
 * Host callbacks that give nodes card spacing and screen orientation as ints and handle relayout
 * requests.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.listener;

import android.app.Activity;

public interface INodeConfigCallback {
    int onGetCardSpaceDimen();

    void onReLayout();

    void onReLayout(Activity activity);

    int onGetScreenOrientation();
}
