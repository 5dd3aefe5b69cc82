/*
 * Holds string constants only, with no logic: fourteen keys that all start with "f_", codes
 * written as strings from "-1" to "-10", and two hex color strings, so the codes compare as text
 * rather than as numbers.
 */
package com.huawei.fastapp;

/**
 * Fold screen status keys and codes.
 */
public interface FoldStatusKeys {

    /**
     * Every key value below is distinct, so none can stand in for another where these strings are
     * used as keys.
     */
    String ADJUST_SCREEN_KEY = "f_s_adjust";

    String AO_CHECK_KEY = "f_a_o_check";

    String AV_FLAG_CHECK_KEY = "f_a_v_f_check";

    String AS_CHECK_KEY = "f_a_s_check";

    String SS_CHECK_KEY = "f_s_s_check";

    String BC_SCREEN_CHECK_KEY = "f_b_c_s_check";

    String BC_ADB_CHECK_KEY = "f_b_c_s_adb_check";

    String PO_SCREEN_CHECK_KEY = "f_p_o_s_check";

    String ANV_SCREEN_CHECK_KEY = "f_anv_s_check";

    String ANV_PANEL_CHECK_KEY = "f_anv_s_p_check";

    String AT_CHECK_KEY = "f_a_t_c_check";

    String SBCC_KEY = "f_sb_c_c";

    String SBSS_CHECK_KEY = "f_sb_s_check";

    String AVS_CHECK_KEY = "f_a_v_s_check";

    /**
     * Code -1.
     */
    String CODE_MINUS_ONE = "-1";

    /**
     * Code -2.
     */
    String CODE_MINUS_TWO = "-2";

    /**
     * Code -3.
     */
    String CODE_MINUS_THREE = "-3";

    /**
     * Code -4.
     */
    String CODE_MINUS_FOUR = "-4";

    /**
     * Code -5.
     */
    String CODE_MINUS_FIVE = "-5";

    /**
     * Code -6.
     */
    String CODE_MINUS_SIX = "-6";

    /**
     * Code -7.
     */
    String CODE_MINUS_SEVEN = "-7";

    /**
     * Code -8.
     */
    String CODE_MINUS_EIGHT = "-8";

    /**
     * Code -9.
     */
    String CODE_MINUS_NINE = "-9";

    /**
     * Code -10.
     */
    String CODE_MINUS_TEN = "-10";

    /**
     * Hexadecimal color code.
     */
    String COLOR_BLUE_HEX = "#aeb108";

    /**
     * Hexadecimal color code.
     */
    String COLOR_PINK_HEX = "#ff02f2";
}
