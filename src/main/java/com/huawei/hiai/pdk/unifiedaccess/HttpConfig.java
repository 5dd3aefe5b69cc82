/*
 * Collects constants for building and reading HTTP traffic: header names, MIME types, pieces of a
 * multipart body, and JSON field names for errors, tokens and request metadata. The private
 * constructor leaves static access as the only way to use the class.
 */
package com.huawei.hiai.pdk.unifiedaccess;

/**
 * HTTP相关的常量配置类
 *
 */
public class HttpConfig {
    /**
     * JSON carries no charset parameter, whereas APPLICATION_JSON declares UTF-8.
     */
    public static final String JSON = "application/json";
    public static final String EXPIRE_TIME = "expireTime";
    /**
     * CONTENT_TYPE and ACCESS_CONTENT_TYPE hold the identical lowercase header name. HTTP header
     * names are case-insensitive, so it also matches "Content-Type".
     */
    public static final String CONTENT_TYPE = "content-type";
    public static final int RESULT_CODE_FAIL = -1;
    public static final String ERROR_CODE_NAME = "errorCode";
    public static final String ERROR_MESSAGE_NAME = "errorMsg";
    public static final String ERROR_MESSAGE_INVALID = "invalid";
    public static final String BOUNDARY = "hivoice-boundary";
    public static final String CONTENT_DISPOSITION = "Content-Disposition";
    public static final String RELEASE_ALL_THREAD = "release finish";
    public static final String ZIP_COMPRESSED = "application/x-zip-compressed";
    /**
     * Concatenating MULTIPART_HEADER, a part name and MULTIPART_HEADER_MESSAGE yields a
     * Content-Disposition value. With the name "file" that gives form-data; name="file".
     */
    public static final String MULTIPART_HEADER = "form-data; name=\"";
    public static final String MULTIPART_HEADER_MESSAGE = "\"";
    public static final String APPLICATION_JSON = "application/json; charset=UTF-8";
    public static final String ACCESS_TOKEN = "token";
    public static final String APPLICATION_AUDIO = "audio/mp3";
    public static final String ACCESS_CONTENT_TYPE = "content-type";
    public static final String ACCESS_RETCODE = "retCode";

    public static final String AUTH_APP_VERSION = "appVersion";
    public static final String ACCESS_REQUEST_TYPE = "requestType";
    public static final String ACCESS_DEVICEID = "deviceId";
    public static final String ACCESS_DESCRIPTION = "description";
    public static final String ACCESS_LOCATE = "locate";
    public static final String ACCESS_DEVICE_CATEGORY = "deviceCategory";
    public static final String ACCESS_INTERACTIONID = "interactionId";
    public static final String ACCESS_LANGUAGE = "language";
    public static final String ACCESS_SESSIONID = "sessionId";
    public static final String ACCESS_MESSAGENAME = "messageName";
    public static final String ACCESS_SENDER = "sender";
    public static final String ACCESS_RECEIVER = "receiver";
    public static final String ACCESS_APP_NAME = "appName";
    public static final String ACCESS_PERSON = "person";
    public static final String ACCESSTOKEN_NAME = "accessToken";
    public static final String JSON_NAME = "json";
    public static final String URL_COMPONENT_IDS = "ids";
    /**
     * Joined with BOUNDARY as name=value, this forms the parameter boundary=hivoice-boundary.
     */
    public static final String BOUNDARY_NAME = "boundary";

    private HttpConfig() {
    }
}
