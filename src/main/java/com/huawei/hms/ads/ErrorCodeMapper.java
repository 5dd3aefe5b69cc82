/*
 * Translates an incoming numeric status into one of the AdResultCode values from 1000 to 1010
 * through a chain of equality checks. It keeps no state, and every input, listed or not, gets
 * exactly one result.
 */
package com.huawei.hms.ads;

public abstract class ErrorCodeMapper {
    public static int mapErrorCode(int code) {
        // -1 is checked first and maps to 1006, and 200 maps to 1000.
        if (code != -1) {
            if (code != 200) {
                // Several inputs share one output: 204, 700 and 900 here, and 1100 further down,
                // all give 1005.
                if (code == 204 || code == 700 || code == 900) {
                    return 1005;
                }
                if (code == 496) {
                    return 1007;
                }
                // 498 and 804 skip every inner check and fall through to the return of 1001.
                if (!(code == 498 || code == 804)) {
                    if (code != 1001) {
                        if (code != 1100) {
                            if (code != 704) {
                                if (code != 705) {
                                    if (code != 801) {
                                        // 802 skips the switch and reaches the shared return of
                                        // 1003, as do 702 and 902 through the break.
                                        if (code != 802) {
                                            switch (code) {
                                                case 701:
                                                case 901:
                                                    return 1004;
                                                case 702:
                                                case 902:
                                                    break;
                                                default:
                                                    // Any code not listed, for example 500, yields 1010.
                                                    return 1010;
                                            }
                                        }
                                        return 1003;
                                    } else {
                                        return 1004;
                                    }
                                } else {
                                    return 1009;
                                }
                            } else {
                                return 1008;
                            }
                        } else {
                            return 1005;
                        }
                    } else {
                        return 1002;
                    }
                }
                return 1001;
            }
            return 1000;
        }
        return 1006;
    }
}
