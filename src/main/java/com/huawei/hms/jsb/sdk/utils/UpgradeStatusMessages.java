/*
 * Maps upgrade status codes to short text messages, using a fixed table filled once when the class
 * loads.
 */
package com.huawei.hms.jsb.sdk.utils;

import java.util.HashMap;
import java.util.Map;

public class UpgradeStatusMessages {
    private static Map<Integer, String> messages = new HashMap<>();

    static {
        messages.put(201, "update break");
        messages.put(202, "update later");
        messages.put(203, "update UI back");
        messages.put(204, "downloading cancle");
        messages.put(205, "no enough storage");
        messages.put(206, "network exception");
        messages.put(207, "unknow");
        messages.put(208, "update finish");
        messages.put(209, "network setting");
        messages.put(0, "update failed");
        messages.put(3, "update cancle");
        messages.put(1, "success");
    }

    public static String getStatusMessage(int code) {
        String message = messages.get(code);
        // Codes absent from the table, such as 2 or 210, return the same text as code 207.
        return message == null ? "unknow" : message;
    }
}
