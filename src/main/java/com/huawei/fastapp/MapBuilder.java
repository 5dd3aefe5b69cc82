/*
 * Contract for an object that has a name and builds an ordered map of string keys to string
 * values.
 */
package com.huawei.fastapp;

import java.util.LinkedHashMap;

public interface MapBuilder {

    String getName();

    LinkedHashMap<String, String> build();
}
