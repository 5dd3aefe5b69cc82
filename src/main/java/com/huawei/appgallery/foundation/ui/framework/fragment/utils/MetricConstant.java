/*
 * Holds the string keys under which fragment and activity timing metrics are stored.
 * MetricRecordHelper masks the value under URI when printing and writes a scene under
 * FACostTime.SCENE. Nested groups hold keys for authorization cost and the scene tag, and for
 * startup timings.
 */
package com.huawei.appgallery.foundation.ui.framework.fragment.utils;

public interface MetricConstant {
    String  START_TIME = "startTime";

    String URI = "uri";

    String TOTAL_TIME = "totalTime";

    String LOADING_TIME = "loadingTime";

    String CALL_SERVER_TASK_TIME = "callServerTaskTime";

    String CARDS_LOADING = "cardsLoading";

    String ON_COMPLETED = "onCompleted";

    String ON_CREATE = "onCreate";

    String ON_CREATE_VIEW = "onCreateView";

    String ON_ATTACH = "onAttach";

    String ON_RESUME = "onResume";

    String ACTIVITY_LAUNCH_TIME = "activityLaunchTime";

    String ACTIVITY_ON_COMPLETED = "activityOnComplete";

    String ACTIVITY_ON_CREATE = "activityOnCreate";

    interface FACostTime {
        String AUTH_TIME = "authTime";

        String SCENE = "scene";

    }

    interface StarUp {
        String APPLICATION_INIT_TIME = "applicationInitTime";

        String MAIN_CREATE_TO_LAUNCH_MARKET = "mainCreateToLaunchMarket";
    }


}
