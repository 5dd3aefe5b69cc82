// Stand-in for the ads kit's ad feedback listener: what the user answered on an ad's feedback menu.
package com.huawei.hms.ads;

public interface AdFeedbackListenerV2 {
    void onAdLiked();

    void onAdDisliked();

    void onCloseBtnClick();

    void onAdFeedbackShowFailed();
}
