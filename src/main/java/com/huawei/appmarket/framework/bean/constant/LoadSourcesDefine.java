/*
 * Integer codes 0 to 4 for how a launch was triggered, with a string key to pair with them.
 */
package com.huawei.appmarket.framework.bean.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LoadSourcesDefine {
    /**
     * SOURCE retention drops this annotation at compile time, so it only marks intent in source.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LoadSource {}

    String ACTIVITY_START_SCENE = "activity_start_scene";
    /**
     * 自然启动
     */
    int SOURCE_UNKNOWN = 0x00;
    /**
     * PUSH
     */
    int SOURCE_PUSH = 0x01;
    /**
     * 外链
     */
    int SOURCE_LINK = 0x02;
    /**
     *  快捷方式
     */
    int SOURCE_SHORTCUT = 0x03;
    /**
     *  卡片
     */
    int SOURCE_WIDGET = 0x04;
}
