/*
 * Distinct int constants from 0 to 10 for processor types; FA_HARMONY_DOWNLOAD (7) is deprecated
 * but still holds its number.
 */
package com.huawei.appgallery.foundation.download;

public interface ProcessorType {
    int CUSTOMER_DOWNLOAD = 0;

    int PRE_DOWNLOAD = 1;

    int MULTY_DEVICE_SYNC = 2;

    int THIRD_DOWNLOAD = 3;

    int CHECK_HMS = 4;

    int DYNAMIC_SDK_DOWNLOAD = 5;

    int GAME_RESOURCE_DOWNLOAD = 6;

    @Deprecated
    int FA_HARMONY_DOWNLOAD = 7;

    int CLOUD_GAME_DOWNLOAD = 8;

    int FA_DISPATCHER_UPGRADE_DOWNLOAD = 9;

    int HWOUC_PREDOWNLOAD = 10;
}
