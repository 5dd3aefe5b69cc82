/*
 * Holds the Room database file name and the base database's tag string.
 */
package com.huawei.fastapp

/**
 * Room专用配置常量
 *
 * database相关常量
 */
object RoomConstants {
    const val DATABASE_NAME = "fastapp_room.db"

    /**
     * BaseRoomDatabase
     */
    const val BASE_DATABASE_TAG = "BaseRoomDatabase"
}
