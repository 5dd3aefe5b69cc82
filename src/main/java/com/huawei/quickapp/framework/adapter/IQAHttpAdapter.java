package com.huawei.quickapp.framework.adapter;

import com.huawei.quickapp.framework.common.QARequest;
import com.huawei.quickapp.framework.common.QAResponse;

import java.util.List;
import java.util.Map;

/**
 * Fetches what the engine asks for over the network (a page bundle) and reports the steps to a listener.
 */
public interface IQAHttpAdapter {
    void sendRequest(QARequest request, OnHttpListener listener);

    interface OnHttpListener {
        void onHttpStart();

        void onHeadersReceived(int statusCode, Map<String, List<String>> headers);

        void onHttpUploadProgress(int uploadProgress);

        void onHttpResponseProgress(int loadedLength);

        void onHttpFinish(QAResponse response);
    }
}
