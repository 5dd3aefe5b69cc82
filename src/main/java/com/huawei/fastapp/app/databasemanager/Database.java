/*
 * Names the webPage_jump table and its columns as constants. FastAppCenterDBHelper builds its
 * CREATE and ALTER statements from them, so renaming a value changes the SQL column and no longer
 * matches existing databases. BaseColumns adds _ID and _COUNT names, but the created table keys
 * rows by package name and has no _id column.
 */
package com.huawei.fastapp.app.databasemanager;

import android.provider.BaseColumns;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Database {

    /**
     * WebPage Jump column
     */
    public static class WebPageJumpColumns implements BaseColumns {
        /**
         * WebPage Jump table name
         */
        public static final String TABLE_NAME = "webPage_jump";

        /**
         * package name
         */
        public static final String COLUMN_PACKAGE_NAME = "package_name";

        /**
         * jumpBlockeds, jumpPrompts and jumpChannelPrompts exist from table creation, and no
         * upgrade step adds them.
         */
        public static final String COLUMN_JUMP_BLOCKEDS = "jumpBlockeds";

        /**
         * VIP RPK
         */
        public static final String COLUMN_VIP_RPKS = "vipRpks";

        public static final String COLUMN_JUMP_PROMPTS = "jumpPrompts";

        public static final String COLUMN_JUMP_CHANNEL_PROMPTS = "jumpChannelPrompts";

        /**
         * choice result
         */
        public static final String COLUMN_CHOICE_RESULT = "choice_result";

        /**
         * Added for version 2 databases; openData and inLocalList below are added for versions 2
         * and 3.
         */
        public static final String COLUMN_JUMP_CHANNEL_ALLOWS = "jumpChannelAllows";

        /**
         * open data
         */
        public static final String COLUMN_OPEN_DATA = "openData";

        /**
         * in local list
         */
        public static final String COLUMN_IN_LOCAL_LIST = "inLocalList";

        /**
         * This column and the ones after it arrive through the V5 to V8 upgrade steps, each
         * skipped for databases older than version 2.
         */
        public static final String COLUMN_DEEP_LINK_BLOCK_CHANNELS = "deepLinkBlockChannels";

        public static final String COLUMN_VIP_CHANNELS = "vipChannels";

        public static final String COLUMN_DEEP_LINK_RPK_BLOCKEDS = "deepLinkRpkBlockeds";

        public static final String COLUMN_DEEP_LINK_RPK_PROMPTS = "deepLinkRpkPrompts";

        public static final String COLUMN_DEEP_LINK_CHANNEL_PROMPTS = "deepLinkChannelPrompts";

        public static final String COLUMN_GLOBE_OVERRIDE = "globeOverride";
    }

    /**
     * ChoiceResult
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChoiceResult {

    }
}
