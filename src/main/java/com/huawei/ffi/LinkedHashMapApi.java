package com.huawei.ffi;

import com.huawei.hmf.annotation.ApiDefine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * LinkedHashMap exposed as an API under the alias "LinkedHashMap" with the Map interface.
 */
@ApiDefine(alias = "LinkedHashMap", uri = Map.class)
public class LinkedHashMapApi extends LinkedHashMap implements Map {
}
