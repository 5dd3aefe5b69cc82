/*
 * String keys that name publish/subscribe routes and checkers, used to look up handlers by name.
 */
package com.huawei.quickapp.pubsub;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface PubSubConstant {

    String installMiniGamesChecker = "InstallMiniGamesChecker";
    String launchMiniGame = "LaunchMiniGame";
    String miniGameMenuRouter = "MiniGameMenuRouter";
    String fastAppCenterRouter = "fastAppCenterRouter";
    String myAppCenterRouter = "myAppCenterRouter";
    String gotoFeedback = "gotoFeedback";

    String recentUseRouter = "recentUseRouter";

    /**
     * This marker annotation has no members and is kept only in source, so it is not visible at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LabelPubSUbType {}

}
