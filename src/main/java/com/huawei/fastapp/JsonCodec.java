/*
 * Contract for turning objects into JSON text and parsing JSON text into org.json objects.
 */
package com.huawei.fastapp;

import org.json.JSONObject;

public interface JsonCodec {
    String stringify(Object value);
    JSONObject parse(String json);
}
