// Network-kit stand-in: one call of a request, run on HttpURLConnection.
package com.huawei.hms.network.httpclient;

import java.io.IOException;

public abstract class Submit<T> implements Cloneable {
    public abstract Response<T> execute() throws IOException;

    public abstract void enqueue(Callback<T> callback);

    public abstract void cancel();

    public abstract boolean isCanceled();

    public abstract Request request();

    /** What the last run of this call did; null before it ran. */
    public RequestFinishedInfo getRequestFinishedInfo() {
        return null;
    }

    /** What makes calls from requests (the client). */
    public interface Factory {
        Submit<ResponseBody> newSubmit(Request request);
    }
}
