/*
 * Converts configuration items into client property rows written in one batch, and reads one value
 * back by key, getting the DAO from the database singleton on each call.
 */
package com.huawei.quickgame.quickmodule.api.module.property

import android.content.Context
import com.huawei.fastapp.utils.FastLogUtils
import com.huawei.quickgame.quickmodule.api.module.QuickModuleRoomDatabase
import com.huawei.quickgame.quickmodule.api.module.property.bean.ConfigItem

class ClientPropertyRepository {

    private val TAG = "ClientPropertyRepository"

    fun insertOrUpdateClientPropertyEntity(context: Context, dateList: List<ConfigItem>): Boolean {
        val dao = QuickModuleRoomDatabase.getInstance(context).getClientPropertyDao()
        if (dao == null) {
            FastLogUtils.wF(TAG, "insertOrUpdateClientPropertyEntity dao is null")
            return false
        }
        var list: ArrayList<ClientPropertyEntity> = ArrayList()
        for (item in dateList){
            var entity = ClientPropertyEntity()
            entity.client_property  = item.key
            entity.itemValue = item.value
            list.add(entity)
        }
        // Row ids are ignored, so the result is true whenever the DAO exists, even for an empty
        // list.
        dao.insertOrUpdateClientProperty(list)
        return true
    }

    fun queryClientProperty(context: Context, clientProperty: String): String? {
        val dao = QuickModuleRoomDatabase.getInstance(context).getClientPropertyDao() ?: return null
        // The elvis applies when no row exists, so callers get null only for a missing DAO and an
        // empty string for an unknown key.
        return dao.getClientProperty(clientProperty)?.itemValue?:""
    }
}
