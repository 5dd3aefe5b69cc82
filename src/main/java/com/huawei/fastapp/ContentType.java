package com.huawei.fastapp;

/**
 * ContentType
 */
public interface ContentType
{
    /**
     * 内容
     */
    String CONTENT = "content";

    /**
     * 联系人
     */
    String CONTACT = "contact";

    /**
     * 应用
     */
    String APPLICATION = "application";

    /**
     * 消息
     */
    String MESSAGE = "message";

    /**
     * 图片
     */
    String IMAGE = "image";
}
