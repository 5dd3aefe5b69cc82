package com.huawei.hiai.pdk.dataupload;

/**
 * Encapsulate the result code and result message
 * 1) positive values mean the result code is success
 * 2) <0 mean the result code is fail
 *
 */
public enum DataUploadResultCode {
    /**
     * success to upload data
     */
    SUCCESS_UPLOAD_DATA(100, "Upload data successfully."),

    /**
     * there is no data to upload
     */
    ERROR_NO_DATA_UPLOAD(101, "There is no data to upload."),

    /**
     * result code of invalid upload parameter
     */
    ERROR_INVALID_UPLOAD_PARAMETER(-1001, "Invalid upload parameter."),

    /**
     * result code of network exception
     */
    ERROR_UPLOAD_NETWORK_EXCEPTION(-1002, "Upload network exception."),

    /**
     * result code of failure to upload data
     */
    ERROR_UPLOAD_DATA(-1003, "Failed to upload data."),

    /**
     * exception occur when obtain cloud token
     */
    ERROR_TOKEN_EXCEPTION(-1004, "Obtain token occurs exception."),

    /**
     * success to delete data
     */
    SUCCESS_DELETE_DATA(200, "Delete data successfully."),

    /**
     * result code of invalid delete parameter
     */
    ERROR_INVALID_DELETE_PARAMETER(-2001, "Invalid delete parameter."),

    /**
     * result code of network exception
     */
    ERROR_DELETE_NETWORK_EXCEPTION(-2002, "Delete network exception."),

    /**
     * result code of failure to delete data
     */
    ERROR_DELETE_DATA(-2003, "Failed to delete data."),

    /**
     * success to destroy service
     */
    SUCCESS_DESTROY_SERVICE(300, "Destroy service successfully."),

    /**
     * result code of invalid destroy parameter
     */
    ERROR_INVALID_DESTROY_PARAMETER(-3001, "Invalid destroy parameter."),

    /**
     * result code of invalid parameter
     */
    ERROR_INVALID_PARAMETER(-4001, "Invalid parameter."),

    /**
     * result code of invalid image
     */
    ERROR_UPLOAD_IMAGE_INVALID(-4002, "Invalid upload image."),

    /**
     * result code of upload single image is too large
     */
    ERROR_SINGLE_IMAGE_TOO_LARGE(-4003, "Single image is too large."),

    /**
     * result code of total image is too large
     */
    ERROR_TOTAL_IMAGE_TOO_LARGE(-4004, "Total image is too large."),

    /**
     * result code of cache data is too large
     */
    ERROR_CACHE_DATA_TOO_LARGE(-4005, "Cache data is too large.");

    /**
     * return code of data upload
     */
    private int mCode;

    /**
     * return message of data upload
     */
    private String mMessage;

    /**
     * Codes are grouped by operation. 1xx and -1xxx are upload, 2xx and -2xxx are delete, 3xx and
     * -3xxx are destroy, and -4xxx covers parameter, image and cache size checks.
     */
    DataUploadResultCode(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    /**
     * Get the mCode
     *
     * @return the result's mCode of data upload
     */
    public int getCode() {
        return mCode;
    }

    /**
     * get return message of data upload
     * @return the result's mMessage of data upload
     */
    public String getMessage() {
        // The message is fixed English text, not a localized resource.
        return mMessage;
    }
}
