package com.huawei.fastapp;

/**
 * 接收事件常量
 *
 */
public interface EventNames {

    /**
     * pre-check begin
     */
    String PRE_CHECK = "preCheck";

    /**
     * anti game begin
     */
    String START_ANTI_GAME = "startAntiGame";

    /**
     * start get appinfo
     */
    String GET_APP_INFO = "getAppInfo";

    /**
     * start download
     */
    String START_DOWNLOAD = "startDownload";

    /**
     * start load rpk
     */
    String START_LOAD_RPK = "startLoadRpk";

    /**
     * post-check begin
     */
    String POST_CHECK = "postCheck";

    /**
     * check grade event
     */
    String CHECK_GRADE = "checkGrade";

    /**
     * start render Page
     */
    String START_RENDER = "startRender";

    /**
     * cancel open
     */
    String CANCEL_OPEN = "cancelOpen";

    /**
     * back-to-ground event
     */
    String BACK_TO_GROUND = "backToGround";

    /**
     * receive common error
     */
    String RECEIVE_COMMON_ERROR = "receive_common_error";

    /**
     * render common error
     */
    String RENDER_COMMON_ERROR = "renderCommonError";

    /**
     * render success
     */
    String RENDER_SUCCESS = "renderSuccess";

    /**
     * load failure
     */
    String LOAD_FAILURE = "loadFailure";

    /**
     * local
     */
    String LOCAL = "local";

    /**
     * download
     */
    String DOWNLOAD = "download";

    /**
     * page not found
     */
    String PAGE_NOT_FOUND = "pageNotFound";

    /**
     * sdk receive
     */
    String SDK_RECEIVE = "sdkReceive";

    /**
     * grade restriction
     */
    String GRADE_RESTRICTION = "gradeRestriction";
}
