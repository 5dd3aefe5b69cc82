// Stand-in for the feedback kit's entry to its problem (feedback form) screen (outside code): the
// kit's screen is not in this program, so gotoFeedback logs the request and opens nothing.
package com.huawei.phoneservice.feedback.utils;

import android.app.Activity;
import android.util.Log;

import com.huawei.phoneservice.feedbackcommon.entity.FeedbackInfo;

public final class SdkFeedbackProblemManager {
    private static final String TAG = "SdkFeedbackProblemManager";

    private static final SdkFeedbackProblemManager INSTANCE = new SdkFeedbackProblemManager();

    private SdkFeedbackProblemManager() {
    }

    public static SdkFeedbackProblemManager getManager() {
        return INSTANCE;
    }

    /**
     * The feedback being written (null for a new one) and the problem type (-1 for none chosen), as
     * FeedbackManager.jumpToFeedback passes them.
     */
    public void gotoFeedback(Activity activity, FeedbackInfo feedbackInfo, int problemType) {
        Log.i(TAG, "gotoFeedback: the feedback screen is not available in this build");
    }
}
