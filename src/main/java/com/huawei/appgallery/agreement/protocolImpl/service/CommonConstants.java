/*
 * Shared string constants: the China zone code and the intent action used to close the protocol
 * tips page.
 */
package com.huawei.appgallery.agreement.protocolImpl.service;

public interface CommonConstants {
    // 中国zone码值
    public static final String CHINA = "CN";

    // 关闭协议提示页面的action
    public static final String CLOSE_PROTOCOL_TIPS_PAGE = "com.huawei.appmarket.close.tips.protocol";
}
