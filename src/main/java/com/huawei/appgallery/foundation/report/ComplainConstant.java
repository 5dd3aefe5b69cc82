/*
 * String codes used with ComplainBean: the app ids that ComplainBean.toString tells apart, scene
 * and sub-scene ids, and key names for extra context entries. All values are strings, so they are
 * compared with equals, as toString does.
 */
package com.huawei.appgallery.foundation.report;

public interface ComplainConstant {
    /**
     * ComplainBean.toString compares only APPMARKET_DETAIL and GAMEBOX_COMMENT. GAMEBOX_FORUM is
     * reached only through its fallback branch.
     */
    interface AppId {
        /**
         * 游戏盒子论坛
         */
        String GAMEBOX_FORUM = "50039";
        /**
         * 游戏盒子评论
         */
        String GAMEBOX_COMMENT = "50040";

        /**
         * 应用市场详情页
         */
        String APPMARKET_DETAIL = "50049";
    }

    interface SceneId {
        /**
         * 投诉应用评论
         */
        String REPORT_COMMENT_SCENEID = "3";
        /**
         * 举报涉及应用
         */
        String REPORT_DETAIL_SCENEID = "2";
    }

    interface SubSceneId {
        /**
         * 应用详情投诉
         */
        String APP = "5";

        /**
         * 游戏盒子子分类
         * 客户端游戏-应用详情评论
         */
        String COMMENT = "10";
        /**
         * 游戏盒子论坛-话题
         */
        String POST = "9";
        /**
         * 游戏盒子论坛-回复
         */
        String REPLY = "11";
    }

    interface AdditionalKey {
        /**
         * AdditionalKey appId
         */
        String APP_ID = "appId";
        /**
         * AdditionalKey appName
         */
        String APP_NAME = "appName";
        /**
         * AdditionalKey postId
         */
        String POST_ID = "postId";
        /**
         * AdditionalKey replyId
         */
        String REPLY_ID = "replyId";

        /**
         * AdditionalKey commentId
         */
        String COMMENT_ID = "commentId";

        /**
         * AdditionalKey appIcon
         */
        String APP_ICON = "appIcon";

        /**
         * AdditionalKey serviceType
         */
        String SERVICE_TYPE = "serviceType";

        /**
         * AdditionalKey countryCode
         */
        String COUNTRY_CODE = "countryCode";
    }
}
