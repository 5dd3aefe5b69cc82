/*
 * Identifies one agreement by its id, branch id and kind; as a data class it works as a key in
 * version maps.
 */
package com.huawei.appgallery.agreement.data.api.bean

/**
 * 协议或声明类型
 **/
data class AgreementType(
    /**
     * 协议ID
     */
    val id: Int,
    /**
     * 分支ID
     */
    val branchId: Int,
    /**
     * 协议类型
     */
    val type: Type
) {
    enum class Type {
        /**
         *  用户协议
         */
        USER_PROTOCOL,

        /**
         * 关联用户协议
         */
        ASSOCIATE_USER_PROTOCOL,

        /**
         * 应用隐私权限声明
         */
        APP_PRIVACY
    }

}
