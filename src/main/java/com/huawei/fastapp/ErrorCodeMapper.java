/*
 * Translates integer codes into status codes with two stateless switch lookups: mapLegacyCode
 * handles result and HTTP codes, and mapStatusCode handles numbered type codes. Both fall back to
 * STATUS_800 for any unlisted input.
 */
package com.huawei.fastapp;

public final class ErrorCodeMapper {
    /**
     * Together with STATUS_202 to STATUS_204, these are the only values either mapper returns.
     */
    public static final int STATUS_800 = 800;
    public static final int STATUS_801 = 801;
    public static final int STATUS_802 = 802;
    public static final int STATUS_803 = 803;
    public static final int STATUS_804 = 804;
    public static final int STATUS_805 = 805;
    public static final int STATUS_806 = 806;
    public static final int STATUS_807 = 807;
    public static final int STATUS_808 = 808;
    public static final int STATUS_809 = 809;
    public static final int STATUS_810 = 810;
    public static final int STATUS_811 = 811;

    public static final int CODE_OK = 0;
    public static final int CODE_UNKNOWN = -1;
    public static final int CODE_CANCELLED = -2;
    public static final int CODE_ABORTED = -10;
    /**
     * CODE_FAILED and CODE_TIMEOUT share the values 2 and 5 with TYPE_2 and TYPE_5 yet map
     * differently: mapLegacyCode(2) gives 202 while mapStatusCode(2) gives 204, so the two methods
     * must not be swapped.
     */
    public static final int CODE_FAILED = 2;
    public static final int CODE_TIMEOUT = 5;

    public static final int HTTP_OK = 200;
    public static final int HTTP_CREATED = 201;
    public static final int HTTP_SERVER_ERROR = 500;
    public static final int HTTP_SERVER_ERROR_521 = 521;
    public static final int CODE_600 = 600;
    public static final int CODE_601 = 601;
    public static final int CODE_602 = 602;
    public static final int CODE_1001 = 1001;

    /**
     * STATUS_14 is an input of mapStatusCode, not a result.
     */
    public static final int STATUS_14 = 14;
    public static final int STATUS_202 = 202;
    public static final int STATUS_203 = 203;
    public static final int STATUS_204 = 204;

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;

    /**
     * 将旧错误码转换为状态码
     *
     * @param errCode 错误码
     * @return 状态码
     */
    public static int mapLegacyCode(int errCode) {
        // Case labels in one switch must be distinct constants, so adding a constant whose value
        // is already listed here will not compile.
        switch (errCode) {
            case CODE_OK:
                return STATUS_800;
            case CODE_CANCELLED:
                return STATUS_811;
            // Success and unknown both give STATUS_800, the same as the default, so the result
            // cannot tell them, or any unlisted code, apart.
            case CODE_UNKNOWN:
                return STATUS_800;
            case CODE_FAILED:
                return STATUS_202;
            case CODE_TIMEOUT:
                return STATUS_204;
            case CODE_ABORTED:
                return STATUS_203;
            case HTTP_SERVER_ERROR:
            case HTTP_SERVER_ERROR_521:
                return STATUS_203;
            // HTTP 200 and 201 give STATUS_202, the same result as CODE_FAILED.
            case HTTP_OK:
            case HTTP_CREATED:
                return STATUS_202;
            case CODE_600:
            case CODE_601:
                return STATUS_801;
            case CODE_602:
                return STATUS_802;
            case CODE_1001:
                return STATUS_803;
            // Results are not valid inputs: mapLegacyCode(202) falls here and gives 800.
            default:
                return STATUS_800;
        }
    }

    /**
     * 返回码转换
     *
     * @param statusCode 状态码
     * @return 状态码
     */
    public static int mapStatusCode(int statusCode) {
        switch (statusCode) {
            case TYPE_1:
            case TYPE_2:
                return STATUS_204;
            case TYPE_13:
                return STATUS_802;
            case TYPE_4:
            case TYPE_8:
                return STATUS_203;
            case TYPE_3:
                return STATUS_804;
            case TYPE_5:
                return STATUS_805;
            case TYPE_6:
                return STATUS_806;
            case TYPE_7:
                return STATUS_807;
            case TYPE_9:
                return STATUS_808;
            case TYPE_10:
                return STATUS_202;
            case TYPE_12:
                return STATUS_809;
            // There is no case for 11, so mapStatusCode(11) gives STATUS_800.
            case STATUS_14:
                return STATUS_810;
            default:
                return STATUS_800;
        }
    }
}
