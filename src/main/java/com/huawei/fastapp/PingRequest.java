package com.huawei.fastapp;

public class PingRequest extends BaseRequest2 {
    public PingRequest() {
        // Adds nothing beyond tagging the request as PING.
        super(DataType.PING);
    }
}
