/*
 * Fluent parameter contract whose adders return T for chaining.
 */
package com.baidu.platform.util;

import java.util.Map;

public interface ParamBuilder <T>{
    T addParams(String key,String value);
    T params(Map<String,String> map);
    String buildString();
}
