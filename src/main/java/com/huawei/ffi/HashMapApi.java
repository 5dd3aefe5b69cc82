package com.huawei.ffi;

import com.huawei.hmf.annotation.ApiDefine;

import java.util.HashMap;
import java.util.Map;

/**
 * HashMap exposed as an API under the alias "HashMap" with the Map interface.
 */
@ApiDefine(alias = "HashMap", uri = Map.class)
public class HashMapApi extends HashMap implements Map {
}
