/*
 * Holds one description string per kind of user data or device permission, each selected by a
 * string key from the companion object. getPermissionDesc turns such a key into the matching
 * field, so callers holding a permission type as a string can fetch its text.
 */
package com.syvonix.lib.applet.rest.model

data class UserMessageType(
    /**
     * 用户信息
     */
    val userMes: String,
    /**
     * 地理位置信息
     */
    val locationMes: String,
    /**
     * 麦克风权限
     */
    val microphone: String,
    /**
     * 摄像头
     */
    val camera: String,

    /**
     * 设备信息
     */
    val equipmentMes: String,
    /**
     * 通讯录
     */
    val addressBook: String,
    /**
     * 手机相册
     */
    val photoAlbum: String,
    /**
     * 日历
     */
    val calendar: String,
    /**
     * 操作日志
     */
    val operationLog: String,
    /**
     * 蓝牙
     */
    val bluetooth: String,
    /**
     * 其他
     */
    val others: String
) {

    /**
     * Each key equals the name of the property it selects. The others field has no key here.
     */
    companion object {

        const val USER_MES: String = "userMes"
        const val LOCATION_MES: String = "locationMes"
        const val MICROPHONE: String = "microphone"
        const val CAMERA: String = "camera"
        const val EQUIPMENT_MES: String = "equipmentMes"
        const val ADDRESS_BOOK = "addressBook"
        const val PHOTO_ALBUM = "photoAlbum"
        const val CALENDAR: String = "calendar"
        const val OPERATION_LOG: String = "operationLog"
        const val BLUETOOTH: String = "bluetooth"

        // 占位，模型中无对应字段
        const val UNKNOWN: String = "UNKNOWN"


    }

    /**
     * Compares type with the keys exactly and case-sensitively. UNKNOWN or any other string gives
     * null: "camera" returns camera, "Camera" returns null.
     */
    fun getPermissionDesc(type: String): String? {
        return when (type) {
            ADDRESS_BOOK -> addressBook
            CAMERA -> camera
            PHOTO_ALBUM -> photoAlbum
            EQUIPMENT_MES -> equipmentMes
            OPERATION_LOG -> operationLog
            CALENDAR -> calendar
            USER_MES -> userMes
            LOCATION_MES -> locationMes
            MICROPHONE -> microphone
            BLUETOOTH -> bluetooth
            else -> null
        }
    }
}
