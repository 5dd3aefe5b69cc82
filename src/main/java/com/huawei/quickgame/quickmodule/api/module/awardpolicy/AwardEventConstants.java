package com.huawei.quickgame.quickmodule.api.module.awardpolicy;

/**
 * 领奖事件数据定义
 *
 */
public class AwardEventConstants {

    /**
     * 事件类型
     */
    public interface EventType {
        /**
         * 快应用分享
         */
        String AWARD_TYPE_SHARE = "share";
        /**
         * 快应用浏览
         */
        String AWARD_TYPE_BROWSE = "browse";
        /**
         * 快应用浏览展示
         */
        String AWARD_TYPE_BROWSE_SHOW = "browseshow";
        /**
         * 添加快捷方式
         */
        String AWARD_TYPE_ADD_SHORTCUT = "shortcut";
        /**
         * 无效事件
         */
        String AWARD_TYPE_INVALID = "";
    }
}
