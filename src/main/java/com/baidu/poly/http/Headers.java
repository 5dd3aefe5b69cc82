package com.baidu.poly.http;

/**
 * HTTP Header
 */
public class Headers extends KeyValue<String, String> {

}
