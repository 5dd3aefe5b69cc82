/*
 * Holds the state of one request that RequestModule's methods share through its task map. It keeps
 * the OkHttp call once it exists, whether abort was requested, and the two listener flags. abort
 * and the listener methods may create and set these flags before request() attaches a call.
 */
package com.huawei.ascf.api.network;

import okhttp3.Call;

/**
 * Define a unified execution container of request.
 *
 */
public class RequestTask {

    private Call call = null;

    /**
     * When set before request() attaches the call, this makes request() fail at once instead of
     * sending.
     */
    private boolean aborted = false;

    private boolean headersReceived = false;

    private boolean chunkReceived = false;

    public Call getCall() {
        return call;
    }

    public boolean isAborted() {
        return aborted;
    }

    public boolean isHeadersReceived() {
        return headersReceived;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public void setChunkReceived(boolean chunkReceived) {
        this.chunkReceived = chunkReceived;
    }

    public void setHeadersReceived(boolean headersReceived) {
        this.headersReceived = headersReceived;
    }

    public void setAborted(boolean aborted) {
        this.aborted = aborted;
    }
}
