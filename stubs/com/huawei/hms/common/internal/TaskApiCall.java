// Stand-in for the HMS core API call: its URI, request body and transaction id, and the kit's answer handler.
package com.huawei.hms.common.internal;

import com.huawei.hmf.tasks.TaskCompletionSource;

public abstract class TaskApiCall<C extends AnyClient, T> {
    private final String uri;

    private final String requestJson;

    private final String transactionId;

    private int apiLevel = 1;

    protected TaskApiCall(String uri, String requestJson, String transactionId) {
        this.uri = uri;
        this.requestJson = requestJson;
        this.transactionId = transactionId;
    }

    public String getUri() {
        return uri;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public int getMinApkVersion() {
        return 30000000;
    }

    /** Turns the service's answer (header and body) into the task's result or failure. */
    protected abstract void doExecute(C client, ResponseErrorCode responseErrorCode, String body,
        TaskCompletionSource<T> taskCompletionSource);
}
