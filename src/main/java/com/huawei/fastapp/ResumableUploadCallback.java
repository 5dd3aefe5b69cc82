package com.huawei.fastapp;

import java.util.Objects;

import org.cocos2dx.lib.Cocos2dxUploader;

public final class ResumableUploadCallback extends HttpCallback {
    public Cocos2dxUploader uploader;
    public String filePath;
    public String localPath;
    public String url;
    public String fileName;
    public String contentType;
    public String[] headerNames;
    public String[] headerValues;
    public int taskId;

    /**
     * Instantiates a new Resumable upload call back.
     *
     * @param cocos2dxUploader the cocos 2dx uploader
     * @param id               the id
     * @param filePathInUri    the file path in uri
     * @param urlString        the url string
     * @param localPathString  the local path string
     * @param names            the names
     * @param fileName         the file name
     * @param type             the type
     * @param values           the values
     */
    public ResumableUploadCallback(Cocos2dxUploader cocos2dxUploader, int id, String filePathInUri,
        String urlString, String localPathString, String[] names, String fileName, String type,
        String[] values) {
        uploader = cocos2dxUploader;
        taskId = id;
        filePath = filePathInUri;
        url = urlString;
        localPath = localPathString;
        headerNames = names;
        this.fileName = fileName;
        contentType = type;
        headerValues = values;

    }

    @Override
    public final void onSuccess(int statusCode, NameValuePair2[] headers, byte[] responseBody) {
        Boolean supportresume = false;
        // Only the first Accept-Ranges header counts. Names and the value "bytes" are matched
        // case-sensitively, and any other value means no resume.
        for (int i = 0; i < headers.length; i++) {
            if (headers[i].getName().equals("Accept-Ranges")) {
                supportresume = headers[i].getValue().equals("bytes");
                break;
            }
        }
        // save support resuming state
        Cocos2dxUploader.setResumingSupport(filePath, supportresume);

        // create task after we know support resume or not
        Cocos2dxUploader.createTask(uploader, taskId, url, localPath, headerNames, fileName,
            contentType, headerValues);
    }

    @Override
    public final void onFailure(int statusCode, NameValuePair2[] headers, byte[] errorResponse,
        Throwable throwable) {
        Objects.toString(throwable);
        // Stays empty when no throwable is given.
        String errorResult = "";
        if (throwable != null) {
            errorResult = throwable.toString();
        }
        // get the callback and notify the failure
        uploader.onFinish(taskId, statusCode, errorResult, null);
    }
}
