/*
 * Stores and removes plugin records in room_fastapp_plugin_db through Room, where each row is
 * looked up by name alone or by name and version.
 */
package com.huawei.fastapp

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PluginEntryDao {

    /**
     * A row that conflicts with an existing one is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(pluginEntry: PluginEntry)

    @Query("select * from room_fastapp_plugin_db where name = :name and version = :version")
    fun findByNameAndVersion(name:String, version: Int): PluginEntry?


    @Query("select * from room_fastapp_plugin_db where name = :name")
    fun findByName(name:String): List<PluginEntry>?
    
    @Query("delete from room_fastapp_plugin_db where name = :name and version = :version")
    fun deleteByNameAndVersion(name:String, version: Int)

    @Query("delete from room_fastapp_plugin_db where name = :name")
    fun deleteByName(name:String)

    /**
     * Leaves only the given version of the named plugin.
     */
    @Query("delete from room_fastapp_plugin_db where name = :name and version != :version")
    fun deleteOtherVersions(name:String, version: Int)
}
