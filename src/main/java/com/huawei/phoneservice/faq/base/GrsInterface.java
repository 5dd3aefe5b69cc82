/*
 * Receives an asynchronous URL query's outcome: an error code or a string map.
 */
package com.huawei.phoneservice.faq.base;

import java.util.Map;

public interface GrsInterface {
    void onCallBackFail(int errorCode);

    void onCallBackSuccess(Map<String, String> map);
}
