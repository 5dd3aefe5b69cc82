/*
 * Names the Room table for client properties and its key and value columns.
 */
package com.huawei.quickgame.quickmodule.api.module.property

interface ClientPropertyDbConst {
    companion object {
        const val TABLE_NAME_PROPERTY = "client_property_db"

        const val COLUMN_NAME_CLIENT_PROPERTY = "client_property"

        const val COLUMN_NAME_VALUE = "value"
    }
}
