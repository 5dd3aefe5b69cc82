package com.huawei.hms.maps.adv.control.network;

import androidx.annotation.NonNull;

import rx.Subscriber;
import rx.Subscription;

/**
 * Subscriber of one server request: a body whose return code is not success, a null body or an
 * error all go to onFail (with the code and the body, or an empty body); a good body goes to
 * onSuccess. getDisposable is the subscription, for cancelling the request.
 */
public abstract class ResponseObserver<T> extends Subscriber<T> {
    public static final int CODE_ERROR = -1;

    public abstract void onFail(int resultCode, @NonNull ResponseData response, String errorMessage);

    public abstract void onSuccess(T response);

    public Subscription getDisposable() {
        return this;
    }

    @Override
    public void onNext(T response) {
        if (response == null) {
            onFail(CODE_ERROR, new ResponseData(), null);
            return;
        }
        if (response instanceof ResponseData && !((ResponseData) response).isSuccess()) {
            ResponseData data = (ResponseData) response;
            onFail(data.getReturnCodeValue(), data, data.getReturnDesc());
            return;
        }
        onSuccess(response);
    }

    @Override
    public void onError(Throwable e) {
        onFail(CODE_ERROR, new ResponseData(), e == null ? null : e.getMessage());
    }

    @Override
    public void onCompleted() {
    }
}
