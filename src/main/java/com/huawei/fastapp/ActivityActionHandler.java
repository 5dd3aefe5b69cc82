/*
 * Declares a callback that is given the host Activity and a non-null AccountInfo when an Activity
 * event is handled, together with twelve int constants, zero through eleven, that serve as event
 * type codes.
 */
package com.huawei.fastapp;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Activity事件的处理函数
 *
 */
public interface ActivityActionHandler {
    /**
     * Activity事件的类型码
     */
    int ACTION_CODE_ZERO = 0;
    int ACTION_CODE_ONE = 1;
    int ACTION_CODE_TWO = 2;
    int ACTION_CODE_THREE = 3;
    int ACTION_CODE_FOUR = 4;
    int ACTION_CODE_FIVE = 5;
    int ACTION_CODE_SIX = 6;
    int ACTION_CODE_SEVEN = 7;
    int ACTION_CODE_EIGHT = 8;
    int ACTION_CODE_NINE = 9;
    int ACTION_CODE_TEN = 10;
    int ACTION_CODE_ELEVEN = 11;

    /**
     * 处理Activity事件
     *
     * @param activity 宿主Activity
     * @param accountInfo 账号信息
     */
    void onResult(Activity activity, @NonNull AccountInfo accountInfo);

}
