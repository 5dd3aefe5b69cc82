package com.huawei.appgallery.agreement.api.bean

/**
 * 权限说明方案: how a page explains the permissions it asks for (by default in a dialog).
 */
enum class PermissionDescriptionType {
    DIALOG
}
