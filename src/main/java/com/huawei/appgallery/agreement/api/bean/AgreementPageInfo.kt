package com.huawei.appgallery.agreement.api.bean

/**
 * 协议页面信息
 *
 * @param serviceCountry 签署服务国
 * @param signingEntity 签署主体
 * @param userOptions 可配置的协议选项列表
 * @param permissionDescriptionType 权限获取方案
 */
data class AgreementPageInfo(
    val serviceCountry: String,
    val signingEntity: Int,
    val userOptions: List<AgreementUserOption>,
    var permissionDescriptionType: PermissionDescriptionType = PermissionDescriptionType.DIALOG,
)
