/*
 * Single shared logger instance for the JSON kit, built on LogAdaptor with the name Json.
 */
package com.huawei.appgallery.jsonkit;

import com.huawei.appgallery.log.LogAdaptor;

public class JsonKitLog extends LogAdaptor {

    public final static JsonKitLog LOG = new JsonKitLog();

    private JsonKitLog() {
        super("Json", 1);
    }
}
