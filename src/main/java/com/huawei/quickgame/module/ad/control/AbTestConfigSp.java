/*
 * Gives typed access to the shared-preferences file that holds AB test switches, and collects the
 * keys used in it and the string values they may hold.
 */
package com.huawei.quickgame.module.ad.control;

import android.content.Context;

import com.huawei.qgbase.storage.SharedPreferencesWrapper;

/**
 * AB Test Config Sp 类.
 *
 */
public class AbTestConfigSp extends SharedPreferencesWrapper {
    /**
     * Name of the preferences file passed to SharedPreferencesWrapper. The other constants are
     * keys or values inside that file.
     */
    private static final String AB_TEST_CONFIG_SP_KEY_NAME = "ab_test_config_sp_name";
    public static final String AB_TEST_CONFIG_SP_AWARENESS_KEY = "ab_test_config_sp_awareness_key";
    public static final String AB_TEST_CONFIG_SP_HIBOARD_KEY = "ab_test_config_add_card_to_hiboard_key";
    public static final String AB_TEST_CONFIG_SP_GUIDE_KEY = "ab_test_config_sp_guide_key";
    public static final String AB_TEST_CONFIG_SP_GRID_KEY = "ab_test_config_sp_grid_key";
    public static final String AB_TEST_CONFIG_SP_HIBOARD_GUIDE_URL_KEY = "ab_test_config_hiboard_guide_url_key";
    /**
     * WindowModeChangeCallBack reads this key for the delay it passes with the assistant's
     * foreground notice, falling back to LAUNCH_ASSISTANT_GIFT_WINDOW_DELAY_TIME_DEFAULT.
     */
    public static final String AB_TEST_CONFIG_SP_LAUNCH_ASSISTANT_GIFT_WINDOW_DELAY_KEY
            = "ab_test_config_launch_assistant_gift_window_delay_key";

    // 优惠券入口开关配置
    public static final String COUPON_ENTRANCE_FEATURE_KEY = "ab_test_coupon_entrance_feature";
    // 优惠券入口延迟时间配置
    public static final String COUPON_ENTRANCE_DELAY_TIME = "ab_test_coupon_entrance_delay_time";
    // 优惠券入口开关开启
    public static final String COUPON_ENTRANCE_FEATURE_ENABLE = "1";

    /**
     * All values are strings, so stored preferences must be compared with string equality, for
     * example "1" rather than 1.
     */
    public static final String AWARENESS_OPEN_VALUE = "1";
    public static final String AWARENESS_DEFAULT_CLOSED_VALUE = "0";
    public static final String HIBOARD_ENABLE_ALL = "1";
    public static final String GUIDE_ENABLE_ALL = "1";
    public static final String GUIDE_UNDEFINED = "-1";
    /**
     * By their names, the grid values form their own set, where "0" enables all and "3" disables
     * all. In the hiboard and guide switches, "0" is the disabled value instead.
     */
    public static final String GRID_ENABLE_ALL = "0";
    public static final String GRID_ENABLE_PETAL = "1";
    public static final String GRID_DISABLE_ALL = "3";
    public static final String GRID_ENABLE_FAST_APP = "2";
    public static final String HIBOARD_DISABLE_ALL = "0";
    public static final String GUIDE_DISABLE_ALL = "0";
    public static final String LAUNCH_ASSISTANT_GIFT_WINDOW_DELAY_TIME_DEFAULT = "10"; // 礼包弹窗默认delay时间
    // Hiboard指引文件本地路径
    public static final String GUIDE_FILE_LOCAL_PATH = "hiboard_guide_file_local_path";

    /**
     * AB实验配置-本地存储接口.
     */
    public AbTestConfigSp(Context context) {
        // Every instance opens the same file, so separate instances see the same values.
        super(context, AB_TEST_CONFIG_SP_KEY_NAME);
    }
}
