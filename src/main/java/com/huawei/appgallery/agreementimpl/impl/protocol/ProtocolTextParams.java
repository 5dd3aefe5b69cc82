/*
 * Holds the texts for a protocol page: two titles fixed at construction and a permission
 * description that may be set afterwards.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol;

public class ProtocolTextParams {

    /**
     * 服务协议标题
     */
    public final String userTitle;

    /**
     * 隐私标题
     */
    public final String privateTitle;

    /**
     * 使用权限描述
     */
    public String permissionUseDesc;

    /**
     * 构造函数，初始化必传参数
     * @param userTitle 服务协议标题
     * @param privateTitle 隐私标题
     */
    public ProtocolTextParams(String userTitle, String privateTitle) {
        this.userTitle = userTitle;
        this.privateTitle = privateTitle;
    }

    /**
     * 使用权限描述 setter
     */
    public void setPermissionUseDesc(String desc) {
        // The only field that can change; it stays null until this is called.
        this.permissionUseDesc = desc;
    }

    public String getPermissionUseDesc() {
        return permissionUseDesc;
    }

    public String getPrivateTitle() {
        return privateTitle;
    }

    public String getUserTitle() {
        return userTitle;
    }
}
