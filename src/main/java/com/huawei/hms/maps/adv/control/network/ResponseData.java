package com.huawei.hms.maps.adv.control.network;

import com.huawei.hms.maps.foundation.dto.BaseResponseDTO;

/** Base of the navigation server's response bodies: success is return code "0". */
public class ResponseData extends BaseResponseDTO {
    public static final String CODE_SUCCESS = "0";

    public boolean isSuccess() {
        return CODE_SUCCESS.equals(getReturnCode());
    }

    /** The return code as a number; -1 when it is not one. */
    public int getReturnCodeValue() {
        try {
            return Integer.parseInt(getReturnCode());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
