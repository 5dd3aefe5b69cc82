package com.huawei.fastapp;

import android.app.Activity;

import com.huawei.appgallery.taskfragment.api.TaskFragment;

/**
 * Progress steps of a screen's own page request (a TaskFragment run for an activity): when the
 * answer has arrived (step 18) the images it names start loading, as the list fragments do; the
 * answer then goes on to its normal handling (0).
 */
public final class ProgressHandler {
    private static final int STEP_RESPONSE_ARRIVED = 18;

    private ProgressHandler() {
    }

    public static int onProgressUpdate(Activity activity, TaskFragment fragment, int progress,
        TaskFragment.Response response) {
        if (progress == STEP_RESPONSE_ARRIVED && activity != null && response != null && response.request != null
            && response.responseObj != null) {
            ImagePreloadUtils.preloadForRequest(activity, response.request, response.responseObj);
        }
        return 0;
    }
}
