/*
 * Sends clicks on any view it is attached to into the activity's own back-press handling, so that
 * view acts like the back key.
 */
package com.huawei.hms.mlsdk.livenessdetection.ui;

import android.view.View;

//class used for back click event
class BackClickListener implements View.OnClickListener {
    final LivenessDetectActivity activity;

    public BackClickListener(LivenessDetectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
