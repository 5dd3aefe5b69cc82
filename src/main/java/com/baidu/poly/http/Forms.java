package com.baidu.poly.http;

/**
 * 表单参数
 */
public class Forms extends KeyValue<String, String> {

}
