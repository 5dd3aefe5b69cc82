package com.huawei.fastapp.app.msgbox.db;

/**
 * 数据库操作包含内容，包含表名，字段名
 *
 */
public class DbContract {
    /**
     * MsgTable List
     *
     */
    public interface MsgTable {
        // app msg table name
        String APP_MSG_TABLE_NAME = "app_msg_table";

        // app message id for push
        String MSG_ID = "msg_id";

        // package name of application
        String RPK_PACKAGE_NAME = "rpk_package_name";

        // name of application
        String RPK_NAME = "rpk_name";

        // icon of application
        String RPK_ICON = "rpk_icon";

        // appid
        String RPK_APPID = "rpk_appid";

        // message push time
        String MSG_TIME = "msg_time";

        // message title
        String MSG_TITLE = "msg_title";

        // message describe
        String MSG_DESCRIPTION = "msg_description";

        // message open application url
        String MSG_JUMP_URL = "msg_jump_url";

        // message type 0:subscribe msg;1: app msg
        String MSG_TYPE = "msg_type";

        // message template id
        String MSG_TEMPLATE_ID = "msg_template_id";

        // subscribe msg table name
        String SUBSCRIBE_MSG_TABLE_NAME = "subscribe_msg_table";
    }

    /**
     * SubscribeRecordTable List
     *
     */
    public interface SubscribeRecordTable {
        // subscribe record table name
        String SUBSCRIBE_RECORD_TABLE_NAME = "subscribe_record_table";

        // package name of application
        String RPK_PACKAGE_NAME = "rpk_package_name";

        // subscribe template id of application
        String SUBSCRIBE_TEMPLATE_ID = "subscribe_template_id";

        // define subscribe and cancel subscribe operation code
        String SUBSCRIBE_RESULT = "subscribe_result";
    }

    /**
     * TemplateModel
     *
     */
    public interface TemplateTable {
        // template table name
        String TABLE_NAME = "template_table";

        // id of template
        String TEMPLATE_ID = "template_id";

        // title of template
        String TEMPLATE_TITLE = "template_title";
    }
}
