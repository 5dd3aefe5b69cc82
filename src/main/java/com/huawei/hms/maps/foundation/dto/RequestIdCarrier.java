package com.huawei.hms.maps.foundation.dto;

/** A request body that carries the request id. */
public interface RequestIdCarrier {
    void setRequestId(String requestId);
}
