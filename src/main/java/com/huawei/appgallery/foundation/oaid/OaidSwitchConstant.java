/*
 * Holds a key string and integer track-switch codes: -1 unsupported, -2 region, 0 disabled, 1
 * enabled.
 */
package com.huawei.appgallery.foundation.oaid;

public interface OaidSwitchConstant {
    String OAIDTRACKKEY = "Oaid_Track_Key";

    interface TrackSwitchStatus {
        int OAID_TRACK_NOSUPPORT_VALUE = -1;
        int OAID_TRACK_CHINA_VALUE = -2;
        int OAID_TRACK_DISABLE_VALUE = 0;
        int OAID_TRACK_ENABLE_VALUE = 1;
    }
}
