/*
 * Holds the preload database's name and the names of three of its columns.
 */
package com.huawei.fastapp;

public interface PreloadDbConstants {
    String COLUMN_CREATE_TIME = "createTime";
    String COLUMN_TAG_ID_L2 = "tagIdL2";
    String COLUMN_TAG_ID_L3 = "tagIdL3";
    String DB_NAME = "room_app_preload_db";
}
