/*
 * Holds the table and column names shared by the SQL in MsgBoxSQLiteOpenHelper and the queries in
 * MsgBoxDbLogic. It covers one subscription-record table, two message tables that share one column
 * set, and one template-title table.
 */
package com.huawei.fastapp.app.msgbox.db;

/**
 * 数据库表字段定义类
 */
public class MsgBoxDbContract {
    /**
     * 订阅状态表字段
     */
    public interface SubscribeRecordColumns {
        String TABLE_NAME = "subscribe_record_table";

        String RPK_PACKAGE_NAME = "rpk_package_name";

        String SUBSCRIBE_TEMPLATE_ID = "subscribe_template_id";

        String SUBSCRIBE_RESULT = "subscribe_result";

    }

    /**
     * 消息表字段
     */
    public interface MsgTableColumns {
        /**
         * Both message tables use the columns below; callers choose the table by passing one of
         * these two names.
         */
        String SUBSCRIBE_TABLE_NAME = "subscribe_msg_table";

        String APP_TABLE_NAME = "app_msg_table";

        String MSG_ID = "msg_id";

        String RPK_PACKAGE_NAME = "rpk_package_name";

        String RPK_NAME = "rpk_name";

        String RPK_ICON = "rpk_icon";

        String RPK_APPID = "rpk_appid";

        String MSG_TIME = "msg_time";

        String MSG_TITLE = "msg_title";

        String MSG_DESCRIPTION = "msg_description";

        String MSG_JUMP_URL = "msg_jump_url";

        String MSG_TYPE = "msg_type";

        String MSG_TEMPLATE_ID = "msg_template_id";
    }

    /**
     * 模板title数据表结构
     */
    public interface TemplateTableColumns {
        String TABLE_NAME = "template_table";

        String ID = "template_id";

        String TITLE = "template_title";
    }
}
