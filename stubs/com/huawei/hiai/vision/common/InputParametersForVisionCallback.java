// Stand-in for the vision kit's holder of what one asynchronous detection reports to: the result object that the
// engine's answer fills and the caller's callback.
package com.huawei.hiai.vision.common;

public class InputParametersForVisionCallback<T> {
    private T asyncResult;

    private VisionCallback<T> visionCallBack;

    public T getAsyncResult() {
        return asyncResult;
    }

    public void setAsyncResult(T asyncResult) {
        this.asyncResult = asyncResult;
    }

    public VisionCallback<T> getVisionCallBack() {
        return visionCallBack;
    }

    public void setVisionCallBack(VisionCallback<T> visionCallBack) {
        this.visionCallBack = visionCallBack;
    }
}
