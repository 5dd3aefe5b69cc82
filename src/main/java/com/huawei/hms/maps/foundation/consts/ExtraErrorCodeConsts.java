package com.huawei.hms.maps.foundation.consts;

import com.huawei.hms.maps.foundation.dto.ErrorCodeDTO;

/** Results that are not failures: success and HTTP 304 not modified. */
public final class ExtraErrorCodeConsts {
    public static final ErrorCodeDTO SUCCESS = ErrorCodeConsts.SUCCESS;
    public static final ErrorCodeDTO NOT_MODIFIED = new ErrorCodeDTO(304, "not modified");

    private ExtraErrorCodeConsts() {
    }
}
