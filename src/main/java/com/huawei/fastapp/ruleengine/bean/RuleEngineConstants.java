/*
 * Defines two sets of string constants. "0", "1" and "2" are disable-record codes. The rest are
 * names, five of which match field names of RuleEngineRequestBean, such as jumpUserReject.
 */
package com.huawei.fastapp.ruleengine.bean;

/**
 * 规则引擎请求变量
 */
public class RuleEngineConstants {
    public static final String ALLOW_DISABLE_RECORD = "0";

    public static final String CONTINUE_TO_REJECT = "continueToReject";

    public static final String H5_COMPONENT_PULL = "h5ComponentPull";

    public static final String JUMP_SELF_PULL = "jumpSelfPull";

    public static final String JUMP_USER_GLOBAL = "jumpUserGlobal";

    public static final String JUMP_USER_REJECT = "jumpUserReject";

    public static final String JUMP_USER_SINGLE = "jumpUserSingle";

    public static final String NOT_ALLOW_DISABLE_RECORD = "1";

    public static final String NOT_ALLOW_DISABLE_RECORD_AND_PROMPT = "2";

    public static final String QUICK_EXIT_TO_REJECT = "quickExitToReject";
}
