package com.huawei.ascf.common.http;

import com.huawei.ascf.common.proguard.KeepNotProguard;

/**
 * The result code and message that every reply of the runtime's servers carries.
 */
@KeepNotProguard
public class BaseRsp {
    private String code;

    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
