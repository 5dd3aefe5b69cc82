package com.huawei.appmarket.service.push;

/**
 * 推送消息过滤接口
 */
public interface PushFilter {

    /**
     * 是否接受消息类型
     *
     * @param type 消息类型
     * @return boolean true：接受，false：不接受
     */
    boolean accept(String type);
}
