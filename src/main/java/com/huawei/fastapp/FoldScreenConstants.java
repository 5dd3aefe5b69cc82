package com.huawei.fastapp;

/**
 * Fold screen constants.
 */
public interface FoldScreenConstants {

    /**
     * Fold Screen Class Name.
     */
    String MANAGER_CLASS_NAME = "com.huawei.android.fsm.HwFoldScreenManagerEx";

    /**
     * Foldable state getter method name.
     */
    String GET_FOLDABLE_STATE_METHOD = "getFoldableState";

    /**
     * FOLD_STATE_CODE_A and FOLD_STATE_CODE_B both hold 2, just as FOLD_MODE_ONE and FOLD_MODE_TWO
     * both hold 1.
     */
    int FOLD_STATE_CODE_A = 0x02;

    int FOLD_STATE_CODE_B = 0x02;

    int FOLD_MODE_ONE = 0x01;

    int FOLD_MODE_TWO = 0x01;

    int FOLD_SCREEN_CODE = 0x0B;

    int FOLD_SCREEN_TYPE_CODE = 0x07;

    String LOAD_RPK_METHOD = "foldDeviceLoadRpk";
}
