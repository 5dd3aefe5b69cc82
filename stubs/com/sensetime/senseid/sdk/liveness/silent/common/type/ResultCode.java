// Stand-in for SenseTime's liveness SDK result codes (the native liveness library is absent).
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum ResultCode {
    OK,
    STID_E_INVALID_ARGUMENTS,
    STID_E_DETECT_FAIL
}
