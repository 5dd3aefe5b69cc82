/*
 * Holds string keys for download parameters and results, result codes offset from
 * RESULT_CODE_BASE, the file download URL path and a download timeout.
 */
package com.huawei.fastapp;

public class DownloadConstants
{
    public static final String SERVICE_TYPE = "serviceType";

    public static final String SUB_TYPE = "subType";

    public static final String FILE_PARAM = "download_file_param";

    public static final String ENTITY = "download_entity";

    public static final String FILE = "download_file";

    public static final String RESULT_CODE_KEY = "download_result_code_key";

    public static final String RESULT_DESC_KEY = "download_result_desc_key";

    /**
     * The codes below add to this base, so RESULT_CODE_TIMEOUT is 10005.
     */
    public static final int RESULT_CODE_BASE = 10000;

    public static final int RESULT_CODE_DOWNLOAD_FAILED = 10000 + 2;

    public static final int RESULT_CODE_FILE_MISSING = 10000 + 3;

    public static final int RESULT_CODE_STORAGE_ERROR = 10000 + 4;

    public static final int RESULT_CODE_TIMEOUT = 10000 + 5;

    public static final String FILE_DOWNLOAD_URL_PATH = "/location/v1/getFileDownloadUrl";

    /**
     * 300000 ms is five minutes.
     */
    public static final int DOWNLOAD_TIMEOUT_MS = 300000;
}
