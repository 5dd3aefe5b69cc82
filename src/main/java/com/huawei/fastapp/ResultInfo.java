/*
 * Carries the outcome of one operation: identity fields (id, name, type, path, version), an
 * integer status, a message and an extra string. Each field is public and also has a plain getter
 * and setter. The SUCCESS and FAIL constants are string values, and the shown code never assigns
 * them to any field.
 */
package com.huawei.fastapp;

/**
 * Result info bean.
 */
public class ResultInfo {
    /**
     * Result type success.
     */
    public static final String SUCCESS = "success";

    /**
     * Result type fail.
     */
    public static final String FAIL = "fail";

    public String id;

    public String name;

    public String type;

    public String path;

    public String version;

    public int status;

    public String message;

    public String extra;

    /**
     * Argument order differs from field order: extra comes fifth, before version and status.
     * Callers must pass the values in this order, because swapping two adjacent String arguments
     * still compiles.
     */
    public ResultInfo(String resultId, String resultName, String resultType, String resultPath, String resultExtra,
                      String resultVersion, int resultStatus, String resultMessage) {
        id = resultId;
        name = resultName;
        type = resultType;
        path = resultPath;
        version = resultVersion;
        status = resultStatus;
        message = resultMessage;
        extra = resultExtra;
    }

    public int getStatus() {
        return status;
    }

    public String getPath() {
        return path;
    }

    public String getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getId() {
        return id;
    }

    public String getExtra() {
        return extra;
    }

    public String getType() {
        return type;
    }

    public void setStatus(int resultStatus) {
        status = resultStatus;
    }

    public void setPath(String resultPath) {
        path = resultPath;
    }

    public void setMessage(String errorMessage) {
        message = errorMessage;
    }

    public void setName(String resultName) {
        name = resultName;
    }

    public void setVersion(String resultVersion) {
        version = resultVersion;
    }

    public void setId(String resultId) {
        id = resultId;
    }

    public void setExtra(String extraInfo) {
        extra = extraInfo;
    }

    public void setType(String resultType) {
        type = resultType;
    }
}
