/*
 * Groups string constants under the nested ImageBiKey interface; as interface members each is
 * implicitly public, static and final.
 */
package com.huawei.appgallery.imageloader.impl.constant;

public interface InternalConstants {

    interface ImageBiKey {
        String KEY_URL = "url";
        String ERROR_DESC = "error_desc";
        String KEY_VERSION_NAME = "versionName";
        String ERROR_CODE = "error_code";
        String OTHER_EXCEPTION_NAME = "NUKNOW";
        String KEY_OPERATIONTYPE = "operationType";
        String OPERATION_TYPE = "3";
    }
}
