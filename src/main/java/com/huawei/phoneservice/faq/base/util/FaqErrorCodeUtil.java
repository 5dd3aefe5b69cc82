/*
 * Integer error codes for a server internal error, an incomplete server operation and empty data,
 * taking three consecutive hexadecimal values.
 */
package com.huawei.phoneservice.faq.base.util;

public class FaqErrorCodeUtil {

    /**
     * 服务器内部错误
     */
    public static final int SERVER_INTERNAL_ERROR = 0x7A120;

    /**
     * 服务器错误，操作未完成
     */
    public static final int SERVER_ERROR_OPERATION_NOT_COMPLETED = 0x7A121;

    /**
     *数据为空
     */
    public static final int EMTPY_DATA_ERROR = 0x7A122;


}
