/*
 * Callback with one parameterless method and no result; its description ties it to the FAQ SDK
 * getting its service URL.
 */
package com.huawei.phoneservice.faq.base.util;

/**
 * 描述：FAQSDK获取SERVICEURL的回调接口
 *
 */
public interface FaqSdkServiceUrlCallBack {
    void run();
}
