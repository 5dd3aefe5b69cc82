/*
 * Groups configuration constants into three nested interfaces: engine-side keys and class names,
 * feature and config keys, and config levels. Interface fields are implicitly public static final.
 * H5_PATH is not a literal: it is computed by a call to HostUtil when EngineKeys is first
 * initialized.
 */
package com.huawei.fastapp;

import com.huawei.fastapp.utils.HostUtil;

/**
 * 配置常量定义
 */

public final class ConfigConstants
{
    /**
     * 引擎侧包名、KEY等
     *
     */
    public interface EngineKeys
    {
        /**
         * The value is taken from LauncherConstants rather than written here, so a change there
         * changes this key too.
         */
        String BASE_KEY = LauncherConstants.LAUNCHER_PACKAGE;

        /**
         * error的key
         */
        String ERROR_KEY = "error";

        /**
         * 加载rpk时的source
         */
        String RPK_LOAD_SOURCE_KEY = "rpk_load_source";

        /**
         * 杀死进程的key
         */
        String KILL_PROCESS_KEY = "killProcess";

        /**
         * 包名的key
         */
        String PACKAGE_NAME_KEY = "packageName";

        /**
         * 预加载receiver
          */
        String PRELOAD_RECEIVER_NAME = "com.huawei.fastapp.preload.PreLoaderReceiver$PreLoaderReceiver";

        /**
         * 引擎
         */
        String FASTAPP_ENGINE_KEY = "fastappEngine";

        /**
         * 沙盒实例类名
         */
        String SANDBOX_INSTANCE_NAME = "com.huawei.hbs.sandbox.HbsWebAppSandbox$SandboxInstance";

        /**
         * 快应用的key
         */
        String FASTAPP_KEY = "fastapp";

        /**
         * 快游戏的key
         */
        String FASTGAME_KEY = "fastgame";

        /**
         * 游戏的key
         */
        String GAME_KEY = "game";

        /**
         * 宿主包名加上h5后缀
         */
        String H5_PATH = HostUtil.getPackageName() + ".app.h5";
    }

    /**
     * 各种Config的key
     *
     */
    public interface FeatureKeys
    {
        /**
         * These three short keys hold the one-letter values "s", "c" and "p".
         */
        String SHORT_KEY = "s";

        String C_KEY = "c";

        String P_KEY = "p";

        String FEATURE_SWITCH_KEY = "feature_switch";

        String WEB_RESTRICT_KEY = "web_restrict";

        /**
         * ON_FLAG and OFF_FLAG give a switch's two states as 1 and 0.
         */
        int ON_FLAG = 1;

        int OFF_FLAG = 0;

        /**
         * From here on, most feature-switch keys share the "f_" prefix. TITLE_KEY, MSG_KEY and the
         * later plain names do not.
         */
        String S_C_KEY = "f_s_c";

        String SDB_P_KEY = "f_sdb_p";

        String AH_C_KEY = "f_ah_c";

        String SHOW_UNION_MENU_KEY = "f_show_union_menu";

        String FEATURE_SWITCH_GESTURE_ENABLE_KEY = "f_g_e_s";

        String FEATURE_SWITCH_UNION_MENU_HIDE_KEY = "f_u_m_h_f";

        String FEATURE_SWITCH_CUSTOM_DP_KEY = "f_custom_dp";

        String FEATURE_SWITCH_RISK_NOTI_KEY = "f_risk_noti";

        String PL_S_KEY = "f_pl_s";

        String FEATURE_SWITCH_SC_EPS_KEY = "f_sc_eps";

        String DEVICE_KEY = "f_d_e_v";

        String TITLE_KEY = "title";

        String MSG_KEY = "msg";

        String WIDE_SCREEN_KEY = "f_wide_screen";

        /**
         * DEFAULT_LIMIT is a plain number, 99, not a key.
         */
        int DEFAULT_LIMIT = 99;

        String NOTI_WHITE_LIST_KEY = "notiwl";

        /**
         * ENABLED_FLAG has the same value, 1, as ON_FLAG.
         */
        int ENABLED_FLAG = 1;

        String TOAST_TIME_KEY = "toastTime";

        String HUAWEI_MEDIAS_KEY = "huaweiMedias";

        String MENU_RED_POINT_PERIOD_KEY = "menuRedPointPeriod";

        String WHITE_LIST_KEY = "white_list";

        String ACTIVITY_JUMP_OUT_KEY = "activityJumpOut";

        String BACK_CHECK_TIME_KEY = "backCheckTime";

        String BACKGROUND_WHITE_KEY = "backgroundWhite";

        String WHITE_DOMAIN_LIST_KEY = "whiteDomainList";

        String DP_TO_THIRD_APP_KEY = "dpToThirdApp";
    }

    /**
     * 配置的级别
     *
     */
    public interface Level
    {
        /**
         * The levels rise in value from none to high: 0, 1, 2.
         */
        int LEVEL_NONE = 0;

        int LEVEL_LOW = 1;

        int LEVEL_HIGH = 2;
    }
}
