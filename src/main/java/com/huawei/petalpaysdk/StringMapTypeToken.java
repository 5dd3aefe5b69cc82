/*
 * Captures HashMap<String, String> as a full generic type for Gson despite erasure.
 */
package com.huawei.petalpaysdk;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class StringMapTypeToken extends TypeToken<HashMap<String, String>> {
}
